/*
 * Kodein binding function that returns the ChildStepModel ViewModel for the providers' activity,
 * so repeated lookups on one activity share an instance.
 */
package com.pelralia.lexy.ui.activity

import androidx.lifecycle.ViewModelProviders

import com.pelralia.lexy.mvp.model.ChildStepModel

import org.kodein.di.bindings.NoArgSimpleBindingKodein

class ChildStepModelProvider(private val providers: CookingCustomActivity.Providers) : (NoArgSimpleBindingKodein<out Any>) -> ChildStepModel {
    override fun invoke(ctx: NoArgSimpleBindingKodein<out Any>): ChildStepModel {
        return ViewModelProviders.of(providers.activity).get(ChildStepModel::class.java)
    }
}
