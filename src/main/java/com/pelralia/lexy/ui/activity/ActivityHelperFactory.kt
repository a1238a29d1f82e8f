/*
 * Kodein binding function that builds a new CookerPresenter2 from the owner's activity each time
 * it is invoked.
 */
package com.pelralia.lexy.ui.activity

import app.presenter.CookerPresenter2
import org.kodein.di.bindings.NoArgSimpleBindingKodein

class ActivityHelperFactory(private val owner: CookingCustomActivity.Providers) : Function1<NoArgSimpleBindingKodein<*>, CookerPresenter2> {

    override fun invoke(ctx: NoArgSimpleBindingKodein<*>): CookerPresenter2 {
        return CookerPresenter2(owner.activity)
    }
}
