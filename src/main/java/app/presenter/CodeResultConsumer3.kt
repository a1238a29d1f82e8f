/*
 * Success handler for a UserInfoPresenter that sends the CodeBean's code to showPair, tagged with
 * the requestType fixed when the consumer was built.
 */
package app.presenter

import com.pelralia.lexy.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

class CodeResultConsumer3<T>(private val presenter: UserInfoPresenter, private val requestType: Int) : Consumer<T> {
    override fun accept(result: T) {
        val clientCodeBean = result as CodeBean
        presenter.rootView?.apply {
            hideLoading()
            showPair(clientCodeBean.code, requestType)
        }
    }
}
