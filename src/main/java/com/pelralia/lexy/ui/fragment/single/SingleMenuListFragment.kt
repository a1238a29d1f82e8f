/*
 * Shows a list of recipes in a swipe-enabled RecyclerView and lets the user check recipes for
 * download. A presenter fetches the list again each time the activity-shared search data changes.
 * View models scoped to the host activity carry signals both ways: delete and choose flags switch
 * the adapter between browsing and selecting, the chosen ids go to the choose model, and the end
 * model gets a page counter with each result. initView must run before any result arrives, because
 * it attaches the presenter, builds the adapter and installs the observers. Checked items are
 * copied into a local list that drives the download button and the per-device count limits.
 */
package com.pelralia.lexy.ui.fragment.single

import android.content.Intent
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseFragment
import com.pelralia.lexy.common.swipe.recyclerview.OnItemClickListener
import com.pelralia.lexy.common.swipe.recyclerview.OnItemMenuClickListener
import app.view.cook.SingleMenuDetailView
import com.pelralia.lexy.mvp.model.ChooseMenuModel
import com.pelralia.lexy.mvp.model.EndModel
import com.pelralia.lexy.mvp.model.ShareModel
import com.pelralia.lexy.mvp.model.bean.GetDataModel
import com.pelralia.lexy.mvp.model.bean.SingleMenuBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.device.presenter.SingleMenuListPresenter
import com.pelralia.lexy.ui.activity.single.SingleCookDetailActivity
import com.pelralia.lexy.ui.adapter.SingleMenuListAdapter
import app.common.ClickGuard
import app.common.ToastHelper

import app.util.UiUtils.toast
import app.util.UiUtils.setVisible as visible

