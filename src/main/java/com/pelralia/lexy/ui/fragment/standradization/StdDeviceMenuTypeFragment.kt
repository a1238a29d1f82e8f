/*
 * Shows menu categories as a vertical list and opens the standardized menu list screen for the
 * tapped entry. newInstance stores the list and a type label in fields. datas defaults to an empty
 * list, so a fragment created without them shows no rows. initView hands the list to the adapter
 * and wires taps, and loadData fetches nothing.
 */
package com.pelralia.lexy.ui.fragment.standradization

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseFragment
import com.pelralia.lexy.mvp.model.bean.MenuInfoBean
import com.pelralia.lexy.ui.activity.standardization.StdMenuListActivity
import com.pelralia.lexy.ui.adapter.standradization.StdMenuTypeAdapter
import app.util.UiUtils
import kotlinx.android.synthetic.main.fragment_std_menu_type.*
import org.byteam.superadapter.OnItemClickListener
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class StdDeviceMenuTypeFragment : BaseFragment() {

    companion object {
        fun newInstance(
            datas: List<MenuInfoBean.Datas>,
            type: String
        ): StdDeviceMenuTypeFragment {
            val fragment = StdDeviceMenuTypeFragment()
            fragment.datas = datas
            fragment.typeName = type

            return fragment
        }
    }

    /**
     * The adapter is bound only while a host activity exists to serve as its context; the provider
     * builds a new adapter each time one is retrieved.
     */
    override val kodein: Kodein by Kodein.lazy {
        activity?.let {
            bind<StdMenuTypeAdapter>() with provider { StdMenuTypeAdapter(it, arrayListOf()) }
        }
    }

    private val mAdapter  by instance<StdMenuTypeAdapter>()
    var datas:List<MenuInfoBean.Datas> = arrayListOf()
    var typeName = ""

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initView() {
        mAdapter.data = datas
        // One row per category, stacked vertically, using the default orientation.
        val gridLayoutManager = LinearLayoutManager(activity)
        typeRl.layoutManager =gridLayoutManager
        typeRl.adapter = mAdapter
        mAdapter.setOnItemClickListener(OnItemClickListener{ view: View?, viewType: Int, position: Int ->
            val bean = mAdapter.data[position]
            // The launch is skipped once the fragment is detached. The extras are "type" (the
            // bean's type as text), "type_name" (the label given to newInstance) and "id" (the
            // bean's id).
            if(activity != null){
                val  params: MutableMap<String, Any> = HashMap()
                params?.put("type", bean.type.toString())
                params?.put("type_name", typeName)
                params?.put("id", bean.id)
                UiUtils.toActivityWithBundle(this@StdDeviceMenuTypeFragment, StdMenuListActivity::class.java, params as Map<String, java.io.Serializable>)
            }

        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_std_menu_type
    }

    override fun loadData() {

    }
}
