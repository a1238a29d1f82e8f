/*
 * Shows the current device's collected pressure-cooker menus in a swipeable list and lets the user
 * remove or open them. The presenter loads collections for UserInfo.device.deviceId on every
 * resume and calls back showMenuPage, which replaces the adapter's items and switches between the
 * list and the empty layout. The swipe action on a row sends a cancel request for that row's
 * menuId, and tapping a row opens a detail screen. Swipe-menu open and close events are copied
 * into each bean's isOpen flag so a rebound row keeps its state.
 */
package com.pelralia.lexy.ui.activity.pressure

import android.content.Intent
import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.SureDialog
import com.pelralia.lexy.common.swipe.recyclerview.SwipeMenuCreator
import com.pelralia.lexy.common.swipe.recyclerview.SwipeMenuItem
import com.pelralia.lexy.common.swipe.recyclerview.touch.MenuListener
import app.view.cook.SingleMenuPageView
import com.pelralia.lexy.mvp.model.bean.SingleMenuInfoBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.presenter.single.SingleMyCollectionPresenter
import com.pelralia.thesuns.ui.activity.PressureMenuActivity
import com.pelralia.lexy.ui.adapter.PressureCollectionAdapter

import app.util.UiUtils

import kotlinx.android.synthetic.main.activity_pressure_collection.*

