/*
 * Turns a recipe's detail JSON into the next screen. Shortcut recipes go to the cook confirmation,
 * others to material preparation at the matching entry, and both intents carry the raw JSON as
 * "content".
 */
package com.pelralia.lexy.utils

import android.app.Activity
import android.content.Intent
import com.google.gson.Gson
import com.pelralia.lexy.mvp.model.bean.MenuPositionBean
import com.pelralia.lexy.mvp.model.bean.SingleMenuDetailBean
import com.pelralia.lexy.ui.activity.single.SingleCookSureActivity
import com.pelralia.lexy.ui.activity.single.SinglePrepareActivity

/**
 * Starts a single-device recipe from its detail JSON.
 */
object ScriptUtils {

    /**
     * A shortcut recipe goes to the device at once (SingleCookSureActivity); any other recipe
     * opens the material preparation of the entry whose parent menu is [menuId] (the first one
     * when none matches).
     */
    fun startCook(activity: Activity, json: String, menuId: String, shortcut: Boolean) {
        val intent = if (shortcut) {
            Intent(activity, SingleCookSureActivity::class.java)
        } else {
            // The JSON is parsed only on this path; malformed JSON makes Gson throw here.
            val data = Gson().fromJson(json, SingleMenuDetailBean::class.java).data
            // With parent menu ids "a" and "b" and menuId "b", index is 1 and the position is (1,
            // 0); no match or an empty list gives -1, which is sent as 0.
            val index = data.indexOfFirst { it.parentMenu.menuId == menuId }
            Intent(activity, SinglePrepareActivity::class.java)
                .putExtra("position", MenuPositionBean(if (index < 0) 0 else index, 0))
        }
        intent.putExtra("content", json)
        activity.startActivity(intent)
    }
}
