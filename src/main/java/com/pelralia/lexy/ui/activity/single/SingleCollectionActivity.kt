/*
 * Shows the device's saved single menus in a swipeable list, where swiping a row reveals one
 * right-side button that cancels that collection. The presenter, layout manager, adapter and
 * confirm dialog come from a lazy Kodein container, and initView attaches this activity as the
 * presenter's view before initData wires the list. Every onResume asks the presenter to reload the
 * collection for the current device, and the result arrives in showMenuPage, which switches
 * between the list and an empty layout. Between onStart and onStop, EventBus delivers download
 * results and update messages, and each one is shown as a toast or a dialog.
 */
package com.pelralia.lexy.ui.activity.single

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.view.cook.SingleMenuPageView
import com.pelralia.lexy.mvp.presenter.single.SingleMyCollectionPresenter
import app.common.ToastHelper
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.common.dialog.SureDialog
import com.pelralia.lexy.common.swipe.recyclerview.OnItemMenuClickListener
import com.pelralia.lexy.common.swipe.recyclerview.SwipeMenu
import com.pelralia.lexy.common.swipe.recyclerview.SwipeMenuBridge
import com.pelralia.lexy.common.swipe.recyclerview.SwipeMenuCreator
import com.pelralia.lexy.common.swipe.recyclerview.SwipeMenuItem
import com.pelralia.lexy.common.swipe.recyclerview.touch.MenuListener
import com.pelralia.lexy.common.swipe.recyclerview.widget.DefaultItemDecoration
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mvp.model.bean.SingleMenuInfoBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.ui.adapter.SingleCollectionAdapter
import app.util.UiUtils.dp2px
import app.util.UiUtils.setVisible as isVisible
import app.util.UiUtils.startActivity as launchActivity
import app.util.UiUtils.showToast
import kotlinx.android.synthetic.main.activity_my_collection.*
import org.byteam.superadapter.OnItemClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Acts as the presenter's view, so the presenter drives loading, errors and page data through the
 * overridden callbacks below.
 */
class SingleCollectionActivity : BaseActivity(), SingleMenuPageView {

    /**
     * 我的收藏界面
     */


    override val kodein: Kodein = Kodein.lazy {
        // Each binding is a singleton within this container, so every instance() delegate gets the
        // same object for the activity's lifetime, created on first access.
        bind<SingleMyCollectionPresenter>() with singleton {
            SingleMyCollectionPresenter()
        }

        bind<LinearLayoutManager>() with singleton {
            LinearLayoutManager(this@SingleCollectionActivity, RecyclerView.VERTICAL, false)
        }

        bind<SingleCollectionAdapter>() with singleton {
            // The adapter starts with an empty mutable list that showMenuPage later replaces.
            SingleCollectionAdapter(
                this@SingleCollectionActivity,
                mutableListOf<SingleMenuInfoBean.DataBean>(),
                R.layout.item_single_menu_cook_layout
            )
        }

        bind<SureDialog>() with singleton {
            SureDialog(this@SingleCollectionActivity)
        }


    }

    private val mPresenter: SingleMyCollectionPresenter by instance()


    private val layoutManager: LinearLayoutManager by instance()

    private val mAdapter: SingleCollectionAdapter by instance()

    //提示框
    private val mDialog: SureDialog by instance()

    /**
     * Reset to false whenever the confirm dialog is dismissed.
     */
    private var dialogDismissed = false


    /**
     * Row index of the most recent cancel tap from the swipe menu.
     */
    private var clickedPosition: Int = 0

    /**
     * Menu id passed to cancelCollection when the confirm dialog is dismissed.
     */
    private var menuId: String = ""

    override fun initView() {
        // Attached here and detached in onDestroy, so presenter callbacks reach this view only in
        // between.
        mPresenter.attachView(this)

        // Any dismissal, not just a confirming button, triggers cancelCollection for the current
        // menuId.
        mDialog.setOnDismissListener {
            dialogDismissed = false

            mPresenter.cancelCollection(UserInfo.device.deviceId, menuId)
        }
    }

