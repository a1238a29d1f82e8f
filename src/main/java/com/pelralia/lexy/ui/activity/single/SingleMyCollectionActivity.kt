/*
 * Shows the device's collected menus in a vertical list whose rows can be swiped to reveal a
 * cancel-collection action, and falls back to an empty-data layout when nothing is left. The
 * activity is the view of a presenter taken from a lazy Kodein container: it loads the list on
 * every resume and reports back through showMenuPage, setPageEmpty and showError. A swipe cancel
 * stores the row position first, so that setPageEmpty can remove that same row once the presenter
 * answers. Download results and message events arrive over EventBus only between onStart and
 * onStop.
 */
package com.pelralia.lexy.ui.activity.single

import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.common.dialog.SureDialog
import com.pelralia.lexy.common.swipe.recyclerview.OnItemMenuClickListener
import com.pelralia.lexy.common.swipe.recyclerview.SwipeMenuBridge
import com.pelralia.lexy.common.swipe.recyclerview.SwipeMenuItem
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mvp.model.bean.SingleMenuInfoBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.ui.adapter.SingleCollectionAdapter

import app.util.UiUtils

import app.view.cook.SingleMenuPageView
import com.pelralia.lexy.mvp.presenter.single.SingleMyCollectionPresenter
import app.common.ToastHelper

import kotlinx.android.synthetic.main.activity_my_collection.*

