/*
 * Holds a MenuBean of keyWord, type and menuType in a LiveData that observers of this ViewModel
 * can watch; each GetDataModel builds its own lazy Kodein container, so its singleton LiveData is
 * shared only within that instance.
 */
package com.pelralia.lexy.mvp.model.bean

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class GetDataModel : ViewModel(), KodeinAware {
    override val kodein = Kodein.lazy {
        bind<MutableLiveData<MenuBean>>() with singleton { MutableLiveData<MenuBean>()  }
    }
    private val dataModel by instance<MutableLiveData<MenuBean>>()
    val data: MutableLiveData<MenuBean> get() = dataModel
    fun setData(data: MenuBean){
        // Uses setValue, so it must be called on the main thread.
        dataModel.value = data
    }
    data class MenuBean(var keyWord: String , var type: String, var menuType: String)
}
