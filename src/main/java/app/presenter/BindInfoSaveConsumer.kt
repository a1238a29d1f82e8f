/*
 * Handles a bind reply: hides loading and shows or hides the third-account entry by the reply's
 * success flag. It then records the name and type in the shared UserInfo.bindInfo, whatever that
 * flag is.
 */
package app.presenter

import app.mvp.view.ThirdAccountView
import com.pelralia.lexy.mvp.model.bean.CodeBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import io.reactivex.functions.Consumer

class BindInfoSaveConsumer(
    private val view: ThirdAccountView,
    private val presenter: AccountPresenter,
    private val type: Int,
    private val name: String
) : Consumer<CodeBean> {
    override fun accept(t: CodeBean) {
        view.hideLoading()
        val state = t.success
        view.setThirdAccountVisible(state)
        UserInfo.bindInfo.name = name
        UserInfo.bindInfo.type = type
    }
}
