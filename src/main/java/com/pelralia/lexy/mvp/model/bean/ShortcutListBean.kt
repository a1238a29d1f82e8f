/*
 * Gson fills menuList from the JSON "menuList" array of Menu entries.
 */
package com.pelralia.lexy.mvp.model.bean

import com.google.gson.annotations.SerializedName

data class ShortcutListBean(@SerializedName("menuList") val menuList: List<Menu>)
