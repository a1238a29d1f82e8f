/*
 * Shows a list of menu categories in a three-column grid inside a shadowed card, and opens the
 * menu list screen for the tapped category. The caller must assign mDatas before initView runs,
 * because initView passes it straight to the adapter and reading an unset lateinit property
 * throws. typeName is also set from outside and is only forwarded with each tap. The adapter comes
 * from a Kodein container local to this fragment, and loadData fetches nothing.
 */
package com.pelralia.lexy.ui.fragment.single

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseFragment
import com.pelralia.lexy.common.MarginDecoration
import com.pelralia.lexy.common.ShadowDrawable
import com.pelralia.lexy.mvp.model.bean.SingleMenuTypeBean
import com.pelralia.lexy.ui.activity.single.SingleMenuListActivity
import com.pelralia.lexy.ui.adapter.SingleMenuTypeAdapter
import app.util.UiUtils
import kotlinx.android.synthetic.main.fragment_menu_type.*
import org.byteam.superadapter.OnItemClickListener
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class SingleMenuTypeFragment : BaseFragment(){

    /**
     * The adapter is bound only when the fragment has a host activity, which is also its context;
     * a provider binding builds a new adapter each time one is retrieved.
     */
    override val kodein: Kodein by Kodein.lazy {
        activity?.let {
            bind<SingleMenuTypeAdapter>() with provider { SingleMenuTypeAdapter(it, arrayListOf()) }
        }
    }

    private val mAdapter  by instance<SingleMenuTypeAdapter>()
    lateinit var mDatas:List<SingleMenuTypeBean.DataBean>
    var typeName = ""

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initView() {

        mAdapter.data = mDatas
        // Three columns per row; the spacing decoration below is given the same count of 3, with
        // 14dp converted to pixels for the current screen density.
        val gridLayoutManager = GridLayoutManager(activity,3)
        typeRl.layoutManager =gridLayoutManager
        typeRl.adapter = mAdapter
        //设置分割线
        typeRl.addItemDecoration(
            MarginDecoration(
                3,
                UiUtils.dipIntToPixels(requireContext(), 14),
                true
            )
        )
        mAdapter.setOnItemClickListener(OnItemClickListener{ view: View?, viewType: Int, position: Int ->

            val bean = mAdapter.data[position]
            // The screen launch is skipped if the fragment is no longer attached. The extras are
            // "type" (the category's innerType as text, so 2 becomes "2"), "type_name" (this
            // fragment's typeName) and "id" (the bean's id).
            if(activity != null){
                val  params: MutableMap<String, Any> = HashMap()
                params?.put("type", bean.category.innerType.toString())
                params?.put("type_name", typeName)
                params?.put("id", bean.id)
                UiUtils.toActivityWithBundle(this@SingleMenuTypeFragment, SingleMenuListActivity::class.java, params as Map<String, java.io.Serializable>)

            }


        })

        // Paints contentLl with a white background and a translucent grey shadow, with the 20dp
        // and 4dp sizes converted to pixels so they scale with screen density.
        ShadowDrawable.setShadowDrawable(
            contentLl, Color.parseColor("#FFFFFF"),
            UiUtils.dipIntToPixels(requireContext(), 20), Color.parseColor("#66878787"), UiUtils.dipIntToPixels(requireContext(), 4), 0, 0
        )


    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_menu_type
    }

    override fun loadData() {

    }
}
