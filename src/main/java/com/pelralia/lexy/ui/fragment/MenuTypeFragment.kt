/*
 * Shows a list of menu types in a three-column grid and opens MenuListActivity for the one tapped.
 * The list goes into the arguments in create, and mDatas reads it back from there whenever it is
 * used. The adapter is taken from this fragment's Kodein container, which builds it with the host
 * activity and an empty list. initView then fills the adapter, sets up the grid and wires the
 * click handler.
 */
package com.pelralia.lexy.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseFragment
import com.pelralia.lexy.common.MarginDecoration
import com.pelralia.lexy.mvp.model.bean.MenuInfoBean
import com.pelralia.lexy.ui.activity.MenuListActivity
import com.pelralia.lexy.ui.adapter.MenuTypeAdapter
import org.byteam.superadapter.OnItemClickListener
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import app.util.UiUtils.dp2px as dip
import app.util.UiUtils.startActivity

class MenuTypeFragment : BaseFragment() {

    /**
     * Set through create, in the arguments, so a fragment that the system rebuilds keeps it.
     */
    @Suppress("UNCHECKED_CAST")
    private val mDatas get() = requireArguments().getSerializable("datas") as List<MenuInfoBean.Datas>
    /**
     * Set only on this instance by create, not stored in the arguments.
     */
    private var typeName = ""
    private val mAdapter: MenuTypeAdapter by instance()

    companion object Factory {
        fun create(datas: List<MenuInfoBean.Datas>, type: String): MenuTypeFragment {
            val fragment = MenuTypeFragment()
            // Copied into an ArrayList because putSerializable needs a Serializable value, and a
            // plain List is not typed as one.
            fragment.arguments = Bundle().apply { putSerializable("datas", ArrayList(datas)) }
            fragment.typeName = type
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
            return R.layout.fragment_menu_type
        }

    override val kodein = Kodein.lazy {
        // The adapter binding is made only if an activity is attached when the container is first
        // built; the activity is the adapter's context.
        activity?.let{
            bind<MenuTypeAdapter>() with provider {
                MenuTypeAdapter(it, arrayListOf())
            }
        }
    }

    override fun initView() {
        mAdapter.run {
            // Replaces the empty starting list with the one read from the arguments.
            data = mDatas
            var layoutManager = GridLayoutManager(activity,3)
            requireView().findViewById<RecyclerView>(R.id.typeRl).run {
                this.layoutManager = layoutManager
                this.adapter = mAdapter
            }
            requireView().findViewById<RecyclerView>(R.id.typeRl).run {
                // The first argument, 3, matches the grid's span count of 3; the 14 is in dp,
                // converted to pixels.
                addItemDecoration(MarginDecoration(3,this@MenuTypeFragment.context.dip(14),true))
            }
            setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(v: View?, vt: Int, position: Int) {
                    // position indexes the same list assigned to data above.
                    val mData = mAdapter.data[position]
                    // A click that arrives after the fragment has left its activity opens nothing.
                    if (activity != null){
                        // These extras pass the tapped type's type as text, its name and its id to
                        // MenuListActivity through startActivity.
                        val hashMap = hashMapOf(
                            Pair("type",mData.type.toString()),
                            Pair("type_name", mData.name),
                            Pair("id", mData.id)
                        )
                        this@MenuTypeFragment.startActivity(MenuListActivity::class.java,hashMap)
                    }
                }
            })
        }
    }

    override fun loadData() {

    }

}
