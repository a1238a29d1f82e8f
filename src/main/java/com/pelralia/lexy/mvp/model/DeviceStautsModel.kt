/*
 * Holds the latest DeviceStatusBean for observers in the same way as the control model. A
 * per-instance Kodein container binds one LiveData as a singleton, control exposes it, and
 * setControlData updates it through setValue on the main thread.
 */
package com.pelralia.lexy.mvp.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelralia.lexy.mvp.model.bean.DeviceStatusBean
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class DeviceStautsModel : ViewModel(), KodeinAware {

    override val kodein = Kodein.lazy {
        bind<MutableLiveData<DeviceStatusBean>>() with singleton { MutableLiveData<DeviceStatusBean>() }
    }

    private val controlData: MutableLiveData<DeviceStatusBean> by instance()

    val control: MutableLiveData<DeviceStatusBean> get() = controlData

    fun setControlData(data: DeviceStatusBean) {
        controlData.value = data
    }
}
