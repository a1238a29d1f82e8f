/*
 * Builds the delete-confirmation reminder dialog for a Kodein singleton binding from the
 * delete_msg and delete_device string resources of the initializer's fragment. The strings are
 * read when the singleton is first resolved, so the fragment must be attached at that moment.
 */
package com.pelralia.lexy.ui.fragment

import androidx.fragment.app.FragmentActivity
import com.pelralia.lexy.R
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import org.kodein.di.Kodein
import org.kodein.di.bindings.NoArgSimpleBindingKodein

class DeleteDialogFactory(
    private val activity: FragmentActivity,
    private val initializer: DialogSetupInitializer,
    private val builder: Kodein.MainBuilder
) : (NoArgSimpleBindingKodein<*>) -> RemindTwoButtonDialog {
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): RemindTwoButtonDialog {
        return RemindTwoButtonDialog(activity, initializer.fragment.getString(R.string.delete_msg), initializer.fragment.getString(R.string.delete_device))
    }
}
