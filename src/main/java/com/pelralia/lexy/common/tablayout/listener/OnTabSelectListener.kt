/*
 * Only clicks call these, never code that sets currentTab.
 */
package com.pelralia.lexy.common.tablayout.listener

/**
 * Tab clicks of [com.pelralia.lexy.common.tablayout.CommonTabLayout]: a new tab, or the current one again.
 */
interface OnTabSelectListener {
    fun onTabSelect(position: Int)

    fun onTabReselect(position: Int)
}
