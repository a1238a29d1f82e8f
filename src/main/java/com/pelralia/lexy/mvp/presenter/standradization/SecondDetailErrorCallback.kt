package com.pelralia.lexy.mvp.presenter.standradization

import app.cook.presenter.CookPresenter
import app.net.ApiException
import io.reactivex.functions.Consumer

/**
 * Error handler of a second page load: hides loading and reports the ApiException code, or -1.
 */
class SecondDetailErrorCallback(private val presenter: CookPresenter) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        presenter.rootView?.apply {
            hideLoading()
            showError("", if (t is ApiException) t.code else -1)
        }
    }
}
