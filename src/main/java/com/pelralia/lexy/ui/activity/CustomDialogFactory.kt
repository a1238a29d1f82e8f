/*
 * Kodein binding function that builds a new CookerPresenter2 around the providers' activity on
 * each call and ignores the binding context.
 */
package com.pelralia.lexy.ui.activity

import app.presenter.CookerPresenter2

import org.kodein.di.bindings.NoArgSimpleBindingKodein

class CustomDialogFactory(private val providers: CookingCustomActivity.Providers) : (NoArgSimpleBindingKodein<out Any>) -> CookerPresenter2 {
    override fun invoke(ctx: NoArgSimpleBindingKodein<out Any>): CookerPresenter2 {
        return CookerPresenter2(providers.activity)
    }
}
