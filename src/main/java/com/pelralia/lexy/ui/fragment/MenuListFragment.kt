/*
 * Shows a list of recipes in a swipe-menu RecyclerView and requests a new list whenever the
 * activity-scoped GetDataModel publishes search parameters. ViewModels shared with the host
 * activity carry state to other screens: ShareModel switches edit mode and select-all, EndModel
 * receives a page counter, and ChooseMenuModel receives the chosen recipe fields as one joined
 * string. initView must run first, because it attaches this view to the presenter, registers the
 * observers and builds the adapter. A long press enters multi-select edit mode, the download
 * button publishes the selection and leaves that mode, and a tap outside edit mode opens a detail
 * screen.
 */
package com.pelralia.lexy.ui.fragment

import android.content.Intent
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseFragment
import com.pelralia.lexy.mvp.model.ChooseMenuModel
import com.pelralia.lexy.mvp.model.EndModel
import com.pelralia.lexy.mvp.model.ShareModel
import com.pelralia.lexy.mvp.model.bean.GetDataModel
import com.pelralia.lexy.mvp.model.bean.MenuListInfoBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.presenter.MenuListConsumer
import app.presenter.MenuListErrorConsumer
import app.presenter.MenuListPresenter
import app.mvp.view.MenuListView2
import com.pelralia.lexy.ui.activity.CookDetailActivity2
import com.pelralia.lexy.ui.adapter.MenuListAdapter
import app.common.ClickGuard
import app.common.DeviceHelper
import app.common.ToastHelper
import kotlinx.android.synthetic.main.fragment_menu_list.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import com.pelralia.lexy.util.TextFormatter
import app.util.UiUtils.toast
import app.util.UiUtils.setVisible as visible

@Suppress("NAME_SHADOWING")
class MenuListFragment : BaseFragment(), MenuListView2 {

    /**
     * Each ViewModel binding calls activity!!, so these properties must not be resolved before the
     * fragment is attached. ViewModelProviders returns the activity's single instance, which is
     * what lets other fragments see the same data.
     */
    override val kodein = Kodein.lazy {
        bind<ShareModel>() with provider { ViewModelProviders.of(activity!!).get(ShareModel::class.java) }
        bind<GetDataModel>() with provider { ViewModelProviders.of(activity!!).get(GetDataModel::class.java) }
        bind<EndModel>() with provider { ViewModelProviders.of(activity!!).get(EndModel::class.java) }
        bind<ChooseMenuModel>() with provider { ViewModelProviders.of(activity!!).get(ChooseMenuModel::class.java) }
        bind<MenuListPresenter>() with provider { MenuListPresenter() }
    }

    private val shareModel: ShareModel by instance()
    private val dataModel: GetDataModel by instance()
    private val idsModel: ChooseMenuModel by instance()
    private val endModel: EndModel by instance()
    private val mPresenter: MenuListPresenter by instance()
    private lateinit var layoutManager: LinearLayoutManager
    private var adapter: MenuListAdapter? = null
    private var initialMenus: List<MenuListInfoBean.MenuBean>? = null
    /**
     * Counts the results shown. The value before each increment is published to EndModel.
     */
    private var pageIndex: Int = 0
    private var isKeywordSearch: Boolean = false
    /**
     * Rebuilt from the adapter's check flags on every toggle, and read by joinSelectedIds and by
     * the download limits.
     */
    private val selectedMenus = ArrayList<MenuListInfoBean.MenuBean>()  // 用户选中的菜谱列表
    override fun getLayoutId() = R.layout.fragment_menu_list

    /**
     * Replaces the adapter's items rather than appending them. For example, the first result
     * publishes 0 to endModel and leaves pageIndex at 1.
     */
    override fun showMenuList(data: MenuListInfoBean) {
        endModel.setData(pageIndex)
        pageIndex++

        if (data.menus.isNotEmpty()) {
            contentLl.visible(true)
            nullLayout.visible(false)
            adapter?.items = data.menus
            adapter?.notifyDataSetChanged()
        } else {
            contentLl.visible(false)
            // The empty-state text is changed only for keyword searches. Otherwise the text from
            // the layout stays.
            if (this.isKeywordSearch) {
                nullLayout.findViewById<TextView>(R.id.nullTv).setText(R.string.menu_null_msg)
            }
            nullLayout.visible(true)
        }
    }


