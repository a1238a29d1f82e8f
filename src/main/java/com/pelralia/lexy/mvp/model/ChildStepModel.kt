/*
 * A ViewModel that holds one observable StepStatus (position and step). Callers publish a status
 * with setStep and observe it through getStep.
 */
package com.pelralia.lexy.mvp.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class ChildStepModel : ViewModel(), KodeinAware {
    /**
     * Each ViewModel instance builds its own Kodein container, so this singleton LiveData is
     * shared only inside that instance.
     */
    override val kodein = Kodein {
        bind<MutableLiveData<StepStatus>>() with singleton { MutableLiveData<StepStatus>()}
    }
    private val controlData : MutableLiveData<StepStatus> by instance()
    data class StepStatus(
        val position :Int,
        val step :Int
    )

    fun getStep() :MutableLiveData<StepStatus>{
        return controlData
    }

    fun setStep(data : StepStatus){
        // LiveData requires value to be set on the main thread; observers then receive the new
        // status.
        controlData.value = data
    }
}
