/*
 * Supplies DeviceControlModel to Kodein by asking ViewModelProviders for the activity-scoped
 * instance. Fragments of the same activity therefore share one model, and it outlives
 * configuration changes.
 */
package com.pelralia.lexy.ui.fragment

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.pelralia.lexy.mvp.model.DeviceControlModel
import org.kodein.di.bindings.NoArgSimpleBindingKodein

class DeviceModelViewModelFactory(
    private val activity: FragmentActivity
) : (NoArgSimpleBindingKodein<*>) -> DeviceControlModel {
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): DeviceControlModel {
        return ViewModelProviders.of(activity).get(DeviceControlModel::class.java)
    }
}
