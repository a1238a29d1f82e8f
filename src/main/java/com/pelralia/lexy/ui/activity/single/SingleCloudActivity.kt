/*
 * Shows the cloud recipe list for the current device and lets the user remove an entry through a
 * right-side swipe menu. Each resume asks the presenter to load the list, which comes back through
 * showMenuPage; a swipe delete sends cancelCloud through the presenter's model with this activity
 * as the view. After a cancel, setPageLoading(true) hands the stored swiped row to the adapter and
 * shows the empty layout once the list is empty. EventBus delivers download results and update
 * messages on the main thread, but only between onStart and onStop.
 */
package com.pelralia.lexy.ui.activity.single

import android.content.Intent
import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import app.util.UiUtils as MeasureUtil
import app.util.UiUtils.startActivity as openActivity
import app.util.UiUtils.toast
import app.util.UiUtils.setVisible as visible

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.common.dialog.SureDialog
import com.pelralia.lexy.common.swipe.recyclerview.SwipeMenuCreator
import com.pelralia.lexy.common.swipe.recyclerview.SwipeMenuItem
import com.pelralia.lexy.common.swipe.recyclerview.touch.MenuListener
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import app.view.cook.SingleMenuPageView
import com.pelralia.lexy.mvp.model.bean.SingleMenuInfoBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.device.presenter.CodeConsumer
import app.device.presenter.MenuErrorConsumer2
import com.pelralia.lexy.mvp.presenter.single.SingleMyCollectionPresenter
import com.pelralia.lexy.ui.adapter.SingleCollectionAdapter
import app.common.ToastHelper

import kotlinx.android.synthetic.main.activity_single_cloud.*

import org.byteam.superadapter.OnItemClickListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * @Des：云端菜谱
 */
class SingleCloudActivity : BaseActivity(), SingleMenuPageView {
    override fun getLayoutId(): Int
        = R.layout.activity_single_cloud
    /**
     * Lazy container scoped to this activity instance, so each singleton binding gives one
     * presenter, layout manager, adapter and dialog per screen.
     */
    override val kodein = Kodein.lazy {
        bind<SingleMyCollectionPresenter>() with singleton { SingleMyCollectionPresenter() }
        bind<LinearLayoutManager>() with singleton { LinearLayoutManager(this@SingleCloudActivity, LinearLayoutManager.VERTICAL, false) }
        bind<SingleCollectionAdapter>() with singleton {
            SingleCollectionAdapter(this@SingleCloudActivity, ArrayList(), R.layout.item_single_menu_cook_layout)
        }
        bind<SureDialog>() with singleton { SureDialog(this@SingleCloudActivity) }
    }
    private val mPresenter: SingleMyCollectionPresenter by instance()
    private val layoutManager: LinearLayoutManager by instance()
    private val mAdapter: SingleCollectionAdapter by instance()
    private val mDialog: SureDialog by instance()

    /**
     * Row whose swipe menu was last tapped; it stays -1 until the first delete and is read by
     * setPageLoading after a cancel.
     */
    private var position: Int = -1
    private var id: String = ""

    private var dismiss: Boolean = false

    override fun onRetry() {

    }

    override fun initView() {
        mPresenter.attachView(this)

        // Runs on every dismissal of the confirm dialog and sends cancelCollection4 for the
        // current device with the stored id.
        mDialog.setOnDismissListener {
            dismiss = false
            mPresenter.cancelCollection4(UserInfo.device.deviceId, id)
        }
    }