    /**
     * A negative code shows the generic network error. Any other code is passed to ToastHelper.
     * Nothing is shown while detached.
     */
    override fun showError(msg: String, i: Int) {
        val activity = activity
        activity?.let {
            if (i < 0) {
                activity.toast(R.string.net_error)
            } else {
                ToastHelper.showErrorMessage(it, i)
            }
        }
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
     * Detaching lets the presenter drop its reference to this view, so its rootView checks in
     * initView stop passing.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    companion object {

        /**
         * 退出编辑模式
         */
        private fun MenuListFragment.clearSelection() {
            // Does nothing if the adapter has not been built. Otherwise it unchecks every item,
            // turns off edit mode, re-enables swipe menus, hides the download button and empties
            // selectedMenus.
            adapter?.let {
                menuRv.setPadding(0, 0, 0, 0)
                for (index in 0 until (it.items?.size ?: 0)) {
                    val item = it.items?.get(index)
                    item?.isCheck = false
                    if (it.items != null) {
                        (it.items)?.set(index, item)
                    }
                }
                it.editMode = false
                it.notifyDataSetChanged()
                menuRv.isSwipeItemMenuEnabled = true    //退出编辑模式后，支持左滑menu功能
                downloadBt.visible(false)
                selectedMenus.clear()
            }
        }

        /**
         * 获取数据
         */
        private fun MenuListFragment.joinSelectedIds() : String {
            // Builds five parallel lists in selection order, joins each one with '#', then joins
            // the groups with '_'. For example, two picks give "P1#P2_N1#N2_I1#I2_100#200_K1#K2".
            // An empty selection gives four underscores only.
            val parentIdList = ArrayList<String>()
            val parentTypeList = ArrayList<String>()
            val itemMenuIdList = ArrayList<String>()
            val idsTimeList = ArrayList<String>()
            val menuKeyList = ArrayList<String>()
            selectedMenus.forEach {
                parentIdList.add(it.parentMenu.menuId)
                parentTypeList.add(it.parentMenu.name)
                itemMenuIdList.add(it.id)
                menuKeyList.add(it.key)
                idsTimeList.add(it.updateTimestamp.toString())
            }
            return "${parentIdList.joinToString("#")}_${parentTypeList.joinToString("#")}_" +
                    "${itemMenuIdList.joinToString("#")}_${idsTimeList.joinToString("#")}_" +
                    menuKeyList.joinToString("#")
        }

    }

    override fun initView() {
        mPresenter.attachView(this)

        // False from ShareModel ends edit mode here. True is published by this fragment's own
        // long-press handler.
        shareModel.getDelete().observe(viewLifecycleOwner, Observer {
            if (it != null && !it) {
                clearSelection()
            }
        })
        // True clears the selection, disables download and unchecks everything. False checks every
        // item.
        shareModel.getChoose().observe(viewLifecycleOwner, Observer {
            if (it != null) {
                if (it) {
                    selectedMenus.clear()
                    downloadBt.isEnabled = false
                    adapter?.selectAll(false)
                } else {
                    adapter?.selectAll(true)
                }
            }
        })

        // The query always carries the device fields and "second"="true", plus exactly one filter.
        // A keyword wins over "recommend". Otherwise type becomes the key, so type "hot" with
        // menuType "2" adds "hot"="2".
        dataModel.data.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                this.isKeywordSearch = it.keyWord.isNotEmpty()
                val keyWord = it.keyWord
                val type = it.type
                val menuType = it.menuType

                // The request is skipped when the presenter has no attached view.
                mPresenter.rootView?.run {

                    showLoading()
                    with(hashMapOf<String, String>()) {
                        put("deviceType", UserInfo.device.deviceType)
                        put("deviceModel", UserInfo.device.deviceTypeName)
                        put("fry", UserInfo.device.cookModel.toString())
                        put("second", "true")
                        if (keyWord.isNotEmpty()) {
                            put("keyWord", keyWord)
                        } else if (type == "recommend") {
                            put("recommend", "true")
                        } else {
                            put(type, menuType)
                        }

                        // The subscription is handed to the presenter through addDisposable, so
                        // its lifetime is not tracked here.
                        mPresenter.mModelLazy.value.getMenuList(this)
                            .subscribe(
                                MenuListConsumer(this@run),
                                MenuListErrorConsumer(this@run)
                            ).let { mPresenter.addDisposable(it) }
                    }
                }
            }
        })

        // Three limits apply. Users passing checkUser(UserInfo) may send at most 10 items. Users
        // passing the "KAMCP101" check may send at most 5. Everyone else has no limit. Over the
        // limit only a toast shows, and the selection stays. For example, 6 items in the second
        // case are refused.
        downloadBt.setOnClickListener {
            if(TextFormatter.checkUser(UserInfo)) {
                if (selectedMenus.size > 10) {
                    Toast.makeText(activity, R.string.dish_num_error1, Toast.LENGTH_SHORT).show()
                } else {
                    idsModel.setData(joinSelectedIds())
                    clearSelection()
                    shareModel.setDelete(false)
                }
            }else if (TextFormatter.checkUser(UserInfo, "KAMCP101")) {
                if (selectedMenus.size > 5) {
                    Toast.makeText(activity, R.string.dish_num_error, Toast.LENGTH_SHORT).show()
                } else {
                    idsModel.setData(joinSelectedIds())
                    clearSelection()
                    shareModel.setDelete(false)
                }

            }else {
                idsModel.setData(joinSelectedIds())
                clearSelection()
                shareModel.setDelete(false)
            }
        }

        layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        // Starts with an empty list. activity!! requires the fragment to be attached.
        adapter = MenuListAdapter(activity!!, ArrayList())
        // A swipe-menu click sends one item without entering edit mode. The string uses the same
        // field order as joinSelectedIds.
        menuRv.setOnItemMenuClickListener { menuBridge, position ->
            menuBridge.closeMenu()
            val direction = menuBridge.direction // 左侧还是右侧菜单。
            val menuPosition = menuBridge.position // 菜单在RecyclerView的Item中的Position。
            // Guards against clicks arriving after the list became empty.
            if (adapter?.items.isNullOrEmpty()) return@setOnItemMenuClickListener
            val item = adapter?.items!![position]

            val simpleId = item.id
            val parentId = item.parentMenu.menuId
            val parentType = item.parentMenu.name
            val updateTimestamp = item.updateTimestamp.toString()
            // Single-item form: the same five fields as the batch string from joinSelectedIds.
            val str = "${parentId}_${parentType}_${simpleId}_${updateTimestamp}_${item.key}"
            idsModel.setData(str)
        }
        menuRv.layoutManager = layoutManager
        // Recomputes the whole selection from every item's isCheck. selectedMenus therefore
        // follows list order, not click order, and download is enabled only while at least one
        // item is checked.
        adapter?.checkedChangeListener = {
            bean, i, isChecked ->
            val item = adapter?.items?.get(i)
            item?.isCheck = isChecked
            selectedMenus.clear()
            adapter?.items?.forEach {
                if (it.isCheck)
                    selectedMenus.add(it)
            }
            downloadBt.isEnabled = selectedMenus.isNotEmpty()
        }
        // Only the first long press acts. It vibrates, broadcasts edit mode through ShareModel,
        // disables swipe menus and shows the download button disabled until an item is checked.
        menuRv.setOnItemLongClickListener {
            view, adapterPosition ->
            adapter?.run {
                if (!editMode) {
                    DeviceHelper.instance.vibrate(this@MenuListFragment.activity!!, 100)
                    editMode = true
                    shareModel.setDelete(true)
                    notifyDataSetChanged()
                    menuRv.isSwipeItemMenuEnabled = false // 编辑模式下禁用左滑menu功能
                    downloadBt.visible(true)
                    downloadBt.setEnabled(false)
                }
            }
        }

        // The detail screen opens only when ClickGuard.isFastClick returns true and the adapter is
        // not in edit mode.
        menuRv.setOnItemClickListener{
            view, position ->
            if (ClickGuard.isFastClick) {
                // 防止编辑模式触发点击事件
                adapter?.run {
                    if (editMode)
                        return@setOnItemClickListener
                }
                val item = adapter?.items?.get(position)
                val intent = Intent(activity, CookDetailActivity2::class.java)
                intent.putExtra("detail_id", item?.id)
                // The parent menu's id is passed as "id" and the item's own id as "detail_id". A
                // missing parent name becomes an empty string.
                intent.putExtra("id", item?.parentMenu?.id)
                intent.putExtra("name", item?.parentMenu?.name ?: "")
                startActivity(intent)
            }
        }
        initialMenus?.let {
            contentLl.visible(true)
            adapter?.items = it
        }
        // The adapter is attached last, after its listeners and any initial items are set.
        menuRv.adapter = adapter
    }


}
