/*
 * Runs as a Kodein builder block and declares four singleton bindings whose factories capture the
 * fragment's host activity. The two RemindTwoButtonDialog bindings share one type, so
 * fragment.deleteTag and fragment.bindTag tell them apart, while the presenter and view model bind
 * without a tag. Each Singleton receives the builder's scope and context type plus a created-type
 * token. Its factory runs on first lookup rather than during this block.
 */
package com.pelralia.lexy.ui.fragment

import org.kodein.di.TT
import org.kodein.di.Kodein
import org.kodein.di.bindings.Singleton

// Registers the dialogs, presenter and view model of the fragment as singletons
class DialogSetupInitializer(val fragment: NewDeviceFragment) : (Kodein.MainBuilder) -> Unit {
    override fun invoke(kodeinLite: Kodein.MainBuilder) {
        // Reading activity once here fixes which activity every factory below holds. If the
        // fragment has no activity, none of the four bindings are declared.
        fragment.activity?.let { activity ->
            val builder = kodeinLite
            builder.apply {
                builder.Bind(TT(
                    DeleteDialogTypeRef()
                ), fragment.deleteTag, null).with(
                    Singleton(
                    builder.scope,
                    builder.contextType,
                    TT(RemindDialogTypeRefAlt().superType),
                    null,
                    true,
                    DeleteDialogFactory(activity, this@DialogSetupInitializer, builder)
                ))
                builder.Bind(TT(
                    PresenterLookupRef().superType
                ), null, null).with(
                    Singleton(
                    builder.scope,
                    builder.contextType,
                    TT(PresenterTypeRefAlt().superType),
                    null,
                    true,
                    PresenterFactory(activity)
                ))
                builder.Bind(TT(
                    BindDialogTypeRef().superType
                ), fragment.bindTag, null).with(
                    Singleton(
                        builder.scope,
                        builder.contextType,
                        TT(BindDialogTypeRefAlt().superType),
                        null,
                        true,
                        BindDialogFactory(activity, this@DialogSetupInitializer, builder)
                    )
                )
                builder.Bind(TT(
                    DeviceModelLookupRef().superType
                ), null, null).with(
                    Singleton(
                        builder.scope,
                        builder.contextType,
                        TT(DeviceModelTypeRef().superType),
                        null,
                        true,
                        DeviceModelViewModelFactory(activity)
                    )
                )
            }
        }
    }
}
