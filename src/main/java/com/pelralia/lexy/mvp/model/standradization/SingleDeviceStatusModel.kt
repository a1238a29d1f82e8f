/*
 * ViewModel holding one MutableLiveData of DataControlBean. It is bound as a singleton in a lazily
 * built Kodein container, so getControl always returns the same LiveData that setControlData
 * writes to.
 */
package com.pelralia.lexy.mvp.model.standradization

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelralia.lexy.mqtt.model.ParamBean
import com.pelralia.lexy.mqtt.model.TimeTempBean
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class SingleDeviceStatusModel: ViewModel(), KodeinAware  {

    override val kodein: Kodein = Kodein.lazy {
        bind<MutableLiveData<DataControlBean>>() with singleton { MutableLiveData<DataControlBean>() }
    }

    data class DataControlBean(

        var className : String,
        var list : ArrayList<ParamBean>,
        var position : Int,
        var tempData : TimeTempBean.ParamsBean

    )
    /**
     * Resolved from the kodein above on first access. setControlData assigns value directly, so it
     * must be called on the main thread.
     */
    private val controlData by instance<MutableLiveData<DataControlBean>>()

    fun getControl(): MutableLiveData<DataControlBean> {return controlData}
    fun setControlData(data: DataControlBean){controlData.value = data}
}
