/*
 * Creates a DevicePresenter bound to the activity. Under the singleton binding in
 * DialogSetupInitializer, it is invoked on first lookup.
 */
package com.pelralia.lexy.ui.fragment

import androidx.fragment.app.FragmentActivity
import app.presenter.DevicePresenter
import org.kodein.di.bindings.NoArgSimpleBindingKodein

class PresenterFactory(
    private val activity: FragmentActivity
) : (NoArgSimpleBindingKodein<*>) -> DevicePresenter {
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): DevicePresenter {
        return DevicePresenter(activity)
    }
}
