/*
 * Kodein binding function that builds a fresh RemindTwoButtonDialog with the cooking_finish_msg
 * string, resolved against the owner's activity, on every call.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.R
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import org.kodein.di.bindings.NoArgSimpleBindingKodein

class CookingFinishDialogFactory(private val owner: CookingCustomActivity.Providers) : Function1<NoArgSimpleBindingKodein<*>, RemindTwoButtonDialog> {

    override fun invoke(ctx: NoArgSimpleBindingKodein<*>): RemindTwoButtonDialog {
        owner.activity.run {
            return RemindTwoButtonDialog(this, getString(R.string.cooking_finish_msg), "")
        }
    }
}
