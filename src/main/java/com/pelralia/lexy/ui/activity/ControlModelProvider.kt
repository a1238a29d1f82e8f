/*
 * Kodein binding function that returns the ControlModel ViewModel for the providers' activity, so
 * repeated lookups on one activity share an instance.
 */
package com.pelralia.lexy.ui.activity

import androidx.lifecycle.ViewModelProviders

import com.pelralia.lexy.mvp.model.ControlModel

import org.kodein.di.bindings.NoArgSimpleBindingKodein

class ControlModelProvider(private val providers: CookingCustomActivity.Providers) : (NoArgSimpleBindingKodein<out Any>) -> ControlModel {
    override fun invoke(ctx: NoArgSimpleBindingKodein<out Any>): ControlModel {
        return ViewModelProviders.of(providers.activity).get(ControlModel::class.java)
    }
}
