/*
 * Fragment that only inflates the category layout; its injection container is empty, and view
 * setup and data loading do nothing.
 */
package com.pelralia.lexy.ui.fragment

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseFragment
import org.kodein.di.Kodein

class CategoryFragment: BaseFragment() {

    override val kodein = Kodein.lazy {}

    override fun getLayoutId(): Int = R.layout.fragment_category

    override fun loadData() {

    }

    override fun initView() {

    }

}
