/*
 * Kodein binding function that builds a new RemindSkipDialog on the providers' activity each time
 * it is called.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.dialog.RemindSkipDialog

import org.kodein.di.bindings.NoArgSimpleBindingKodein

class RemindSkipDialogFactory(private val providers: CookingCustomActivity.Providers) : (NoArgSimpleBindingKodein<out Any>) -> RemindSkipDialog {
    override fun invoke(ctx: NoArgSimpleBindingKodein<out Any>): RemindSkipDialog {
        return RemindSkipDialog(providers.activity)
    }
}
