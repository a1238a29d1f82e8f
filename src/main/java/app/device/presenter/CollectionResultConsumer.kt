/*
 * Ignores the emitted value; when a view is attached it hides loading and enables pause.
 */
package app.device.presenter

import io.reactivex.functions.Consumer

class CollectionResultConsumer<T>(private val presenter: CookDetailPresenter) : Consumer<T> {
    override fun accept(t: T) {
        presenter.rootView?.hideLoading()
        presenter.rootView?.setPauseEnabled(true)
    }
}
