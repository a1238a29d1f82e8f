/*
 * Shows the current device's collected menus in a swipeable list, and removes an entry when the
 * user swipes it or confirms the dialog for an entry whose parent menu status is false. Kodein
 * gives this activity one presenter, layout manager, adapter and confirmation dialog. initView
 * attaches the presenter before onResume asks it to load the list. The presenter answers through
 * the CollectionView callbacks: showCollections fills the adapter, and setCollectionLoading
 * removes the row at pendingPosition, so every cancel path must set that field before calling
 * cancelCollection2. EventBus events arrive only between onStart and onStop.
 */
package com.pelralia.lexy.ui.activity.standardization

import android.content.Intent
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.common.dialog.SureDialog
import com.pelralia.lexy.common.swipe.recyclerview.SwipeMenuCreator
import com.pelralia.lexy.common.swipe.recyclerview.SwipeMenuItem
import com.pelralia.lexy.common.swipe.recyclerview.SwipeRecyclerView
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mvp.model.bean.CollectionBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.ui.adapter.standradization.StdCollectionAdapter

import app.util.UiUtils.dp2px
import app.util.UiUtils.setVisible as setViewVisible
import app.util.UiUtils.toast as showToast
import app.util.UiUtils.startActivity

import app.common.ToastHelper
import app.mvp.view.CollectionView
import app.presenter.MyCollectionPresenter

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StdMyCollectionActivity : BaseActivity(), CollectionView {

    /**
     * Every binding is a singleton inside this activity's container, so the adapter attached to
     * the RecyclerView is the same object that showCollections and setCollectionLoading change.
     */
    override val kodein: Kodein = Kodein {
        bind<MyCollectionPresenter>() with singleton { MyCollectionPresenter() }
        bind<LinearLayoutManager>() with singleton { LinearLayoutManager(this@StdMyCollectionActivity,
            LinearLayoutManager.VERTICAL, false) }
        bind<StdCollectionAdapter>() with singleton { StdCollectionAdapter(this@StdMyCollectionActivity, mutableListOf(), R.layout.item_std_favorite_menu_list_layout) }

        bind<SureDialog>() with singleton { SureDialog(this@StdMyCollectionActivity) }
    }

    private val mPresenter by instance<MyCollectionPresenter>()
    private val layoutManager by instance<LinearLayoutManager>()
    private val mAdapter by instance<StdCollectionAdapter>()
    private val mDialog by instance<SureDialog>()

    private var isDialogShowing = false
    /**
     * These carry the chosen entry from the click handlers to the dialog's dismiss listener and to
     * setCollectionLoading; -1 means no row has been chosen yet.
     */
    private var pendingMenuId = ""
    private var pendingPosition = -1

    override fun showCollections(list: List<CollectionBean.DatasBean>) {
        // An empty result only swaps in the empty layout and leaves the adapter's data as it was.
        if (list.isEmpty()) {
            showList(false)
        } else {
            showList(true)
            mAdapter.data = list
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun showError(msg: String, resId: Int) {
        // A positive resource id shows that specific error; zero or a negative id falls back to
        // the generic network message.
        if (resId > 0)
            ToastHelper.showErrorMessage(this, resId)
        else
            showToast(R.string.net_error)
    }

    override fun setCollectionLoading(isLoading: Boolean) {
        if (isLoading){
            // Only true removes a row, the one at pendingPosition: after swiping row 2,
            // pendingPosition is 2 and that row is dropped. When the last row goes, the empty
            // layout is shown.
            mAdapter.remove(pendingPosition)
            if (mAdapter.data.isEmpty()){
                showList(false)
            }
        }
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun onRetry() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the presenter from calling back into this finished activity.
        mPresenter.detachView()
    }

    /**
     * 下载结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // Each non-empty list gets its own long toast: ["a","b"] shows "a,b" followed by the
        // download_success text.
        if (event.successList.isNotEmpty()) {
            showToast(text = event.successList.joinToString(",")
                    + getString(R.string.download_success), duration = Toast.LENGTH_LONG)
        }
        if (event.errorList.isNotEmpty()) {
            showToast(text = event.errorList.joinToString(",")
                    + getString(R.string.download_failed), duration = Toast.LENGTH_LONG)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this, formatUpdateResult(event)).show()
    }

    override fun onResume() {
        super.onResume()
        // Loading in onResume refreshes the list each time the user comes back from the menu list
        // or the detail screen.
        mPresenter.loadCollection(UserInfo.device.deviceId, true)
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with onStop, so the subscriber methods run only while the
        // activity is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun initView() {
        mPresenter.attachView(this)
        // Any dismissal of the confirmation dialog asks the presenter to cancel pendingMenuId, and
        // the presenter's answer then removes pendingPosition.
        mDialog.setOnDismissListener{
            isDialogShowing = false
            mPresenter.cancelCollection2(UserInfo.device.deviceId, pendingMenuId)
        }
    }

    override fun initData() {
        findViewById<TextView>(R.id.mTitleTv).setText(R.string.my_collection)
        findViewById<ImageView>(R.id.backIv).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.collectionTv).setOnClickListener {
            startActivity(StdMenuListActivity::class.java)
        }
        // Each row gets one right-side item that fills the row height and is 88dp wide.
        val swipeMenuCreator:SwipeMenuCreator = SwipeMenuCreator{_, rightMenu, _ ->
            SwipeMenuItem(this).apply {
                setBackgroundColor(resources.getColor(R.color.dish_orange))
                setTextColor(Color.WHITE)
                setHeight(ViewGroup.LayoutParams.MATCH_PARENT).setWidth(dp2px(this@StdMyCollectionActivity, 88))
                    .setText(getString(R.string.cancel_collect))
                rightMenu.addMenuItem(this) // 添加一个按钮到右侧侧菜单。
            }
        }
        findViewById<SwipeRecyclerView>(R.id.recyclerView).setSwipeMenuCreator(swipeMenuCreator)
        findViewById<SwipeRecyclerView>(R.id.recyclerView).setOnItemMenuClickListener{ menuBridge, adapterPosition ->
            menuBridge.closeMenu()
            val direction = menuBridge.direction // 左侧还是右侧菜单。
            val menuPosition = menuBridge.position // 菜单在RecyclerView的Item中的Position。
            val dataList = this.mAdapter.data
            // The guard skips the call when nothing is loaded. Storing adapterPosition first lets
            // setCollectionLoading remove the same row the user swiped.
            if (dataList != null && dataList.isNotEmpty()) {
                pendingPosition = adapterPosition
                mPresenter.cancelCollection2(UserInfo.device.deviceId, dataList[adapterPosition].menu.id)
            }
        }
        findViewById<SwipeRecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        findViewById<SwipeRecyclerView>(R.id.recyclerView).adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->
            val collect = mAdapter.data[position]
            // When the parent menu's status is true, the detail screen opens with the parent's id
            // and the entry's own id. Otherwise the entry is marked as pending and the
            // confirmation dialog is shown.
            if (collect.menu.parentMenu.status) {
                startActivity(Intent(this, StdCookDetailActivity2::class.java).apply {
                    putExtra("id", collect.menu.parentMenu.id)
                    putExtra("detail_id", collect.menu.id)
                    putExtra("is_shortcut", collect.menu.parentMenu.fastFood)
                    putExtra("name", collect.menu.parentMenu.name)
                })
            } else {
                pendingMenuId = collect.menu.id
                pendingPosition = position
                mDialog.show()
            }
        }

    }


    /**
     * The list and the empty layout are always shown in opposite states.
     */
    fun showList(isShow: Boolean) {
        findViewById<SwipeRecyclerView>(R.id.recyclerView).setViewVisible(isShow)
        findViewById<LinearLayout>(R.id.dataNullLayout).setViewVisible(!isShow)
    }


    override fun getLayoutId() = R.layout.activity_my_collection
}
