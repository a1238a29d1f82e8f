/*
 * Rx success handler that passes the MenuInfoPicBean to the presenter's attached view, if there is
 * one.
 */
package app.presenter

import com.pelralia.lexy.mvp.model.bean.MenuInfoPicBean
import io.reactivex.functions.Consumer

class MenuPicConsumer(private val presenter: DevicePresenter) : Consumer<MenuInfoPicBean> {

    override fun accept(data: MenuInfoPicBean) {
        presenter.rootView?.showDevicePic(data)
    }

}
