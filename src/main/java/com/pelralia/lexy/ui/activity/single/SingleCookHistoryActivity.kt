/*
 * Shows the cooking-history list for the current device's MAC and lets the user swipe an entry to
 * delete it or tap it to open its detail screen. The presenter loads and deletes records and
 * reports back through the SingleMenuListView callbacks, which fill the adapter or switch the
 * status view. The presenter, layout manager, adapter and dialog come from this activity's own
 * Kodein container. While the activity is started it also listens on EventBus for download results
 * and other messages and shows them as toasts or a dialog.
 */
package com.pelralia.lexy.ui.activity.single

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.util.UiUtils
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.common.dialog.SureDialog
import com.pelralia.lexy.common.swipe.recyclerview.SwipeMenuCreator
import com.pelralia.lexy.common.swipe.recyclerview.SwipeMenuItem
import com.pelralia.lexy.common.swipe.recyclerview.touch.MenuListener
import com.pelralia.lexy.common.swipe.recyclerview.widget.DefaultItemDecoration
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import app.view.cook.SingleMenuListView
import com.pelralia.lexy.mvp.model.bean.SingleMenuInfoBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.device.presenter.CookRecordPresenter as SingleCookRecordPresenter
import com.pelralia.lexy.ui.adapter.SingleHistoryAdapter
import app.common.ClickGuard
import app.common.ToastHelper
import kotlinx.android.synthetic.main.activity_cook_history.*
import org.byteam.superadapter.OnItemClickListener as EasyRVItemClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class SingleCookHistoryActivity : BaseActivity(), SingleMenuListView {

    /**
     * Each binding is a singleton within this container, so every delegate below resolves to one
     * shared instance per activity, created on first access.
     */
    override val kodein = Kodein {
        bind<SingleCookRecordPresenter>() with singleton { SingleCookRecordPresenter() }
        bind<LinearLayoutManager>() with singleton {
            LinearLayoutManager(this@SingleCookHistoryActivity, LinearLayoutManager.VERTICAL, false)
        }
        bind<SingleHistoryAdapter>() with singleton {
            SingleHistoryAdapter(this@SingleCookHistoryActivity,
                    ArrayList(),R.layout.item_single_menu_cook_history_layout)
        }
        bind<SureDialog>() with singleton {SureDialog(this@SingleCookHistoryActivity) }
    }

    private val mPresenter: SingleCookRecordPresenter by instance()
    private val layoutManager: LinearLayoutManager by instance()
    private val mAdapter: SingleHistoryAdapter by instance()

    private val mDialog: SureDialog by instance()
    private var pendingDeviceId: String = ""
    /**
     * Decides whether a successful delete shows a toast: swipe deletes set it to true, and the
     * dialog dismiss path sets it to false.
     */
    private var showDeleteResult = true

    override fun initView() {
        // Attaching here lets the presenter deliver callbacks from the loadHistory call in
        // initData; detachView in onDestroy ends that link.
        mPresenter.attachView(this)
        mainBackgroundColor = resources.getColor(R.color.main_background)
    }

    override fun initData() {
        mTitleTv.setText(R.string.cooking_record)
        statusView = multipleStatusView
        backIv.setOnClickListener { finish() }

        // 设置菜单创建器。
        val swipeMenuCreator = SwipeMenuCreator { swipeLeftMenu, swipeRightMenu, viewType ->
            val width = UiUtils.dp2px(this, 88)

            val rightItem = SwipeMenuItem(this)
                    .setBackgroundColor(resources.getColor(R.color.btn_bg))
                    .setTextColor(Color.WHITE)
                    .setBackground(resources.getDrawable(R.drawable.swipe_bg))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setWidth(width).apply {
                        setText(getString(R.string.delete))
                    }
            swipeRightMenu.addMenuItem(rightItem) // 添加一个按钮到右侧菜单。
        }

        recordRv.setSwipeMenuCreator(swipeMenuCreator)

        //设置菜单事件监听器
        recordRv.setOnItemMenuClickListener { menuBridge, adapterPosition ->
            // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
            menuBridge.closeMenu()

            val direction = menuBridge.direction // 左侧还是右侧菜单。
            val menuPosition = menuBridge.position // 菜单在Item中的Position。
            // Only an empty list is guarded against, so adapterPosition must index the current
            // data. For example, swiping row 2 of five records deletes the record whose id is
            // data[2].id.
            mAdapter.data?.let {
                if (it.isNotEmpty()) {
                    showDeleteResult = true
                    mPresenter.deleteRecord(it[adapterPosition].id)
                }

            }
        }

        // 菜单开关时同步条目的展开状态并刷新该条目。
        recordRv.setMenuListener(object : MenuListener {
            override fun onMenuCloseListener(position: Int) {
                mAdapter?.apply {
                    val data = this.data
                    if (position >= 0 && position < data.size) {
                        data[position] = data[position].apply { open = false }
                        this.data = data
                    }
                    this.notifyItemChanged(position)
                }
            }

            override fun onMenuOpenListener(position: Int) {
                mAdapter?.apply {
                    val data = this.data
                    if (position >= 0 && position < data.size) {
                        data[position] = data[position].apply { open = true }
                        this.data = data
                        this.notifyItemChanged(position)
                    }
                }
            }
        })

        // Uses mainBackgroundColor, so initView must have run first. Otherwise the divider gets 0,
        // which is a transparent colour int.
        val dividerDecoration = DefaultItemDecoration(mainBackgroundColor, Color.WHITE, UiUtils.dp2px(this, 8))
        recordRv.addItemDecoration(dividerDecoration)//添加分割线。
        (recordRv.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false//关闭条目变更动画

        recordRv.layoutManager = layoutManager//设置布局管理器。
        recordRv.adapter = mAdapter//设置为Adapter。
        mPresenter.loadHistory(UserInfo.device.mac)

        mAdapter.setOnItemClickListener(object : EasyRVItemClickListener {
            override fun onItemClick(view: View?, viewType: Int, dataPosition: Int) {
                // When ClickGuard.guard() returns false the tap is ignored. Otherwise the detail
                // screen gets the menu's menuId as "id", its id as "detail_id", and its name.
                if (!ClickGuard.guard()) {

                } else {
                    val singleMenuInfo: SingleMenuInfoBean.DataBean = mAdapter.data.get(dataPosition)
                    val intent = Intent(this@SingleCookHistoryActivity, SingleCookDetailActivity::class.java)
                    intent.putExtra("id", singleMenuInfo.menu.menuId)
                    intent.putExtra("detail_id", singleMenuInfo.menu.id)
                    intent.putExtra("name", singleMenuInfo.menu.name)
                    startActivity(intent)
                }
            }
        })
        // 弹窗关闭后删除记录，不提示删除结果。
        mDialog.setOnDismissListener {
            showDeleteResult = false
            mPresenter.deleteRecord(pendingDeviceId)
        }
    }

    override fun onRetry() {

    }

    override fun getLayoutId(): Int = R.layout.activity_cook_history

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * Only the true case does anything. It reloads the history for the same device MAC and shows
     * the delete-success toast unless showDeleteResult was cleared by the dialog path.
     */
    override fun setEmptyVisible(isVisible: Boolean) {
        if (isVisible) {
            mPresenter.loadHistory(UserInfo.device.mac)
            if(showDeleteResult){
                UiUtils.showToast(this, R.string.delete_success1)
            }
        }
    }

    /**
     * An empty list switches the status view to its empty state and leaves the adapter's previous
     * data in place. A non-empty list replaces the data and refreshes every row.
     */
    override fun showSingleMenuList(list: List<SingleMenuInfoBean.DataBean>) {

        if (list.isNotEmpty()) {
            statusView?.showContent()
            mAdapter.data = list
            mAdapter.notifyDataSetChanged()
        }else{
            statusView?.showEmpth()
        }

    }

    /**
     * Positive codes are turned into a message by ToastHelper. Zero or negative codes show the
     * generic network-error text, and msg is not displayed.
     */
    override fun showError(msg: String, code: Int) {
        if (code > 0) {
            ToastHelper.showErrorMessage(this, code)
        }else{
            UiUtils.showToast(this, R.string.net_error)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Runs on the main thread, so toasts are safe here. For example, a successList of ["A","B"]
     * shows "A,B" followed by the download-success string, and failures get a separate long toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        if (event.successList.isNotEmpty()) {
            UiUtils.showToast(this,
                    text = event.successList.joinToString(",") + getString(R.string.download_success),
                    duration = Toast.LENGTH_LONG)
        }
        if (event.errorList.isNotEmpty()) {
            UiUtils.showToast(this,
                    text = event.errorList.joinToString(",") + getString(R.string.download_failed),
                    duration = Toast.LENGTH_LONG)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this, formatUpdateResult(event)).show()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Filled from resources in initView and read when the divider decoration is built.
     */
    private var mainBackgroundColor = 0


}
