/*
 * Lists the ingredients for one chosen dish and serving size. The "content" argument holds the
 * menu-detail JSON, which initView parses with the Gson from this fragment's Kodein container. The
 * "menu" argument picks the dish and the measure. newInstance fills both arguments.
 */
package com.pelralia.lexy.ui.fragment.single

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseFragment
import com.pelralia.lexy.common.swipe.recyclerview.widget.DefaultItemDecoration
import com.pelralia.lexy.mvp.model.bean.MenuPositionBean
import com.pelralia.lexy.mvp.model.bean.SingleMenuDetailBean
import com.pelralia.lexy.ui.adapter.SingleMaterialAdapter
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_material.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class SingleMaterialFragment : BaseFragment() {

    override val kodein = Kodein {
        bind<Gson>() with singleton { Gson() }
        // This is the only Int binding, so lineColor below resolves to this color by type alone.
        bind<Int>() with singleton { resources.getColor(R.color.white) }
    }
    private val gson: Gson by instance<Gson>()
    private val lineColor: Int by instance<Int>()

    var menuPosition: MenuPositionBean = MenuPositionBean(0, 0)

    override fun getLayoutId() = R.layout.fragment_material

    override fun initView() {
        // Without arguments, none of the views are set up.
        val value = arguments?.getString("content", "") ?: return
        val menuDetailBean = gson.fromJson(value, SingleMenuDetailBean::class.java)
        // A "menu" argument overrides the field, so the chosen indexes survive fragment recreation
        // even though the field itself would reset to its zero default.
        arguments?.getString("menu")?.let { menuPosition = gson.fromJson(it, MenuPositionBean::class.java) }
        // The indexes select the dish first and then the measure; for example, 1 and 0 select
        // data[1].measures[0] for both the people text and the food list, and an index out of
        // range throws.
        dish_weight.text = menuDetailBean.data[menuPosition.menuPosition].measures[menuPosition.weightPosition].people
        val ctx = activity ?: return

        // The divider takes the white color bound in kodein above.
        val deDecoration = DefaultItemDecoration(lineColor, -1, 1)
        val manager = LinearLayoutManager(ctx)
        recyclerView.layoutManager = manager
        val singleMaterialAdapter =
            SingleMaterialAdapter(ctx,
                menuDetailBean.data[menuPosition.menuPosition].measures[menuPosition.weightPosition].foods)
        recyclerView.adapter = singleMaterialAdapter
        recyclerView.addItemDecoration(deDecoration)
    }

    override fun loadData() {
    }

    companion object MaterialFragmentFactory {

        //拿到SingleMaterialFragment的实例
        fun newInstance(position: Int, text: String, menu: MenuPositionBean): SingleMaterialFragment {
            val fragment = SingleMaterialFragment()
            val bundle = Bundle()
            bundle.putString("content", text)
            bundle.putString("menu", Gson().toJson(menu))
            fragment.arguments = bundle
            // menuPosition is set as a field here and is also stored in the Bundle.
            fragment.menuPosition = menu
            //返回当前的fragment
            return fragment
        }
    }
}
