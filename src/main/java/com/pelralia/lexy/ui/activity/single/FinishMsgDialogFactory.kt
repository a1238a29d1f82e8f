/*
 * Kodein provider that builds a NoButtonDialog for the activity with the finish_custom_msg string
 * and true as its third argument; the binding context is ignored.
 */
package com.pelralia.lexy.ui.activity.single

import com.pelralia.lexy.R
import com.pelralia.lexy.common.dialog.NoButtonDialog
import org.kodein.di.bindings.NoArgSimpleBindingKodein

class FinishMsgDialogFactory(private val outer: SingleCustomActivity.DialogFactories) : (NoArgSimpleBindingKodein<*>) -> NoButtonDialog {

    override fun invoke(@Suppress("UNUSED_PARAMETER") cxt: NoArgSimpleBindingKodein<*>): NoButtonDialog {
        return NoButtonDialog(outer.activity, outer.activity.getString(R.string.finish_custom_msg), true)
    }
}
