/*
 * Kodein provider that creates a new RemindPhotoDialog for the activity held by the given
 * DialogFactories, ignoring the binding context.
 */
package com.pelralia.lexy.ui.activity.single

import com.pelralia.lexy.common.dialog.RemindPhotoDialog
import org.kodein.di.bindings.NoArgSimpleBindingKodein

class PhotoDialogFactory(private val outer: SingleCustomActivity.DialogFactories) : (NoArgSimpleBindingKodein<*>) -> RemindPhotoDialog {

        override fun invoke(@Suppress("UNUSED_PARAMETER") cxt: NoArgSimpleBindingKodein<*>): RemindPhotoDialog {
                return RemindPhotoDialog(outer.activity)
        }
}
