/*
 * A ViewModel that shares one observable String: setData pushes a value, and anyone observing the
 * LiveData from getData receives it.
 */
package com.pelralia.lexy.mvp.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class ChooseMenuModel : ViewModel(), KodeinAware {
    /**
     * The container is created per ViewModel instance, so the singleton LiveData lives exactly as
     * long as this model.
     */
    override val kodein = Kodein {
        bind<MutableLiveData<String>>() with singleton { MutableLiveData<String>() }
    }

    private val dataModel: MutableLiveData<String> by instance()

    /**
     * 获取数据
     */
    fun getData(): MutableLiveData<String> {
        return dataModel
    }

    /**
     * 存入数据
     */
    fun setData(data: String) {
        dataModel.value = data
    }
}
