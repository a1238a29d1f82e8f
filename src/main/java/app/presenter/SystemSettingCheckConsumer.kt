/*
 * On any CodeBean reply, even null, turns power on in the attached setup view without reading the
 * reply.
 */
package app.presenter

import com.pelralia.lexy.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

class SystemSettingCheckConsumer(val presenter: SetupPresenter) : Consumer<CodeBean> {
    override fun accept(system: CodeBean?) {
        presenter.rootView?.let {
            it.setPower(true)
        }
    }
}
