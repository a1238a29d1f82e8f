/*
 * Implementations give both the selected and unselected form of each icon kind. The layout reads
 * only the kind picked by isUrl and isUri, checking url first.
 */
package com.pelralia.lexy.common.tablayout.listener

import android.net.Uri

/**
 * One tab of [com.pelralia.lexy.common.tablayout.CommonTabLayout]: its title and its icons, given
 * as drawable ids, as content uris ([isUri]) or as network urls ([isUrl]).
 */
interface CustomTabEntity {
    fun getTabTitle(): String

    fun getTabSelectedIcon(): Int

    fun getTabUnselectedIcon(): Int

    fun getTabSelectImageUrl(): Uri?

    fun getTabUnSelectImageUrl(): Uri?

    fun isUri(): Boolean

    fun isUrl(): Boolean

    fun getSelectUrl(): String

    fun getUnSelectUrl(): String
}
