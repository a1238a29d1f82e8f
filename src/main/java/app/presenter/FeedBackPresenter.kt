/*
 * Submits user feedback through a Kodein-bound FeedBackModel and reports the result or the error
 * to a CodeScanView.
 */
package app.presenter

import app.error.ErrorHandler
import app.mvp.base.BasePresenter
import app.mvp.view.CodeScanView
import com.pelralia.lexy.mvp.model.FeedBackModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class FeedBackPresenter: BasePresenter<CodeScanView>(){
    override val kodein: Kodein = Kodein.lazy {
        // The provider binding builds a new FeedBackModel on each retrieval.
        bind<FeedBackModel>() with provider {FeedBackModel()}
    }

    val model : FeedBackModel by instance()

    fun submitFeedback(type: String, content: String, imageName: String, contact: String){
        // The subscription is registered with addDisposable. Both callbacks re-read rootView, so a
        // detached view receives nothing.
        addDisposable(model.feedBack(type, content, imageName, contact).subscribe({ result ->
            val view = rootView
            view?.run {
                view.hideLoading()
                view.showCode(result)
            }
        }, {throwable ->
            val view = rootView
            view?.run {
                view.hideLoading()
                // Kotlin evaluates arguments left to right, so ErrorHandler.errorCode is read
                // after handleError(throwable) has run.
                view.showError(ErrorHandler.handleError(throwable), ErrorHandler.errorCode)
            }
        }))
    }
}