import org.byteam.superadapter.OnItemClickListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class SingleMyCollectionActivity : BaseActivity(), SingleMenuPageView {

    /**
     * Bindings are built on first access and each is a singleton, so the presenter, layout
     * manager, adapter and dialog are single instances for this activity.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<SingleMyCollectionPresenter>() with singleton { SingleMyCollectionPresenter() }
        bind<LinearLayoutManager>() with singleton {
            LinearLayoutManager(this@SingleMyCollectionActivity, RecyclerView.VERTICAL, false)
        }
        bind<SingleCollectionAdapter>() with singleton {
            SingleCollectionAdapter(this@SingleMyCollectionActivity,
                arrayListOf<SingleMenuInfoBean.DataBean>(), R.layout.item_menu_cook_layout)
        }
        bind<SureDialog>() with singleton {
            SureDialog(this@SingleMyCollectionActivity)
        }
    }

    private val mPresenter: SingleMyCollectionPresenter by instance()
    private val layoutManager: LinearLayoutManager by instance()
    private val mAdapter: SingleCollectionAdapter by instance()
    private val mDialog: SureDialog by instance()
    /**
     * Passed to loadCollection on each resume; the swipe cancel sets it to true and dismissing the
     * dialog sets it to false.
     */
    private var needRefresh = true // 是否需要实时更新我的收藏
    private var selectedId = "" // 被选中要取消收藏的id
    /**
     * Stays -1 until a swipe cancel stores the tapped adapter position, which setPageEmpty then
     * removes.
     */
    private var selectedPosition = -1 // 被选中要取消收藏的位置

    override fun onRetry() {

    }

    /**
     * An empty result only switches to the empty layout and leaves the adapter's old rows in
     * place; otherwise the adapter gets a mutable copy of the list.
     */
    override fun showMenuPage(list: List<SingleMenuInfoBean.DataBean>) {
        if (list.isEmpty()) {
            setDataVisible(false)
        } else {
            setDataVisible(true)
            mAdapter.dataList = list.toMutableList()
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * On true the row at selectedPosition is removed, and the empty layout shows only when that
     * removal leaves the adapter with no rows.
     */
    override fun setPageEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            mAdapter.removeItem(selectedPosition)
            if (mAdapter.dataList.isEmpty()) {
                setDataVisible(false)
            }
        }
    }

    override fun setPageLoading(isLoading: Boolean) {

    }

    override fun showError(msg: String, mCode: Int) {
        // A positive code gets the message that ToastHelper maps to it; zero or a negative code
        // falls back to the generic network-error toast.
        if (mCode > 0) {
            ToastHelper.showErrorMessage(this@SingleMyCollectionActivity, mCode)
        } else {
            UiUtils.showToast(this@SingleMyCollectionActivity, R.string.net_error)
        }
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * 提示菜谱下载结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        if (event.successList.isNotEmpty()) {
            // Names are joined with commas and the status text is appended, so a success list of A
            // and B gives "A,B" followed by the download_success string.
            val info = "${event.successList.joinToString(",")}${getString(R.string.download_success)}"
            UiUtils.showToast(this@SingleMyCollectionActivity, text = info, duration = 1)
        }
        if (event.errorList.isNotEmpty()) {
            val info = "${event.errorList.joinToString(",")}${getString(R.string.download_failed)}"
            UiUtils.showToast(this@SingleMyCollectionActivity, text = info, duration = 1)
        }
    }

    /**
     * 收到消息事件后弹出提醒框
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this@SingleMyCollectionActivity, formatUpdateResult(event)).show()
    }

    /**
     * Runs on first show and on every return to the foreground, so the list is reloaded each time
     * with the current needRefresh value.
     */
    override fun onResume() {
        super.onResume()
        mPresenter.loadCollection(UserInfo.device.deviceId, needRefresh)
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with onStop, so the MAIN-thread subscribers only fire while the
        // activity is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun initView() {
        // Attached here and detached in onDestroy, so presenter callbacks reach this view only
        // between those two calls.
        mPresenter.attachView(this@SingleMyCollectionActivity)
        mDialog.setOnDismissListener {
            needRefresh = false
            mPresenter.cancelCollection4(UserInfo.device.deviceId, selectedId)
        }
    }

    override fun getLayoutId(): Int
        = R.layout.activity_my_collection

    override fun initData() {
        mTitleTv.setText(R.string.my_collection)
        backIv.setOnClickListener {
            finish()
        }
        collectionTv.setOnClickListener {
            UiUtils.startActivity(this@SingleMyCollectionActivity, SingleMenuTypeActivity::class.java)
        }
        // Each row gets a single right-side item that is full row height and 88dp wide, with white
        // text on the dish_orange background.
        recyclerView.setSwipeMenuCreator { leftMenu, rightMenu, viewType ->
            val item = SwipeMenuItem(this@SingleMyCollectionActivity)
            item.setBackgroundColor(resources.getColor(R.color.dish_orange))
            item.setTextColor(Color.WHITE)
            item.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setWidth(UiUtils.dp2px(this@SingleMyCollectionActivity, 88))
                .setText(getString(R.string.cancel_collect))
            rightMenu.addMenuItem(item)
        }
        recyclerView.setOnItemMenuClickListener(object : OnItemMenuClickListener {
            override fun onItemClick(menuBridge: SwipeMenuBridge, adapterPosition: Int) {
                // Closes the opened swipe menu before the cancel request is sent.
                menuBridge.closeMenu()
                val direction = menuBridge.direction
                val position = menuBridge.position
                val list = mAdapter.dataList
                // The guard keeps the position lookup from running on an empty adapter list.
                if (!list.isNullOrEmpty()) {
                    selectedPosition = adapterPosition
                    needRefresh = true
                    // The menu id is read from the row at adapterPosition, while selectedPosition
                    // keeps that same index for setPageEmpty.
                    mPresenter.cancelCollection4(UserInfo.device.deviceId, list[adapterPosition].menu.id)
                }
            }
        })
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, viewType: Int, position: Int) {
                val bean = mAdapter.dataList[position]
            }
        })
    }

    /**
     * The list and the empty-data layout always show opposite visibility.
     */
    fun setDataVisible(visible: Boolean) {
        UiUtils.setViewVisible(recyclerView, visible)
        UiUtils.setViewVisible(dataNullLayout, !visible)
    }
}
