/*
 * Supplies the dependency bindings for the dialogs that SingleCustomActivity uses. It is a
 * function over a Kodein.MainBuilder, so it can be passed where Kodein expects its builder block.
 * It first pulls in the shared module, then registers one lazily created singleton per dialog,
 * each built with the activity.
 */
package com.pelralia.lexy.ui.activity.single

import com.pelralia.lexy.common.dialog.RemindContinueDialog
import com.pelralia.lexy.common.dialog.RemindPhotoDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.common.dialog.SingleCustomDialog
import com.pelralia.lexy.common.dialog.SingleCustomMsg1Dialog
import com.pelralia.lexy.di.commonModule as baseModule
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

/**
 * Kodein bindings for the dialogs of [SingleCustomActivity].
 */
class DialogBindings(private val activity: SingleCustomActivity) : (Kodein.MainBuilder) -> Unit {

    override fun invoke(builder: Kodein.MainBuilder) {
        with(builder) {
            import(baseModule)
            // The three SingleCustomMsg1Dialog instances are told apart only by tag: two tags come
            // from the activity and one is a literal. The tags must differ, since Kodein rejects a
            // second binding for the same type and tag unless overriding is allowed.
            bind<SingleCustomMsg1Dialog>(tag = activity.completeTag) with singleton { SingleCustomMsg1Dialog(activity) }
            bind<SingleCustomMsg1Dialog>(tag = activity.endTag) with singleton { SingleCustomMsg1Dialog(activity) }
            bind<SingleCustomMsg1Dialog>(tag = "pause") with singleton { SingleCustomMsg1Dialog(activity) }

            // These are untagged, so each of these dialog types can have only this one binding in
            // the container.
            bind<RemindContinueDialog>() with singleton { RemindContinueDialog(activity) }
            bind<RemindPhotoDialog>() with singleton { RemindPhotoDialog(activity) }
            bind<SingleCustomDialog>() with singleton { SingleCustomDialog(activity) }
            bind<RemindTwoButtonDialog>() with singleton { RemindTwoButtonDialog(activity) }
        }
    }
}
