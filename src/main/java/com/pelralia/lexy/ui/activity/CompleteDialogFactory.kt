/*
 * Kodein binding function that builds a fresh NoButtonDialog showing the complete_msg string each
 * time it is invoked.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.R
import com.pelralia.lexy.common.dialog.NoButtonDialog
import org.kodein.di.bindings.NoArgSimpleBindingKodein

class CompleteDialogFactory(private val owner: CookingCustomActivity.Providers) : Function1<NoArgSimpleBindingKodein<*>, NoButtonDialog> {

    override fun invoke(ctx: NoArgSimpleBindingKodein<*>): NoButtonDialog {
        // run makes the activity the receiver, so both this and getString refer to it.
        owner.activity.run {
            return NoButtonDialog(this, getString(R.string.complete_msg), true)
        }
    }
}