import org.byteam.superadapter.OnItemClickListener
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class PressureCollectionActivity : BaseActivity(), SingleMenuPageView {

    /**
     * Kodein.lazy builds these bindings on first injected access, and each singleton gives this
     * activity one shared presenter, layout manager, adapter and dialog.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<SingleMyCollectionPresenter>() with singleton { SingleMyCollectionPresenter() }
        bind<LinearLayoutManager>() with singleton {
            LinearLayoutManager(this@PressureCollectionActivity, LinearLayoutManager.VERTICAL, false)
        }
        bind<PressureCollectionAdapter>() with singleton {
            // The adapter starts with an empty list; showMenuPage later replaces it with loaded
            // data.
            PressureCollectionAdapter(
                this@PressureCollectionActivity,
                ArrayList<SingleMenuInfoBean.DataBean>(),
                R.layout.item_pressure_menu
            )
        }
        bind<SureDialog>() with singleton { SureDialog(this@PressureCollectionActivity) }
    }

    private val mPresenter: SingleMyCollectionPresenter by instance()
    private val layoutManager: LinearLayoutManager by instance()
    private val mAdapter by instance<PressureCollectionAdapter>()
    private val mDialog by instance<SureDialog>()
    /**
     * Set from the swipe-menu click handler to the index of the row whose cancel action was
     * tapped.
     */
    private var clickedPosition: Int = 0
    private var lastSelectedId: String = ""
    private var isDismissing: Boolean = false

    override fun setPageLoading(page: Boolean) {
    }

    /**
     * An empty result only changes visibility and leaves the adapter's previous items in place. A
     * non-empty result is copied into a mutable list because the menu listeners below assign into
     * adapter.items by index.
     */
    override fun showMenuPage(list: List<SingleMenuInfoBean.DataBean>) {
        if (list.isEmpty()) {
            updateEmptyView(false)
        } else {
            updateEmptyView(true)
            mAdapter.items = list.toMutableList()
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * When true, asks the presenter to load again with false as the second argument, then shows
     * the connection-failed toast.
     */
    override fun setPageEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            mPresenter.loadOtherCollection(UserInfo.device.deviceId, false)
            UiUtils.showToast(this, R.string.connection_failed)
        }
    }

    override fun showError(msg: String, errorCode: Int) {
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
        // Balances the attachView call made in initView.
        mPresenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up collections added from PressureMenuActivity or
        // changed in PressureCookDetailActivity when the user returns.
        mPresenter.loadOtherCollection(UserInfo.device.deviceId, true)
    }

    override fun getLayoutId(): Int =
        R.layout.activity_pressure_collection

    override fun initView() {
        mPresenter.attachView(this)
        // On every dismissal, isDismissing is reset and a cancel request is sent with the device
        // id and lastSelectedId.
        mDialog.setOnDismissListener {
            isDismissing = false
            mPresenter.cancelOtherCollection2(UserInfo.device.deviceId, lastSelectedId)
        }
    }

    override fun initData() {
        mTitleTv.setText(R.string.my_collection)

        backIv.setOnClickListener {
            finish()
        }

        collectionTv.setOnClickListener {
            UiUtils.startActivity(this, PressureMenuActivity::class.java)
        }

        //set creator
        val swipeMenuCreator = SwipeMenuCreator { leftMenu, rightMenu, viewType ->
            val colorItem = SwipeMenuItem(this).apply {
                setTextColor(Color.WHITE)
                setBackground(resources.getDrawable(R.drawable.pressure_swipe_bg))
                // Height and width both pass 69 dp through UiUtils.dp2px, so the action item is
                // square.
                setHeight(UiUtils.dp2px(this@PressureCollectionActivity, 69))
                setWidth(UiUtils.dp2px(this@PressureCollectionActivity, 69))
                setText(getString(R.string.cancel_collect))
            }

            rightMenu.addMenuItem(colorItem) // 添加菜单到右侧。
        }
        recyclerView.setSwipeMenuCreator(swipeMenuCreator)

        //set onItemMenuClickListener
        recyclerView.setOnItemMenuClickListener { bridge, position ->
            bridge.closeMenu()

            val direction = bridge.direction // 左侧还是右侧菜单。
            val adapterPosition = bridge.position // RecyclerView的Item的position。
            val list = mAdapter.items
            // Ignores clicks while no data is loaded. The index comes from the listener's second
            // argument, not bridge.position, and is used directly on the adapter list.
            if (list != null && !list.isEmpty()) {
                clickedPosition = position
                mPresenter.cancelOtherCollection2(UserInfo.device.deviceId, list[position].menu.menuId)
            }
        }
        // The third callback argument indexes the adapter items. The detail screen gets the menu's
        // menuId under "detail_id" and the collection entry's own id under "id".
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, i: Int, position: Int) {
                val responseBean = mAdapter.items[position]

                Intent(this@PressureCollectionActivity, PressureCookDetailActivity::class.java).apply {
                    putExtra("detail_id", responseBean.menu.menuId)
                    putExtra("id", responseBean.id)
                    startActivity(this)
                }
            }
        })


        // Both handlers write isOpen back into the same list slot and refresh only that row. The
        // bounds check drops positions outside the current list, for example -1, or index 5 after
        // a reload left three items.
        recyclerView.setMenuListener(object : MenuListener {
            override fun onMenuCloseListener(position: Int) {
                val adapter = mAdapter
                if (adapter != null) {
                    val mList = adapter.items
                    if (position >= 0 && position < mList.size) {
                        val contentBean = mList[position]
                        contentBean.isOpen = false
                        mList[position] = contentBean
                        adapter.items = mList
                        adapter.notifyItemChanged(position)
                    }
                }
            }

            override fun onMenuOpenListener(position: Int) {
                val adapter = mAdapter
                if (adapter != null) {
                    val mList = adapter.items
                    if (position >= 0 && position < mList.size) {
                        // This handler casts the item to SingleMenuInfoBean.DataBean before
                        // setting isOpen, and the close handler above does not.
                        val contentBean = mList[position] as SingleMenuInfoBean.DataBean
                        contentBean.isOpen = true
                        mList[position] = contentBean
                        adapter.items = mList
                        adapter.notifyItemChanged(position)
                    }
                }
            }
        })

        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false


        // The layout manager and adapter are set after the swipe creator and all listeners are
        // attached.
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setAdapter(mAdapter)
    }

    /**
     * true shows recyclerView and hides dataNullLayout. false does the reverse.
     */
    private fun updateEmptyView(isNotEmpty: Boolean) {
        UiUtils.setVisible(recyclerView, isNotEmpty)
        UiUtils.setVisible(dataNullLayout, !isNotEmpty)
    }
}