    override fun initData() {
        mTitleTv.setText(R.string.my_cloud)
        backIv.setOnClickListener { finish() }
        collectionTv.setOnClickListener { openActivity(SingleMenuTypeActivity::class.java) }


        //添加滑动菜单数据
        val creator = SwipeMenuCreator { _, rightMenu, _ ->

            val deleteItem = SwipeMenuItem(this)

            deleteItem.setBackgroundColor(resources.getColor(R.color.btn_bg))
            deleteItem.setTextColor(Color.WHITE)
            deleteItem.setBackground(resources.getDrawable(R.drawable.swipe_bg))
            // Sizes are given in dp and converted to pixels for this screen's density.
            deleteItem.setHeight(MeasureUtil.dp2px(this, 134))
            deleteItem.setWidth(MeasureUtil.dp2px(this, 78))
            deleteItem.setText(getString(R.string.delete))
            rightMenu.addMenuItem(deleteItem)
        }

        //设置滑动菜单数据
        recyclerView.setSwipeMenuCreator(creator)
        //滑动菜单点击事件
        recyclerView.setOnItemMenuClickListener { menuBridge, adapterPosition ->
            // 任何操作必须先关闭菜单
            menuBridge.closeMenu()
            menuBridge.direction
            menuBridge.position

            // Only the first menu item is added, so every tap here is treated as the delete
            // action.
            val dataBean = mAdapter.data

            // With an empty list there is nothing to remove, so the tap does nothing.
            if (dataBean != null && dataBean.isNotEmpty()) {
                this.position = adapterPosition
                val deviceId = UserInfo.device.deviceId
                val menuId = dataBean[adapterPosition].menu.menuId
                // If the presenter's view is null, no request is sent and no loading dialog is
                // shown.
                val v = mPresenter.rootView as SingleMenuPageView?
                if (v != null) {
                    v.showLoading()
                    // The same view handles the response and any error through the two consumers.
                    val subscribe = mPresenter.getMode().cancelCloud(deviceId, menuId)
                        .subscribe(CodeConsumer(v), MenuErrorConsumer2(v))
                    // Registers the subscription with the presenter rather than keeping it here.
                    mPresenter.addDisposable(subscribe)

                }
            }
        }

        //滑动监听
        recyclerView.setMenuListener(object : MenuListener {
            override fun onMenuOpenListener(adapterPosition: Int) {
                val dataBean = mAdapter.data
                // Ignores positions outside the list, such as -1; with three rows, position 3
                // returns early.
                if (adapterPosition < 0 || adapterPosition >= dataBean.size) {
                    return
                }
                val bean = dataBean[adapterPosition]
                bean.open = true
                // Writes the flag, then refreshes only this row so the adapter can draw it as
                // open.
                dataBean[adapterPosition] = bean
                mAdapter.data = dataBean
                mAdapter.notifyItemChanged(adapterPosition)
            }

            override fun onMenuCloseListener(adapterPosition: Int) {
                val dataBean = mAdapter.data
                if (adapterPosition < 0 || adapterPosition >= dataBean.size) {
                    return
                }
                val bean = dataBean[adapterPosition]
                bean.open = false
                dataBean[adapterPosition] = bean
                mAdapter.data = dataBean
                mAdapter.notifyItemChanged(adapterPosition)

            }

        })

        //关闭条目变更动画
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        //设置适配间条目点击事件
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, viewType: Int, position: Int) {
                // Passes menu.menuId as "id", menu.id as "detail_id" and the menu name to the
                // detail screen.
                val dataBean = mAdapter.data[position]

                val intent = Intent(this@SingleCloudActivity, SingleCookDetailActivity::class.java)
                intent.putExtra("id", dataBean.menu.menuId)
                intent.putExtra("detail_id", dataBean.menu.id)
                intent.putExtra("name", dataBean.menu.name)
                startActivity(intent)
            }
        })

    }

    override fun showMenuPage(singleMenuInfo: List<SingleMenuInfoBean.DataBean>) {
        if (singleMenuInfo.isEmpty()) {
            // Here true means the list is shown and false means the empty layout is shown, so an
            // empty result shows only the empty layout.
            setEmptyState(false)
        } else {
            setEmptyState(true)

            // Replaces the adapter's whole list and redraws every row.
            mAdapter.data = singleMenuInfo
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun showError(msg: String, code: Int) {
        // A positive code shows the message mapped to that code; zero or negative shows the
        // generic network error.
        if (code > 0) {
            ToastHelper.showErrorMessage(this, code)
        } else {
            toast(R.string.net_error)
        }
    }

    override fun setPageLoading(isCancelCollection: Boolean) {
        if (isCancelCollection) {
            // Uses the row stored by the last swipe delete; before any delete it is still -1.
            mAdapter.setSelectedPosition(position)
            if (mAdapter.data.isEmpty()) {
                setEmptyState(false)
            }
        }
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun setPageEmpty(isReLoad: Boolean) {
        // A true flag reloads the list for the current device; false leaves the page as it is.
        if (isReLoad) {
            val deviceId = UserInfo.device.deviceId
            //界面加载
            mPresenter.loadCloudList(deviceId)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        // Each non-empty list becomes one toast; for example, ["A","B"] shows "A,B" followed by
        // the success text.
        val successList = result.successList
        val errorList = result.errorList
        if (successList.isNotEmpty()) {
            toast(text = successList.joinToString(",") + getString(R.string.download_success), duration = 1)
        }
        if (errorList.isNotEmpty()) {
            toast(text = errorList.joinToString(",") + getString(R.string.download_failed), duration = 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Each message event opens a new reminder dialog with text built from the event.
        RemindDialog(this, formatUpdateResult(event)).show()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the list after returning from the type or detail
        // screens.
        mPresenter.loadCloudList(UserInfo.device.deviceId)
    }

    override fun onStart() {
        super.onStart()
        // Registration here and removal in onStop keep the two subscriber methods from running
        // while the activity is stopped.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * True shows the list and hides the empty layout; false does the opposite.
     */
    fun setEmptyState(emptyState: Boolean) {
        recyclerView.visible(emptyState)
        dataNullLayout.visible(!emptyState)
    }
}