    override fun initData() {

        mTitleTv.setText(R.string.my_collection)

        backIv.setOnClickListener { finish() }

        collectionTv.setOnClickListener { launchActivity(this, SingleMenuTypeActivity::class.java) }

        val mSwipeMenuCreator = object : SwipeMenuCreator {


            // The same single item is added to the right menu for every viewType, and the left
            // menu stays empty, so rows only swipe open to one side. The 134 by 78 dp size is
            // converted to pixels with dp2px.
            override fun onCreateMenu(swipeLeftMenu: SwipeMenu, swipeRightMenu: SwipeMenu, viewType: Int) {
                val swipeRightItem = SwipeMenuItem(this@SingleCollectionActivity)
                swipeRightItem.setBackgroundColor(resources.getColor(R.color.btn_bg))
                swipeRightItem.setTextColor(Color.WHITE)
                swipeRightItem.setBackground(resources.getDrawable(R.drawable.swipe_bg))
                swipeRightItem.setHeight(dp2px(this@SingleCollectionActivity, 134))
                    .setWidth(dp2px(this@SingleCollectionActivity, 78))
                    .setText(getString(R.string.cancel_collect))
                swipeRightMenu.addMenuItem(swipeRightItem) // 添加菜单到右侧。

            }
        }

        recyclerView.setSwipeMenuCreator(mSwipeMenuCreator)

        recyclerView.setOnItemMenuClickListener(object : OnItemMenuClickListener {
            override fun onItemClick(bridge: SwipeMenuBridge, position: Int) {
                // The menu is closed first, then the row's collection is cancelled straight away,
                // without the confirm dialog.
                bridge.closeMenu()

// 左侧还是右侧菜单：
                bridge.getDirection()

// 菜单在RecyclerView中的Position。
                bridge.getPosition()

                val data = mAdapter.items
                // The empty check keeps an index into a cleared list from being used, and position
                // is taken directly as the adapter index.
                if (!data.isNullOrEmpty()) {
                    clickedPosition = position
                    mPresenter.cancelCollection(UserInfo.device.deviceId, data[position].menu.menuId)
                }

            }

        })

        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, viewType: Int, position: Int) {
                val datas = mAdapter.items

                // The detail screen receives the menu's menuId as "id", its id as "detail_id" and
                // its name.
                val mBeans: SingleMenuInfoBean.DataBean = datas[position]
                startActivity(Intent(this@SingleCollectionActivity, SingleCookDetailActivity::class.java).also {
                    it.putExtra("id", mBeans.menu.menuId)
                    it.putExtra("detail_id", mBeans.menu.id)
                    it.putExtra("name", mBeans.menu.name)
                })
            }

        })

        recyclerView.setMenuListener(object : MenuListener {
            override fun onMenuCloseListener(position: Int) {
                mAdapter.items.run {
                    // Out-of-range positions, such as -1, leave the run block early, so nothing is
                    // changed or notified.
                    if (position < 0 || position >= size) return@run null
                    get(position).open = false
                    set(position, get(position))
                    mAdapter.items = this
                    // Only this row is rebound, so the adapter can redraw it from the bean's open
                    // flag.
                    mAdapter.notifyItemChanged(position)
                }
            }

            override fun onMenuOpenListener(position: Int) {
                mAdapter.items.run {
                    // Same bounds guard as on close, and the row is marked open before it is
                    // rebound.
                    if (position < 0 || position >= size) return@run null
                    get(position).open = true
                    set(position, get(position))
                    mAdapter.items = this
                    mAdapter.notifyItemChanged(position)
                }

            }

        })

        val mDecoration = DefaultItemDecoration(
            resources.getColor(R.color.main_background),
            Color.WHITE, dp2px(this, 8)
        )//分隔线

        // Change animations are switched off right after this, so the notifyItemChanged calls from
        // the menu listeners redraw the row without the default cross-fade.
        recyclerView.addItemDecoration(mDecoration)

        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        recyclerView.layoutManager = layoutManager

        recyclerView.adapter = mAdapter

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_collection
    }

    override fun onRetry() {

    }

    /**
     * An empty result hides the list and shows dataNullLayout but leaves the adapter's items as
     * they were. A non-empty result is copied into a new mutable list so the menu listeners can
     * set entries in place.
     */
    override fun showMenuPage(list: List<SingleMenuInfoBean.DataBean>) {
        if (list.isEmpty()) {
            setEmptyState(false)
        } else {
            setEmptyState(true)
            mAdapter.items = list.toMutableList()
            mAdapter.notifyDataSetChanged()
        }

    }

    override fun showError(msg: String, sId: Int) {
        // A positive sId is a string resource shown through ToastHelper, and any other value falls
        // back to the generic network-error toast.
        if (sId > 0) {
            ToastHelper.showErrorMessage(this, sId)
        } else {
            showToast(this, R.string.net_error)
        }
    }

    override fun setPageLoading(isLoading: Boolean) {

    }

    override fun setPageEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            // Reloads with false as the second argument, unlike the true used in onResume, and
            // also shows a connection-failed toast.
            mPresenter.loadCollection(UserInfo.device.deviceId, false)
            showToast(this, R.string.connection_failed)
        }


    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * Passing true shows the list and hides the empty layout, and passing false does the reverse.
     */
    fun setEmptyState(isShow: Boolean) {
        recyclerView.isVisible(isShow)
        dataNullLayout.isVisible(isShow.not())
    }


    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        // The names are joined with commas before the status text, so ["A","B"] becomes "A,B"
        // followed by the success string. The success and failure toasts are checked separately,
        // so a mixed result shows both.
        if (result.successList.isNotEmpty()) {
            showToast(
                this,
                text = result.successList.joinToString(",") + getString(R.string.download_success),
                duration = Toast.LENGTH_LONG
            )
        }
        if (result.errorList.isNotEmpty()) {
            showToast(
                this,
                text = result.errorList.joinToString(",") + getString(R.string.download_failed),
                duration = Toast.LENGTH_LONG
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(msg: MessageEvent) {
        // Every message event opens a new RemindDialog with the text from formatUpdateResult.
        RemindDialog(this, formatUpdateResult(msg)).show()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume means collections added on other screens, such as
        // SingleMenuTypeActivity, show up on return.
        mPresenter.loadCollection(UserInfo.device.deviceId, true)
    }

    override fun onStart() {
        super.onStart()
        // Registration is limited to the started state, and both subscribers use ThreadMode.MAIN
        // so they run on the main thread and can touch views directly.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }


}
