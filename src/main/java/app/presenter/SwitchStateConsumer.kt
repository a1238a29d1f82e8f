/*
 * Sets the device flag for mac from each emitted value, which must be a Boolean or the cast
 * throws.
 */
package app.presenter

import app.mvp.view.DeviceDetailView
import io.reactivex.functions.Consumer

class SwitchStateConsumer<T>(private val view: DeviceDetailView, presenter: AdPresenter, private val mac: String) : Consumer<T> {

    override fun accept(t: T) {
        view.setDeviceFlag(mac, t as Boolean)
    }
}