import kotlinx.android.synthetic.main.fragment_menu_list.*

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class SingleMenuListFragment : BaseFragment(), SingleMenuDetailView {


    /**
     * Each of these is resolved through the kodein container below. The view models come from the
     * host activity, so other fragments of that activity share the same instances.
     */
    private val shareModel: ShareModel by instance()
    private val dataModel: GetDataModel by instance()
    private val idsModel: ChooseMenuModel by instance()
    private val endModel: EndModel by instance()
    private val mPresenter: SingleMenuListPresenter by instance()

    /**
     * Created in initView and null before then, which is why the handlers use safe calls on it.
     */
    private var adapter: SingleMenuListAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Set only by newInstance, before the view exists; initView copies it into the adapter so the
     * page can show data without waiting for a search.
     */
    private var menuList: List<SingleMenuBean.ListBean>? = null
    /**
     * Sent to endModel before it is incremented, so the first result publishes 0 and the second
     * publishes 1.
     */
    private var pageCount: Int = 0
    private var hasKeyword: Boolean = false // 是否是有关键字的搜索

    // Keep track of selected items locally to enable the download button state
    private val selectedItems = ArrayList<SingleMenuBean.ListBean>()

    /**
     * Every view-model provider resolves against activity!!, so reading these members while the
     * fragment is not attached throws. The presenter provider builds a new instance each time it
     * is resolved.
     */
    override val kodein = Kodein {
        bind<ShareModel>() with provider {
            ViewModelProviders
                .of(this@SingleMenuListFragment.activity!!)
                .get(ShareModel::class.java)
        }
        bind<GetDataModel>() with provider {
            ViewModelProviders.of(this@SingleMenuListFragment.activity!!).get(GetDataModel::class.java)
        }

        bind<EndModel>() with provider {
            ViewModelProviders.of(this@SingleMenuListFragment.activity!!).get(EndModel::class.java)
        }
        bind<ChooseMenuModel>() with provider {
            ViewModelProviders.of(this@SingleMenuListFragment.activity!!).get(ChooseMenuModel::class.java)
        }
        bind<SingleMenuListPresenter>() with provider {
            SingleMenuListPresenter()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_menu_list

    override fun initView() {
        // Attached first, so that results requested by the data observer below have a view to
        // report to; onDestroy detaches it.
        mPresenter.attachView(this)
        // 若删除按钮重置，则所有选中重置未选择
        shareModel.getDelete().observe(viewLifecycleOwner, Observer { result ->
            if (null != result && !result) {
                if (adapter != null) {
                    menuRv.setPadding(0, 0, 0, 0)
                    val count = adapter?.mData?.size ?: 0

                    for (i in 0 until count) {
                        val listbean = adapter?.mData?.get(i)
                        listbean?.isCheck = false
                        adapter?.mData?.let { list ->
                            listbean?.let { list[i] = it }
                        }
                    }
                    adapter?.isEdit = false
                    adapter?.notifyDataSetChanged()
                    menuRv.setSwipeItemMenuEnabled(true)
                    downloadBt.visible(false)
                    selectedItems.clear()
                }
            }
        })
        // A true value clears the local selection and disables download, then calls
        // switchMode(false); false calls switchMode(true); null does nothing.
        shareModel.getChoose().observe(viewLifecycleOwner, Observer { result ->
            if (result != null) {
                if (result) {
                    selectedItems.clear()
                    downloadBt.isEnabled = false
                    adapter?.switchMode(false)
                } else {
                    adapter?.switchMode(true)
                }
            }
        })
        // 搜索框条件变化，则重新搜索
        dataModel.data.observe(viewLifecycleOwner, Observer { result ->
            result?.let {
                // Remembered so that showSingleMenuInfo can show the no-match message when a
                // keyword search comes back empty.
                hasKeyword = it.keyWord.isNotEmpty()
                mPresenter.getDishList(it.keyWord, it.type, it.menuType)
            }
        })
        // download
        downloadBt.setOnClickListener {
            // Multi-dish devices take at most 10 checked items, the product id below takes at most
            // 5, and other devices have no limit. For example, 11 items on a multi-dish device
            // only show a toast and keep the selection, while 10 are sent. Once the ids are sent,
            // setDelete(false) also fires the delete observer, which repeats the reset.
            if (UserInfo.isMultiDishDevice()) {
                if (selectedItems.size > 10) {
                    Toast.makeText(activity, R.string.dish_num_error1, Toast.LENGTH_SHORT).show()
                } else {
                    idsModel.setData(buildSelectedIds())
                    resetSelection()
                    shareModel.setDelete(false)
                }
            } else if (UserInfo.device.productId == "KAMCP101") {
                if (selectedItems.size > 5) {
                    Toast.makeText(activity, R.string.dish_num_error, Toast.LENGTH_SHORT).show()
                } else {
                    idsModel.setData(buildSelectedIds())
                    resetSelection()
                    shareModel.setDelete(false)
                }
            } else {
                idsModel.setData(buildSelectedIds())
                resetSelection()
                shareModel.setDelete(false)
            }
        }
        layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        adapter = SingleMenuListAdapter(activity!!, ArrayList())
        // Closes the swipe menu as soon as one of its buttons is tapped.
        menuRv.setOnItemMenuClickListener(OnItemMenuClickListener { menuBridge, position ->
            menuBridge.closeMenu()
            val direction = menuBridge.getDirection() // 左侧还是右侧菜单。
            val adapterPosition = menuBridge.getPosition() // RecyclerView的Item的position。

            val list = adapter?.mData
            if (list != null) {
                if (!list.isEmpty()) {
                    val item = list[position]
                }
            }
        })
        menuRv.setLayoutManager(layoutManager)
        // Rebuilds selectedItems from every bean's isCheck, rather than adding or removing only
        // the toggled item, so the list always matches the adapter data. Download is enabled only
        // while at least one item is checked.
        adapter?.onCheckListener = { _, pos, isChecked ->
            val item = adapter?.mData?.get(pos)
            item?.isCheck = isChecked
            selectedItems.clear()
            adapter?.mData?.let { list ->
                list.forEach { bean -> if (bean.isCheck) selectedItems.add(bean) }
            }
            downloadBt.isEnabled = selectedItems.isNotEmpty()
        }
        menuRv.setOnItemClickListener(OnItemClickListener { itemView, position ->
            if (!ClickGuard.canClick()) return@OnItemClickListener
            // Taps are ignored in edit mode, so checking items never opens the detail screen.
            if (adapter?.isEdit == true) return@OnItemClickListener
            val item = adapter?.mData?.get(position)
            val intent = Intent(activity, SingleCookDetailActivity::class.java)
            // detail_id may be null when there is no item at that position; id and name fall back
            // to empty strings.
            intent.putExtra("detail_id", item?.id)
            intent.putExtra("id", item?.menuId ?: "")
            intent.putExtra("name", item?.name ?: "")
            startActivity(intent)
        })
        // Restores a list passed to newInstance, so a page built with data shows it straight away.
        if (null != menuList) {
            contentLl.visible(true)
            adapter?.mData = menuList?.toMutableList()
        }
        menuRv.setAdapter(adapter)
    }

    override fun loadData() {
    }

    /**
     * Each result replaces the adapter data entirely rather than appending to it.
     */
    override fun showSingleMenuInfo(data: SingleMenuBean) {
        endModel.setData(pageCount)
        pageCount++
        if (data.data.list.isNotEmpty()) {
            contentLl.visible(true)
            nullLayout.visible(false)
            adapter?.let { picked ->
                picked.mData = data.data.list.toMutableList()
            }
            adapter?.notifyDataSetChanged()
        } else {
            contentLl.visible(false)
            // The message is set only for keyword searches; otherwise the layout keeps whatever
            // text nullTv already has.
            if (hasKeyword) {
                nullLayout.findViewById<TextView>(R.id.nullTv).setText(R.string.menu_null_msg)
            }
            nullLayout.visible(true)
        }
    }

    override fun showError(msg: String, errorCode: Int) {
        activity?.let {
            // Negative codes get a generic network message, and other codes are mapped by
            // ToastHelper. Nothing is shown when the fragment has no activity.
            if (errorCode < 0) it.toast(R.string.net_error)
            else ToastHelper.showErrorMessage(it, errorCode)
        }
    }

    override fun showLoading() {
        loadingDialog?.show()
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initView.
        mPresenter.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Groups are separated by "_", ids inside a group by "#"
    private fun buildSelectedIds(): String {
        // The groups always come in a fixed order: diy, manual, billiard, baiCao, banana. A group
        // with no ids leaves an empty slot between its separators.
        val diyId = ArrayList<String>()
        val manualId = ArrayList<String>()
        val billiardId = ArrayList<String>()
        val baiCaoId = ArrayList<String>()
        val bananaId = ArrayList<String>()

        for (item in selectedItems) {
        }
        return "${diyId.joinToString("#")}_${manualId.joinToString("#")}_${billiardId.joinToString("#")}_" +
                "${baiCaoId.joinToString("#")}_${bananaId.joinToString("#")}"
    }

    /**
     * Repeats the delete observer's reset: it clears every bean's check flag, leaves edit mode,
     * re-enables the swipe menus, hides download and empties the local selection. It does nothing
     * while the adapter is null.
     */
    private fun resetSelection() {
        if (adapter != null) {
            menuRv.setPadding(0, 0, 0, 0)
            val count = adapter?.mData?.size ?: 0
            for (i in 0 until count) {
                val item = adapter?.mData?.get(i)
                item?.isCheck = false
                adapter?.mData?.let { list -> item?.let { list[i] = it } }
            }
            adapter?.isEdit = false
            adapter?.notifyDataSetChanged()
            menuRv.setSwipeItemMenuEnabled(true)
            downloadBt.visible(false)
            selectedItems.clear()
        }
    }

    companion object {
        /** A page of the recipe list showing [list]. */
        fun newInstance(list: List<SingleMenuBean.ListBean>): SingleMenuListFragment {
            val fragment = SingleMenuListFragment()
            // Stores the list itself, not a copy; initView hands a mutable copy of it to the
            // adapter.
            fragment.menuList = list
            return fragment
        }
    }

}
