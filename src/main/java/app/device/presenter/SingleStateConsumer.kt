/*
 * Handles a device-state reply by hiding the loading indicator and passing the SingleStateBean's
 * data straight to setStartEnabled.
 */
package app.device.presenter

import app.view.cook.CookControlView
import com.pelralia.lexy.mvp.model.bean.SingleStateBean
import io.reactivex.functions.Consumer

class SingleStateConsumer<T>(private val view: CookControlView) : Consumer<T> {
    override fun accept(t: T) {
        view.hideLoading()
        val bean = t as SingleStateBean
        view.setStartEnabled(bean.data)
    }
}
