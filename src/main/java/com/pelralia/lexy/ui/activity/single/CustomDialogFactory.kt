/*
 * Kodein provider that creates a fresh CustomCookPresenter for the DialogFactories activity on
 * each invocation, ignoring the binding context.
 */
package com.pelralia.lexy.ui.activity.single

import app.device.presenter.CustomCookPresenter
import org.kodein.di.bindings.NoArgSimpleBindingKodein

class CustomDialogFactory(private val outer: SingleCustomActivity.DialogFactories) : (NoArgSimpleBindingKodein<*>) -> CustomCookPresenter {

    override fun invoke(@Suppress("UNUSED_PARAMETER") cxt: NoArgSimpleBindingKodein<*>): CustomCookPresenter {
        return CustomCookPresenter(outer.activity)
    }
}
