/*
 * Shows the shortcut menu list for the current device type and opens a cook detail screen when an
 * entry is tapped. Kodein lazily builds one adapter, presenter and layout manager for the
 * activity. initView attaches the presenter, wires the RecyclerView and requests the list, whose
 * results come back through the ShortcutListView callbacks. Download and update messages arrive
 * over EventBus only between onStart and onStop, and the presenter is detached in onDestroy.
 */
package com.pelralia.lexy.ui.activity

import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mvp.model.bean.ShortcutBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.presenter.ShortcutConsumer
import app.presenter.ShortcutErrorConsumer
import app.presenter.ShortcutPresenter2 as ShortcutPresenter
import app.mvp.view.ShortcutListView
import com.pelralia.lexy.ui.adapter.ShortcutAdapter
import app.common.ClickGuard
import app.common.ToastHelper
import app.util.UiUtils
import kotlinx.android.synthetic.main.activity_shortcut.*
import org.byteam.superadapter.OnItemClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * 快捷菜单列表
 */

class ShortcutActivity : BaseActivity(), ShortcutListView {

    /**
     * Singletons are scoped to this Kodein instance, so each activity holds its own adapter,
     * presenter and layout manager, each created on first use.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<ShortcutAdapter>() with singleton { ShortcutAdapter(this@ShortcutActivity, arrayListOf()) }
        bind<ShortcutPresenter>() with singleton { ShortcutPresenter() }
        bind<LinearLayoutManager>() with singleton { LinearLayoutManager(this@ShortcutActivity) }
    }

    private val mAdapter: ShortcutAdapter by instance()
    private val mPresenter: ShortcutPresenter by instance()
    private val layoutManager: LinearLayoutManager by instance()

    override fun getLayoutId(): Int = R.layout.activity_shortcut

    override fun onRetry() {

    }

    /**
     * Replaces the whole adapter list and redraws every row; the list starts empty from the
     * binding.
     */
    override fun showShortcuts(list: List<ShortcutBean.DatasBean>) {
        mAdapter.datas = list
        mAdapter.notifyDataSetChanged()
    }

    /**
     * A positive code selects a code-specific message; zero or negative codes show the generic
     * network error.
     */
    override fun showError(msg: String, code: Int) {
        if (code > 0) {
            ToastHelper.showErrorMessage(this, code)
        } else {
            UiUtils.showToast(this, R.string.net_error)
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
     * Each non-empty list produces its own long toast, so a mixed result shows two toasts. For a
     * successList of A and B, the text is "A,B" followed by the download_success string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        if (event.successList.isNotEmpty()) {
            UiUtils.showToast(this, 0, event.successList.joinToString(",") + getString(R.string.download_success), Toast.LENGTH_LONG)
        }
        if (event.errorList.isNotEmpty()) {
            UiUtils.showToast(this, 0, event.errorList.joinToString(",") + getString(R.string.download_failed), Toast.LENGTH_LONG)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this, formatUpdateResult(event)).show()
    }

    /**
     * Registering here and unregistering in onStop means events posted while the screen is hidden
     * are not delivered to it.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun initView() {
        mPresenter.attachView(this)
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, viewType: Int, position: Int) {
                if (!ClickGuard.canClick()) return
                val data = mAdapter.datas[position]
                val intent = Intent(this@ShortcutActivity, CookDetailActivity2::class.java)
                intent.putExtra("id", data.id)
                intent.putExtra("name", data.name)
                // Sends the tapped entry's id and name, read from the adapter's current list, plus
                // is_shortcut set to true.
                intent.putExtra("is_shortcut", true)
                startActivity(intent)
            }
        })
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter

        // The list is requested for the device type name held in UserInfo at this moment. The
        // loading dialog is shown first, and the subscription is handed to the presenter with
        // addDisposable.
        val type = UserInfo.device.deviceTypeName
        mPresenter.rootView?.showLoading()
        val disposable = mPresenter.mModel.getShortcutList(type)
                .subscribe(ShortcutConsumer(mPresenter), ShortcutErrorConsumer(mPresenter))
        mPresenter.addDisposable(disposable)
    }

    override fun initData() {
        mTitleTv.setText(R.string.shortcut_menu)
        backIv.setOnClickListener { finish() }
    }

}
