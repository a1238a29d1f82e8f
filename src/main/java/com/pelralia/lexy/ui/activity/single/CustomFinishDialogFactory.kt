/*
 * Kodein provider that builds a NoButtonDialog for the activity with the custom_finish string and
 * false as its third argument; the binding context is ignored.
 */
package com.pelralia.lexy.ui.activity.single

import com.pelralia.lexy.R
import com.pelralia.lexy.common.dialog.NoButtonDialog
import org.kodein.di.bindings.NoArgSimpleBindingKodein

class CustomFinishDialogFactory(private val outer: SingleCustomActivity.DialogFactories) : (NoArgSimpleBindingKodein<*>) -> NoButtonDialog {

    override fun invoke(@Suppress("UNUSED_PARAMETER") cxt: NoArgSimpleBindingKodein<*>): NoButtonDialog {
        return NoButtonDialog(outer.activity, outer.activity.getString(R.string.custom_finish), false)
    }
}
