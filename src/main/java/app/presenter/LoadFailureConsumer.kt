/*
 * Error handler that marks the device disabled on the view, whatever the error.
 */
package app.presenter

import app.mvp.view.DeviceDetailView
import io.reactivex.functions.Consumer

/**
 * Des: 出错时，更新视图的设备禁用状态
 */
class LoadFailureConsumer<T>(private val view: DeviceDetailView): Consumer<T> {

    override fun accept(e: T) {
        view.setDeviceEnabled(false)
    }

}
