/*
 * Builds the bind-device reminder dialog for a Kodein singleton binding. Its two texts come from
 * the bind_device and remind string resources of the fragment held by the initializer. Those
 * strings are read when the singleton is first resolved, so the fragment must be attached to a
 * context at that moment.
 */
package com.pelralia.lexy.ui.fragment

import androidx.fragment.app.FragmentActivity
import com.pelralia.lexy.R
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import org.kodein.di.Kodein
import org.kodein.di.bindings.NoArgSimpleBindingKodein

class BindDialogFactory(
    private val activity: FragmentActivity,
    private val initializer: DialogSetupInitializer,
    private val builder: Kodein.MainBuilder
) : (NoArgSimpleBindingKodein<*>) -> RemindTwoButtonDialog {
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): RemindTwoButtonDialog {
        return RemindTwoButtonDialog(activity, initializer.fragment.getString(R.string.bind_device), initializer.fragment.getString(R.string.remind))
    }
}
