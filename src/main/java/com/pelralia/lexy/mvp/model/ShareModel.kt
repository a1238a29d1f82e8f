/*
 * Holds two Boolean flags, delete and choose, as LiveData that screens sharing this ViewModel can
 * set and observe. Each tag is bound as a singleton in a container owned by this instance, so the
 * private properties, getters and setters all reach one object per tag.
 */
package com.pelralia.lexy.mvp.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class ShareModel : ViewModel(), KodeinAware {

    // Tags are declared first: the Kodein container and the delegates below read them on construction
    val deleteTag = "delete"

    val chooseTag = "choose"

    override val kodein: Kodein = Kodein {
        bind<MutableLiveData<Boolean>>(deleteTag) with singleton { MutableLiveData<Boolean>() }
        bind<MutableLiveData<Boolean>>(chooseTag) with singleton { MutableLiveData<Boolean>() }
    }

    private val isDelete: MutableLiveData<Boolean> by instance(tag = deleteTag)

    private val isChoose: MutableLiveData<Boolean> by instance(tag = chooseTag)

    fun getChoose(): MutableLiveData<Boolean> {
        return isChoose
    }

    fun getDelete(): MutableLiveData<Boolean> {
        return isDelete
    }

    /**
     * Assigning value must happen on the main thread; until the first set, the value is null.
     */
    fun setChoose(flag: Boolean) {
        isChoose.value = flag
    }

    fun setDelete(flag: Boolean) {
        isDelete.value = flag
    }
}
