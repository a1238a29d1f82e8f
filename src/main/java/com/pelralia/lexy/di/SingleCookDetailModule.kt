/*
 * Built for one activity, so every binding holds that activity. Each singleton is one instance per
 * container built with this module, reused on every retrieval. The two confirmation dialogs share
 * one message and differ only in title.
 */
package com.pelralia.lexy.di

import android.app.Activity
import com.pelralia.lexy.R
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mvp.model.bean.SingleMenuDetailBean
import com.pelralia.lexy.mvp.presenter.single.SingleCookDetailPresenter
import org.byteam.superadapter.IMulItemViewType
import org.byteam.superadapter.SimpleMulItemViewType
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

/**
 * Bindings of the single-device recipe detail screen [activity]: its presenter, the start
 * confirmations (tag "shortcut" for shortcut recipes, "common" for the others) and the row types
 * of the step list (row 0 is the header).
 */
fun singleCookDetailModule(activity: Activity) = Kodein.Module("singleCookDetail") {
    bind<SingleCookDetailPresenter>() with singleton { SingleCookDetailPresenter(activity) }
    bind<RemindTwoButtonDialog>(tag = "shortcut") with singleton {
        RemindTwoButtonDialog(activity, activity.getString(R.string.cook_sure_msg), activity.getString(R.string.cook_sure_msg_title))
    }
    bind<RemindTwoButtonDialog>(tag = "common") with singleton {
        // Passes an empty title, where the shortcut dialog has one.
        RemindTwoButtonDialog(activity, activity.getString(R.string.cook_sure_msg), "")
    }
    bind<IMulItemViewType<SingleMenuDetailBean.StepsBean>>() with singleton {
        object : SimpleMulItemViewType<SingleMenuDetailBean.StepsBean>() {
            /**
             * Type 0 is the header layout; every other type is a step row.
             */
            override fun getLayoutId(viewType: Int): Int =
                if (viewType == 0) R.layout.single_dish_hand_view else R.layout.item_dish_step_layout

            /**
             * The type depends only on position, so whatever step sits at position 0 is shown with
             * the header layout.
             */
            override fun getItemViewType(position: Int, t: SingleMenuDetailBean.StepsBean): Int =
                if (position == 0) 0 else 1
        }
    }
}
