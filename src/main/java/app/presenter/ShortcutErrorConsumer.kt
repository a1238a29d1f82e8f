/*
 * Reports a failure to the presenter's rootView when it is a ShortcutListView: it hides loading,
 * then shows the ApiException code, or -1 for any other Throwable, with an empty message. The
 * Throwable cast runs before the view check, so a non-Throwable value throws even when no view is
 * attached.
 */
package app.presenter

import app.mvp.view.ShortcutListView
import app.net.ApiException
import io.reactivex.functions.Consumer

class ShortcutErrorConsumer<T>(private val presenter:ShortcutPresenter2) : Consumer<T>{
    override fun accept(`object`: T) {
        val error = `object` as Throwable
        (presenter.rootView as? ShortcutListView)?.let{
            it.hideLoading()
            if(error is ApiException){
                it.showError("", error.code)
            }else{
                it.showError("", -1)
            }
        }
    }

}
