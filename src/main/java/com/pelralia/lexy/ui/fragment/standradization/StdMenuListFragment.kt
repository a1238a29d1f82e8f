/*
 * Shows a swipeable list of recipe menus for one category, loaded through MenuListPresenter for
 * the current device's product id, and lets the user open one menu, send one, or check several in
 * a long-press edit mode. Activity-scoped view models link it to sibling screens: GetDataModel
 * supplies keywords that trigger reloads, ShareModel carries the edit-mode and select-all flags
 * both ways, ChooseMenuModel receives the chosen menus as an encoded string, and EndModel gets the
 * page counter. The presenter calls back into showOtherList, showError and the loading hooks; it
 * is attached in initView and detached in onDestroy.
 */
package com.pelralia.lexy.ui.fragment.standradization

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.UiUtils
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseFragment
import app.view.standard.StdOtherListView
import com.pelralia.lexy.mvp.model.ChooseMenuModel
import com.pelralia.lexy.mvp.model.EndModel
import com.pelralia.lexy.mvp.model.ShareModel
import com.pelralia.lexy.mvp.model.bean.GetDataModel
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.standradization.StdOtherMenu
import app.cook.presenter.MenuListPresenter
import com.pelralia.lexy.ui.activity.standardization.StdCookDetailActivity2
import com.pelralia.lexy.ui.adapter.standradization.StdMenuListAdapter
import app.common.ClickGuard
import app.common.DeviceHelper
import app.common.ToastHelper
import kotlinx.android.synthetic.main.fragment_std_menu_list.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class StdMenuListFragment : BaseFragment(), StdOtherListView {

    /**
     * The view models come from the hosting activity, so every fragment of that activity shares
     * the same instances; the activity!! calls throw if a binding is first resolved while the
     * fragment is detached.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<ShareModel>() with provider {
            ViewModelProviders.of(activity!!).get(ShareModel::class.java)
        }
        bind<GetDataModel>() with provider {
            ViewModelProviders.of(activity!!).get(GetDataModel::class.java)
        }
        bind<EndModel>() with provider {
            ViewModelProviders.of(activity!!).get(EndModel::class.java)
        }
        bind<ChooseMenuModel>() with provider {
            ViewModelProviders.of(activity!!).get(ChooseMenuModel::class.java)
        }
        bind<MenuListPresenter>() with provider {
            MenuListPresenter()
        }
    }
    private val shareModel: ShareModel by instance()
    private val dataModel: GetDataModel by instance()
    private val idsModel: ChooseMenuModel by instance()
    private val endModel: EndModel by instance()
    private val mPresenter: MenuListPresenter by instance()
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: StdMenuListAdapter? = null
    /** The recipe category; kept in the arguments, so a fragment that the system rebuilds keeps it. */
    var requestMode: Int
        get() = arguments?.getInt("requestMode") ?: 0
        set(value) { arguments = Bundle().apply { putInt("requestMode", value) } }
    /**
     * Counts the list responses; showOtherList publishes the value before incrementing it.
     */
    private var page = 0
    /**
     * When true, initView skips the initial unfiltered load; it is also reset from each incoming
     * keyword and decides which empty-list message is shown.
     */
    var searching = false
    /**
     * Rebuilt on every check change, so it holds exactly the adapter items whose isCheck is true,
     * in list order.
     */
    private val checkedMenus = ArrayList<StdOtherMenu>()
    override fun getLayoutId(): Int {
        return R.layout.fragment_std_menu_list
    }

    override fun initView() {
        mPresenter.attachView(this)
        if (!searching)
            mPresenter.loadMenuList(UserInfo.device.productId.toInt(), "", requestMode)
        // A false delete flag, whether set here or by another screen, leaves edit mode and drops
        // every check.
        shareModel.getDelete().observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
            if (!it) {
               clearSelection()
            }
        })
        // A true flag unchecks everything and disables download; a false flag asks the adapter to
        // check every item.
        shareModel.getChoose().observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
            if (it) {
                checkedMenus.clear()
                downloadBt.isEnabled = false
                adapter?.setAllChecked(false)
            } else {
                adapter?.setAllChecked(true)
            }
        })
        dataModel.data.observe(viewLifecycleOwner, Observer {
            val bean = it
            if (bean != null) {
                // An empty keyword means the unfiltered category is back, so the empty message is
                // not switched to the search one.
                searching = bean.keyWord.isNotEmpty()
                mPresenter.loadMenuList(UserInfo.device.productId.toInt(), bean.keyWord, requestMode)
            }
        })

        // The batch limit depends on the device: tenMenuBatch allows 10, type KAMCP101 allows 5,
        // others have no limit; for example 6 checked menus on the second kind show dish_num_error
        // and keep the selection. A send clears the selection and sets the shared delete flag to
        // false so observers leave edit mode too.
        downloadBt.setOnClickListener {
            if (UserInfo.tenMenuBatch) {
                if (checkedMenus.size > 10) {
                    Toast.makeText(activity, R.string.dish_num_error1, Toast.LENGTH_SHORT).show()
                } else {
                    idsModel.setData(joinMenuFields())
                    clearSelection()
                    shareModel.setDelete(false)
                }
            } else if (UserInfo.isType("KAMCP101")) {
                if (checkedMenus.size > 5) {
                    Toast.makeText(activity, R.string.dish_num_error, Toast.LENGTH_SHORT).show()
                } else {
                    idsModel.setData(joinMenuFields())
                    clearSelection()
                    shareModel.setDelete(false)
                }
            } else {
                idsModel.setData(joinMenuFields())
                clearSelection()
                shareModel.setDelete(false)
            }
        }
        layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        adapter = StdMenuListAdapter(activity!!, ArrayList())
        // A swipe-menu tap sends the single menu at that row as menuId_name_id_updateTimestamp, a
        // format distinct from the batch string of joinMenuFields.
        menuRv.setOnItemMenuClickListener { menuBridge, adapterPosition ->
            menuBridge.closeMenu()
            val direction = menuBridge.direction // 左侧还是右侧菜单。
            val menuPosition = menuBridge.position // 菜单在Item中的Position。
            val bean = adapter?.data
            if (bean != null && !bean.isEmpty()) {
                idsModel.setData(bean[adapterPosition].run {
                    "${menuId}_${name}_${id}_${updateTimestamp}"
                })
            }
        }
        menuRv.layoutManager = layoutManager
        // Each toggle rescans all data rather than adding or removing one item, so the download
        // button is enabled exactly when at least one item is checked.
        adapter?.onCheckChanged = { _, i, c ->
            adapter?.data?.get(i)?.isCheck = c
            checkedMenus.clear()
            adapter?.data?.forEach {
                if (it.isCheck)
                    checkedMenus.add(it)
            }
            downloadBt.isEnabled = !checkedMenus.isEmpty()
        }
        // Only the first long press acts; swipe menus are turned off while checkboxes show, and
        // the download button appears disabled until something is checked.
        menuRv.setOnItemLongClickListener { _, position ->
            if (adapter != null && !adapter!!.editMode) {
                DeviceHelper.vibrate(activity!!, 100L)
                adapter!!.editMode = true
                shareModel.setDelete(true)
                adapter?.notifyDataSetChanged()
                menuRv.isSwipeItemMenuEnabled = false
                UiUtils.setVisible(downloadBt, true)
                downloadBt.isEnabled = false
            }
        }
        // Opens the detail screen only outside edit mode and when ClickGuard.isFastClick is true,
        // passing menuId as detail_id, the item id and the name.
        menuRv.setOnItemClickListener { _, position ->
            if (ClickGuard.isFastClick) {
                if (adapter == null || !adapter!!.editMode) {
                    val bean = adapter?.data?.get(position)
                    val intent = Intent(activity, StdCookDetailActivity2::class.java)
                    intent.putExtra("detail_id", bean?.menuId)
                    intent.putExtra("id", bean?.id)
                    intent.putExtra("name", bean?.name ?: "")
                    startActivity(intent)
                }
            }
        }
        menuRv.adapter = adapter
    }

    override fun loadData() {
    }

    override fun showLoading() {
        loadingDialog?.show()
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * The first response publishes page 0 to EndModel. A non-empty list replaces the adapter data
     * wholesale rather than appending; an empty one hides the content and shows nullLayout,
     * switching its text to menu_null_msg only while searching.
     */
    override fun showOtherList(list: List<StdOtherMenu>) {
        endModel.setData(page)
        ++page
        if (!list.isEmpty()) {
            UiUtils.setVisible(contentLl, true)
            UiUtils.setVisible(nullLayout, false)
            adapter?.data = list
            adapter?.notifyDataSetChanged()
        } else {
            UiUtils.setVisible(contentLl, false)
            if (searching)
                nullLayout.findViewById<TextView>(R.id.nullTv).setText(R.string.menu_null_msg)
            UiUtils.setVisible(nullLayout, true)
        }
    }

    /**
     * Returns quietly once detached; negative codes are shown as a network error, others are
     * mapped to a message by ToastHelper.
     */
    override fun showError(msg: String, errorCode: Int) {
        activity ?: return
        if (errorCode < 0) {
            UiUtils.toast(activity!!, R.string.net_error)
        } else {
            ToastHelper.showErrorMessage(activity!!, errorCode)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Each field is joined across the checked menus with #, then the five groups are joined with
     * _; for example menus with menuIds 3 and 7 give a string starting "3#7_".
     */
    private fun joinMenuFields(): String {
        val menuIds = checkedMenus.map { it.menuId }.joinToString("#")
        val names = checkedMenus.map { it.name }.joinToString("#")
        val dishIds = checkedMenus.map { it.id }.joinToString("#")
        val updates = checkedMenus.map { it.updateTimestamp.toString() }.joinToString("#")
        val keyUrls = checkedMenus.map { it.keyWord }.joinToString("#")
        return listOf(menuIds, names, dishIds, updates, keyUrls).joinToString("_")
    }

    /**
     * The whole reset runs only when an adapter exists: padding cleared, every item unchecked,
     * edit mode off, swipe menus back on, download hidden and checkedMenus emptied.
     */
    private fun clearSelection() {
        adapter?.apply {
            menuRv.setPadding(0,0,0,0)
            data?.forEach {
                it.isCheck = false
            }
            editMode = false
            notifyDataSetChanged()
            menuRv.isSwipeItemMenuEnabled = true
            UiUtils.setVisible(downloadBt, false)
            checkedMenus.clear()
        }
    }

    companion object {
        /** A list page of the recipe category with this id. */
        fun newInstance(categoryId: Int): StdMenuListFragment = StdMenuListFragment().apply { requestMode = categoryId }
    }
}
