package com.pelralia.lexy.ui.fragment

import o.d.a.e0
import o.d.a.i_2
import o.d.a.h0.w

// Registers the dialogs, presenter and view model of the fragment as singletons
class DialogSetupInitializer(val fragment: NewDeviceFragment) : (i_2.f) -> Unit {
    override fun invoke(kodeinLite: i_2.f) {
        // Without an attached activity nothing is registered, and later lookups of these bindings
        // will not find them.
        fragment.activity?.let { activity ->
            val builder = kodeinLite
            builder.apply {
                // The two dialogs share a type and are told apart only by deleteTag and bindTag,
                // so those tags must stay distinct.
                builder.a(e0.a(
                    DeleteDialogTypeRef()
                ), fragment.deleteTag, null).a(
                    w(
                    builder.b(),
                    builder.a(),
                    e0.a(RemindDialogTypeRefAlt().superType),
                    null,
                    true,
                    DeleteDialogFactory(activity, this@DialogSetupInitializer, builder)
                ))
                // Untagged, so only one DevicePresenter binding may exist in this container.
                builder.a(e0.a(
                    PresenterLookupRef().superType
                ), null, null).a(
                    w(
                    builder.b(),
                    builder.a(),
                    e0.a(PresenterTypeRefAlt().superType),
                    null,
                    true,
                    PresenterFactory(activity)
                ))
                // The true flag marks each binding as a singleton, so a dialog is built once and
                // then reused.
                builder.a(e0.a(
                    BindDialogTypeRef().superType
                ), fragment.bindTag, null).a(
                    w(
                        builder.b(),
                        builder.a(),
                        e0.a(BindDialogTypeRefAlt().superType),
                        null,
                        true,
                        BindDialogFactory(activity, this@DialogSetupInitializer, builder)
                    )
                )
                // The factory already returns the activity-scoped view model, so caching it adds
                // no second instance.
                builder.a(e0.a(
                    DeviceModelLookupRef().superType
                ), null, null).a(
                    w(
                        builder.b(),
                        builder.a(),
                        e0.a(DeviceModelTypeRef().superType),
                        null,
                        true,
                        DeviceModelViewModelFactory(activity)
                    )
                )
            }
        }
    }
}
