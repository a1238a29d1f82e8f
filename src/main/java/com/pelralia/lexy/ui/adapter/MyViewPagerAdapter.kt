/*
 * Serves a fixed, caller-built list of fragments to ViewPager2, with one page per list entry.
 */
package com.pelralia.lexy.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * ViewPager2 pages backed by a fixed list of fragments, one page per fragment.
 */
class MyViewPagerAdapter(activity: FragmentActivity,
                         private val fragments: MutableList<Fragment>) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = fragments.size

    /**
     * The same fragment instance is returned every time a position is asked for.
     */
    override fun createFragment(position: Int): Fragment = fragments[position]
}
