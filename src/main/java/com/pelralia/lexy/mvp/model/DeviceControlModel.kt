/*
 * Holds the current ControlData for observers in a LiveData taken from a Kodein container built
 * for each model instance. The binding is a singleton only within that container, so each
 * DeviceControlModel has its own LiveData, which setControlData fills and control exposes.
 */
package com.pelralia.lexy.mvp.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class DeviceControlModel : ViewModel(),KodeinAware {

    override val kodein = Kodein.lazy {
        bind<MutableLiveData<ControlData>>() with singleton { MutableLiveData<ControlData>() }
    }

    private val controlData: MutableLiveData<ControlData> by instance()

    val control: MutableLiveData<ControlData> get() = controlData

    fun setControlData(data: ControlData) {
        // This uses setValue, so callers must be on the main thread.
        controlData.value = data
    }

    companion object {
        val TYPE_DELETE = 0   //删除菜单
        var TYPE_CLICK = 1  //菜单是否被点击
            private set
        var TYPE_STATE = 2  //设备控制
            private set
    }
}
