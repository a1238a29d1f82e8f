/*
 * Shows the user's cooking records in a list whose rows can be swiped open to reveal a delete
 * button. The presenter loads records and hands them back through showRecords, which fills the
 * adapter. Swiping to delete, or tapping a record whose parent menu is disabled and then closing
 * the dialog, calls deleteRecord2. A successful delete comes back through setRecordLoading, which
 * reloads the list. While the screen is started, EventBus delivers download results and update
 * messages, which appear as toasts and a dialog.
 */
package com.pelralia.lexy.ui.activity

import android.content.Intent
import android.graphics.Color
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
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
import com.pelralia.lexy.mvp.model.bean.RecordBean
import app.presenter.CookRecordPresenter
import app.mvp.view.RecordView
import com.pelralia.lexy.ui.adapter.CookRecordAdapter
import app.common.ClickGuard
import app.common.ToastHelper
import app.util.UiUtils.dp2px
import app.util.UiUtils.showToast
import kotlinx.android.synthetic.main.activity_cook_history.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class CookHistoryActivity : BaseActivity(), RecordView {

    /**
     * Every binding is a singleton inside this lazy container, so each by instance() property gets
     * the same object for the activity's lifetime. The adapter starts with an empty list.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<CookRecordPresenter>() with singleton { CookRecordPresenter() }
        bind<LinearLayoutManager>() with singleton {
            LinearLayoutManager(this@CookHistoryActivity, LinearLayoutManager.VERTICAL, false)
        }
        bind<CookRecordAdapter>() with singleton {
            CookRecordAdapter(
                this@CookHistoryActivity,
                ArrayList<RecordBean.DatasBean>(),
                R.layout.item_cook_record_layout
            )
        }
        bind<SureDialog>() with singleton { SureDialog(this@CookHistoryActivity) }
    }

    val mPresenter: CookRecordPresenter by instance()

    private val layoutManager: LinearLayoutManager by instance()

    private val mAdapter: CookRecordAdapter by instance()

    private val mDialog: SureDialog by instance()

    private var selectedPosition = 0

    private var selectedColor = 0

    /**
     * Id of the record picked by a tap. It is deleted when mDialog is dismissed.
     */
    private var deleteId = ""

    /**
     * Swipe deletes set this to true and dialog deletes set it to false. setRecordLoading reads it
     * to decide whether to show the delete-success toast.
     */
    private var showToast = true

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop means events arrive only while the
        // activity is visible, and always on the main thread.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        // Names are joined with commas before the suffix, so a successList of a and b gives "a,b"
        // followed by the download_success text.
        if (result.successList.isNotEmpty()) {
            showToast(
                msg = result.successList.joinToString(",") + getString(R.string.download_success),
                duration = Toast.LENGTH_LONG
            )
        }
        if (result.errorList.size > 0) {
            showToast(
                msg = result.errorList.joinToString(",") + getString(R.string.download_failed),
                duration = Toast.LENGTH_LONG
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        val dlg = RemindDialog(this, formatUpdateResult(event))
        dlg.show()
    }

    override fun initView() {
        // The view is attached before initData calls loadRecordList, so presenter callbacks have a
        // target.
        mPresenter.attachView(this)
        // initData reads this colour for the divider decoration, so it has to be set first.
        selectedColor = resources.getColor(R.color.main_background)
    }

    override fun initData() {
        mTitleTv.setText(R.string.cooking_record)

        statusView = multipleStatusView

        backIv.setOnClickListener { finish() }

        // 菜单创建器。在Item要创建菜单的时候调用。
        val swipeMenuCreator = SwipeMenuCreator { lefrMenu, rightMenu, i ->
            val width = dp2px(this@CookHistoryActivity, 88)
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            val deleteItem = SwipeMenuItem(this)
                .setBackgroundColor(resources.getColor(R.color.btn_bg))
                .setText(getString(R.string.delete))
                .setTextColor(Color.WHITE)
                .setBackground(resources.getDrawable(R.drawable.swipe_bg))
                .setHeight(height)
                .setWidth(width)
            rightMenu.addMenuItem(deleteItem)
        }
        recordRv.setSwipeMenuCreator(swipeMenuCreator)

        // 菜单点击监听。
        recordRv.setOnItemMenuClickListener { menuBridge, adapterPosition ->
            menuBridge.closeMenu()
            val direction = menuBridge.direction
            val menuPosition = menuBridge.position
            val list = mAdapter.data
            if (list != null && list.isNotEmpty()) {
                showToast = true
                // adapterPosition indexes mAdapter.data directly, and the success toast is turned
                // on for this path.
                mPresenter.deleteRecord2(list[adapterPosition].id)
            }
        }
        recordRv.setMenuListener(object : MenuListener {
            override fun onMenuCloseListener(adapterPosition: Int) {
                val list = mAdapter.data
                // Positions outside the current data are skipped, so a callback for a row removed
                // by a reload cannot index past the list.
                if (adapterPosition in list.indices) {
                    val data = mAdapter.data[adapterPosition]
                    // The open state is stored on the bean itself so the adapter can redraw the
                    // row correctly when it is rebound.
                    data.isOpen = false
                    list[adapterPosition] = data
                    mAdapter.data = list
                }
                mAdapter.notifyItemChanged(adapterPosition)
            }

            override fun onMenuOpenListener(adapterPosition: Int) {
                val list = mAdapter.data
                if (adapterPosition in list.indices) {
                    val data = mAdapter.data[adapterPosition]
                    data.isOpen = true
                    list[adapterPosition] = data
                    mAdapter.data = list
                    mAdapter.notifyItemChanged(adapterPosition)
                }
            }
        })

        val dividerHeight = dp2px(this, 8)
        val itemDecoration =
            DefaultItemDecoration(selectedColor, Color.WHITE, dividerHeight)
        recordRv.addItemDecoration(itemDecoration)

        (recordRv.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        recordRv.layoutManager = layoutManager
        recordRv.adapter = mAdapter
        // The first load runs only after the layout manager and adapter are attached, so
        // showRecords always has a list to fill.
        mPresenter.loadRecordList(true)

        mAdapter.setOnItemClickListener({ _, _, position ->
            if (ClickGuard.isFastClick) {
                // When the parent menu's status is true, the detail screen opens with the parent
                // id, this record's menu id, the fastFood flag and the name. Otherwise the record
                // is remembered and the dialog is shown.
                if (mAdapter.data[position].menu.parentMenu.status) {
                    val intent = Intent(this, CookDetailActivity2::class.java)
                    intent.putExtra("id", mAdapter.data[position].menu.parentMenu.id)
                    intent.putExtra("detail_id", mAdapter.data[position].menu.id)
                    intent.putExtra("is_shortcut", mAdapter.data[position].menu.parentMenu.fastFood)
                    intent.putExtra("name", mAdapter.data[position].menu.parentMenu.name)
                    startActivity(intent)
                } else {
                    selectedPosition = position
                    deleteId = mAdapter.data[position].id
                    mDialog.show()
                }
            }
        })

        // This runs on every dismissal of the dialog and deletes deleteId with the success toast
        // turned off.
        mDialog.setOnDismissListener {
            showToast = false
            mPresenter.deleteRecord2(deleteId)
        }
    }

    override fun showError(msg: String, code: Int) {
        // A positive code is passed to ToastHelper for a specific message. A code of zero or below
        // shows the generic network error.
        if (code > 0) {
            ToastHelper.showErrorMessage(this, code)
        } else {
            showToast(R.string.net_error)
        }
    }

    override fun setRecordLoading(delResult: Boolean) {
        // After a successful delete the list is reloaded with false. A failed delete leaves the
        // list unchanged.
        if (delResult) {
            mPresenter.loadRecordList(false)
            if (showToast)
                showToast(R.string.delete_success1)
        }
    }

    override fun showRecords(list: List<RecordBean.DatasBean>) {
        // An empty result only switches to the empty state and leaves the adapter's previous data
        // in place.
        if (list.isNotEmpty()) {
            statusView?.showContent()
            mAdapter.data = list
            mAdapter.notifyDataSetChanged()
        } else {
            statusView?.showEmpth()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cook_history
    }

    override fun onRetry() {
        //多状态中的重试
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This detaches the view that initView attached, so the presenter holds no reference after
        // destruction.
        mPresenter.detachView()
    }

}
