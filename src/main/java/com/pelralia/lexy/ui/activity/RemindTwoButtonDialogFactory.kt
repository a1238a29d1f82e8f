/*
 * Kodein binding function that builds a new RemindTwoButtonDialog on the providers' activity on
 * each call, passing the cooking_finish_msg string resource as its second argument.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.R
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog

import org.kodein.di.bindings.NoArgSimpleBindingKodein

class RemindTwoButtonDialogFactory(private val providers: CookingCustomActivity.Providers) : (NoArgSimpleBindingKodein<out Any>) -> RemindTwoButtonDialog {
    override fun invoke(ctx: NoArgSimpleBindingKodein<out Any>): RemindTwoButtonDialog {
        return RemindTwoButtonDialog(providers.activity, providers.activity.getString(R.string.cooking_finish_msg), "")
    }
}
