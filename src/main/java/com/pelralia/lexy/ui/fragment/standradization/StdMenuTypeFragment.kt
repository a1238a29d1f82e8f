/*
 * Holds a list of menu categories and gives it to the adapter in initView, without attaching the
 * adapter to any view or handling taps. The caller must assign mDatas before initView runs, or
 * reading the unset lateinit property throws.
 */
package com.pelralia.lexy.ui.fragment.standradization

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseFragment
import com.pelralia.lexy.mvp.model.bean.MenuInfoBean
import com.pelralia.lexy.ui.adapter.standradization.StdMenuTypeAdapter
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class StdMenuTypeFragment : BaseFragment() {

    /**
     * The adapter binding exists only when a host activity is available to act as its context.
     */
    override val kodein: Kodein by Kodein.lazy {
        activity?.let {
            bind<StdMenuTypeAdapter>() with provider { StdMenuTypeAdapter(it, arrayListOf()) }
        }
    }

    private val mAdapter  by instance<StdMenuTypeAdapter>()
    lateinit var mDatas:List<MenuInfoBean.Datas>
    var typeName = ""

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initView() {
        mAdapter.data = mDatas
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_std_menu_type
    }

    override fun loadData() {

    }
}
