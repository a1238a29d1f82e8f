/*
 * Exposes one tab's title and icons through CustomTabEntity by returning its constructor values.
 * Icons come as local resource ids, Uris or URL strings; ids default to 0 and Uris to null, and
 * isUri and isUrl report which flags were set.
 */
package com.pelralia.lexy.mvp.model.bean

import android.net.Uri

import com.pelralia.lexy.common.tablayout.listener.CustomTabEntity

class TabEntity(
    private val title: String//底部tab标题
    , private val selectedIcon: Int = 0//选中
    , private val unSelectedIcon: Int = 0//未选中
    , private val isUriValue: Boolean = false
    , var url: Boolean = false
    , private var selectedUri: Uri? = null
    ,// 未选中的资源
    private var unSelectedUri: Uri? = null, private var unSelectUrlValue:String? = null, private var selectUrlValue:String? = null) : CustomTabEntity {
    /**
     * Null URL strings come back as empty, here and in getUnSelectUrl.
     */
    override fun getSelectUrl(): String {
        return selectUrlValue ?: ""
    }

    override//网络选中
    fun getTabSelectImageUrl(): Uri? {
        return selectedUri
    }

    override//本地选中
    fun getTabSelectedIcon(): Int {
        return selectedIcon
    }

    override//TAB标题
    fun getTabTitle(): String {
        return title
    }

    override//网络未选中
    fun getTabUnSelectImageUrl(): Uri? {
        return unSelectedUri
    }

    override//本地未选中
    fun getTabUnselectedIcon(): Int {
        return unSelectedIcon
    }

    override fun getUnSelectUrl(): String {
        return unSelectUrlValue ?: ""
    }

    override//是否是网络
    fun isUri(): Boolean {
        return isUriValue
    }

    override//是否是网络
    /**
     * Only url is public and mutable, so this result can change after construction.
     */
    fun isUrl(): Boolean {
        return url
    }

}
