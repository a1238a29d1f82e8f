/*
 * Holds one integer state in a LiveData that this view model gets from its own Kodein container.
 * setData writes that state, and getData returns the same object so callers can observe it.
 */
package com.pelralia.lexy.mvp.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class EndModel:ViewModel(), KodeinAware {
    override val kodein = Kodein {
        // The singleton binding makes every lookup in this container return one shared LiveData.
        bind<MutableLiveData<Int>>() with singleton { MutableLiveData<Int>() }
    }
    private val stateData:MutableLiveData<Int> by instance()

    fun setData(type:Int){
        stateData.value = type
    }

    fun getData():MutableLiveData<Int>{
        return stateData
    }

}
