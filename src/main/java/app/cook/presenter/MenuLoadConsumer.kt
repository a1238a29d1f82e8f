/*
 * Success callback for the menu request. It hides loading, then shows the menu data when success
 * is set. Otherwise it shows the server message and code, using an empty string and 0 when these
 * are null.
 */
package app.cook.presenter

import com.pelralia.lexy.mvp.model.bean.standradization.StdMenuBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdResponseBean
import io.reactivex.functions.Consumer

class MenuLoadConsumer<T>(private val presenter: DeviceDetailPresenter) : Consumer<T> {

    override fun accept(obj: T) {
        obj as StdResponseBean<StdMenuBean>
        presenter.rootView?.let {
            it.hideLoading()
            if (obj.success) {
                it.showStdMenu(obj.data)
            } else {
                it.showError(obj.msg?:"" , obj.code?:0)
            }
        }
    }
}
