/*
 * Builds the device tab's Kodein module around one NewDeviceFragment, whose context and activity
 * are read when a binding is resolved, not when the module is built.
 */
package com.pelralia.lexy.ui.fragment

import androidx.lifecycle.ViewModelProviders
import app.presenter.DevicePresenter
import com.pelralia.lexy.R
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mvp.model.DeviceControlModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

/**
 * The device tab's bindings: its presenter, the DeviceControlModel its list fragments share through
 * the host activity, and a new two-button dialog for each injected dialog property.
 */
fun deviceModule(fragment: NewDeviceFragment) = Kodein.Module("device") {
    bind<DevicePresenter>() with singleton { DevicePresenter(fragment.requireContext()) }
    bind<DeviceControlModel>() with singleton {
        // Keyed on the activity, so every fragment of that activity gets the same
        // DeviceControlModel, which also outlives configuration changes.
        ViewModelProviders.of(fragment.requireActivity()).get(DeviceControlModel::class.java)
    }
    // A provider rather than a singleton: each retrieval builds a fresh dialog with the bind_phone
    // text.
    bind<RemindTwoButtonDialog>(tag = "") with provider {
        RemindTwoButtonDialog(fragment.requireActivity(), fragment.getString(R.string.bind_phone), "")
    }
}
