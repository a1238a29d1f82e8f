/*
 * Pages through a fixed list of fragments: the page count is the list size, and each position
 * returns the fragment at that index.
 */
package com.pelralia.lexy.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class CookFragmentAdapter(manage: FragmentManager, private val fragments: List<Fragment>) : FragmentPagerAdapter(manage) {

    override fun getCount() = fragments.size

    override fun getItem(position: Int) = fragments[position]

}
