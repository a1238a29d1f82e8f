/*
 * Kodein binding function that builds a new NoButtonDialog on the providers' activity, showing the
 * finish_cooking_msg string resource, with true passed as its third argument.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.R
import com.pelralia.lexy.common.dialog.NoButtonDialog

import org.kodein.di.bindings.NoArgSimpleBindingKodein

class FinishCookingDialogFactory(private val providers: CookingCustomActivity.Providers) : (NoArgSimpleBindingKodein<out Any>) -> NoButtonDialog {
    override fun invoke(ctx: NoArgSimpleBindingKodein<out Any>): NoButtonDialog {
        return NoButtonDialog(providers.activity, providers.activity.getString(R.string.finish_cooking_msg), true)
    }
}
