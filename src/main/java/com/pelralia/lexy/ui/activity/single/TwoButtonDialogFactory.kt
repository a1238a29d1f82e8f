/*
 * Kodein provider that builds a RemindTwoButtonDialog for the activity with the finish_custom
 * string and an empty string as its last argument; the binding context is ignored.
 */
package com.pelralia.lexy.ui.activity.single

import com.pelralia.lexy.R
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import org.kodein.di.bindings.NoArgSimpleBindingKodein

class TwoButtonDialogFactory(private val outer: SingleCustomActivity.DialogFactories) : (NoArgSimpleBindingKodein<*>) -> RemindTwoButtonDialog {

    override fun invoke(@Suppress("UNUSED_PARAMETER") cxt: NoArgSimpleBindingKodein<*>): RemindTwoButtonDialog {
        return RemindTwoButtonDialog(outer.activity, outer.activity.getString(R.string.finish_custom), "")
    }
}
