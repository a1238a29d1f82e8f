/*
 * Implementers supply dismissLoading, which hideLoading forwards to; onFinish does nothing unless
 * overridden.
 */
package com.pelralia.lexy.mvp.contract

import app.mvp.view.CookControlView

/**
 * Cook control view of the running fry screen: it starts over with start() and hides its loading
 * with dismissLoading().
 */
interface BoilWaterView : CookControlView {

    fun start()

    fun dismissLoading()

    override fun hideLoading() {
        dismissLoading()
    }

    override fun onFinish() {
    }
}
