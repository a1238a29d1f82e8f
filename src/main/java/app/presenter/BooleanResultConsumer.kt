/*
 * Casts each emitted value to Boolean and passes it to the view's setDeviceEnabled.
 */
package app.presenter

import app.mvp.view.DeviceDetailView
import io.reactivex.functions.Consumer

class BooleanResultConsumer(
        private val view: DeviceDetailView
) : Consumer<Any> {

    override fun accept(t: Any) {
        t as Boolean
        view.setDeviceEnabled(t)
    }

}
