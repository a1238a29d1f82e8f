/*
 * A ViewModel that broadcasts ControlBean events through one LiveData. Each event is a position
 * plus one of the companion type codes. Senders call setControlData, and observers read the
 * control property, which returns that same LiveData.
 */
package com.pelralia.lexy.mvp.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class ControlModel: ViewModel(),KodeinAware {
    override val kodein: Kodein = Kodein {
        bind<MutableLiveData<ControlBean>>() with singleton { MutableLiveData<ControlBean>() }
    }

    private val controlData: MutableLiveData<ControlBean> by instance()

    companion object {
        // Integer codes 0 through 6, each distinct, meant for ControlBean.controlType.
        val paustType = 0
        var waitType = 1
        var dismissType = 2
        var clickType = 3
        var startType = 4
        var finishType = 5
        var resetType = 6
    }

    data class ControlBean(var positon: Int, var controlType: Int)

    val control: MutableLiveData<ControlBean>
        get() = controlData

    fun setControlData(data : ControlBean){
        // Setting value replaces the previous bean, so observers only ever see the latest event.
        controlData.value = data
    }
}
