/*
 * Kodein binding function that returns the DeviceStautsModel ViewModel for the providers'
 * activity, so repeated lookups on one activity share an instance.
 */
package com.pelralia.lexy.ui.activity

import androidx.lifecycle.ViewModelProviders

import com.pelralia.lexy.mvp.model.DeviceStautsModel

import org.kodein.di.bindings.NoArgSimpleBindingKodein

class DeviceStatusModelProvider(private val providers: CookingCustomActivity.Providers) : (NoArgSimpleBindingKodein<out Any>) -> DeviceStautsModel {
    override fun invoke(ctx: NoArgSimpleBindingKodein<out Any>): DeviceStautsModel {
        return ViewModelProviders.of(providers.activity).get(DeviceStautsModel::class.java)
    }
}
