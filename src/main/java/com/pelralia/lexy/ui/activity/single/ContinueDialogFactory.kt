/*
 * Kodein provider that builds a new RemindContinueDialog for the activity held by the given
 * DialogFactories; the binding context argument is ignored.
 */
package com.pelralia.lexy.ui.activity.single

import com.pelralia.lexy.common.dialog.RemindContinueDialog
import org.kodein.di.bindings.NoArgSimpleBindingKodein

class ContinueDialogFactory(private val outer: SingleCustomActivity.DialogFactories) : (NoArgSimpleBindingKodein<*>) -> RemindContinueDialog {

    override fun invoke(@Suppress("UNUSED_PARAMETER") cxt: NoArgSimpleBindingKodein<*>): RemindContinueDialog {
        return RemindContinueDialog(outer.activity)
    }
}
