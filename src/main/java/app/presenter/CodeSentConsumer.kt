/*
 * Rx success handler that ignores the CodeBean's content, hides the view's loading state and calls
 * onComplete.
 */
package app.presenter

import app.mvp.view.ToggleView
import com.pelralia.lexy.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

class CodeSentConsumer(private val view: ToggleView) : Consumer<CodeBean> {

    override fun accept(bean: CodeBean?) {
        view.hideLoading()
        view.onComplete()
    }

}
