/*
 * Runs the add-device screen, where the user either picks a device type from a three-column grid
 * or types a serial number into an input field. Kodein builds the presenter, adapter, grid layout
 * manager and text watcher on first use. The presenter is attached and asked for device types in
 * initData, and it fills the grid through showDeviceTypes. Picking a type stores it in
 * UserInfo.addDeviceInfo before moving on, and the scan icon goes through a camera permission
 * request before opening the scanner. EventBus events arrive only between onStart and onStop and
 * are shown as dialogs or toasts.
 */
package com.pelralia.lexy.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mvp.model.bean.DeviceListBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.presenter.DeviceListPresenter
import com.pelralia.lexy.mvp.view.AddDeviceListView
import com.pelralia.lexy.ui.adapter.AddDeviceListAdapter

import app.util.UiUtils.singleClick as onClick
import app.util.UiUtils.toast
import app.util.UiUtils.startActivity

import kotlinx.android.synthetic.main.activity_add_device_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

import pub.devrel.easypermissions.EasyPermissions

class AddDeviceListActivity : BaseActivity(), AddDeviceListView,
    View.OnClickListener {

    /**
     * The container is built lazily, so bindings are only registered when the first delegated
     * property below is read.
     */
    override val kodein: Kodein = Kodein.lazy {
        bindComponentFactory()
    }

    private val listener: TextWatcher by instance()

    /**
     * Each binding uses a provider, which makes a new instance on every lookup, but each property
     * delegate here resolves only once, so the activity keeps one of each.
     */
    private fun Kodein.Builder.bindComponentFactory() {
        bind<DeviceListPresenter>() with provider { DeviceListPresenter() }

        bind<AddDeviceListAdapter>() with provider {
            AddDeviceListAdapter(
                this@AddDeviceListActivity,
                arrayListOf(),
                R.layout.item_add_device_layout
            )
        }

        bind<GridLayoutManager>() with provider {
            GridLayoutManager(this@AddDeviceListActivity, 3, RecyclerView.VERTICAL, false)
        }

        bind<TextWatcher>() with provider { TextChangeListener(this@AddDeviceListActivity) }
    }

    /**
     * Keeps the next button enabled only while the serial field holds text, for example typing "A"
     * enables it and deleting it disables it again.
     */
    private class TextChangeListener(private val factory: AddDeviceListActivity) : TextWatcher {

        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(sq: CharSequence?, start: Int, count: Int, after: Int) {
            updateNextButton()
        }

        private fun updateNextButton() {
            factory.next.isEnabled = factory.snEt.text.isNotEmpty()
        }

    }

    private val mPresenter: DeviceListPresenter by instance()

    private val mAdapter: AddDeviceListAdapter by instance()

    private val gridLayoutManager: GridLayoutManager by instance()

    /**
     * Resolved lazily, so this lookup only runs if mDialog is read.
     */
    private val mDialog: RemindTwoButtonDialog by instance()

    override fun getLayoutId(): Int = R.layout.activity_add_device_list

    fun initEvent() {

    }

    /**
     * The click listeners and the watcher go through the delegated properties, so the Kodein
     * bindings are first resolved here.
     */
    override fun initView() {
        snEt.addTextChangedListener(listener)
        backIv.setImageResource(R.drawable.common_icon_close)
        rightIconIv.setImageResource(R.drawable.common_nav_icon_scan_code)
        rightIconIv.isVisible = true
        mTitleTv.setText(R.string.add_device)
        backIv.setOnClickListener(this)
        rightIconIv.onClick(this)
        searchTv.onClick(this)
        next.setOnClickListener(this)
        // Copies the tapped type's type and materialNumber into the shared UserInfo.addDeviceInfo
        // before opening the next step, so later screens read the choice from there.
        mAdapter.setOnItemClickListener { itemView, viewType, layoutPosition ->
            val type = mAdapter.data[layoutPosition]
            UserInfo.addDeviceInfo.type = type.type
            UserInfo.addDeviceInfo.materialNumber = type.materialNumber
            startActivity<DistributionExplainActivity>()
        }
        // The two radio options swap which layout is visible: addTv shows the type grid, and
        // searchTv shows the serial input.
        typeGroup.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.addTv -> {
                    inputLayout.isVisible = false
                    listLayout.isVisible = true
                }
                R.id.searchTv -> {
                    inputLayout.isVisible = true
                    listLayout.isVisible = false
                }
            }
        }
    }

    override fun initData() {
        // The view is attached before the request so the presenter has a target when it calls back
        // into showDeviceTypes or showAddError.
        mPresenter.attachView(this)
        mPresenter.getDeviceList()
        deviceListRv.layoutManager = gridLayoutManager
        deviceListRv.adapter = mAdapter
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> finish()
            // Request code 0 must match the check in onPermissionsGranted, which only opens the
            // scanner for that code.
            R.id.rightIconIv -> EasyPermissions.requestPermissions(
                this,
                getString(R.string.permission_msg),
                0,
                *arrayOf(Manifest.permission.CAMERA)
            )
            R.id.next -> {
                // Clearing the field triggers the watcher, which disables the next button again.
                snEt.text.clear()
            }
        }
    }

    override fun showDeviceTypes(list: ArrayList<DeviceListBean.DeviceType>) {
        mAdapter.addAll(list)
    }

    /**
     * A negative code is shown as a network error toast. Any other code opens
     * DeviceConnectActivity with type 2 and a message chosen by code, for example 1003 gives
     * distribution_network_error_1003, and unlisted codes get the generic message.
     */
    override fun showAddError(msg: String, code: Int) {
        if (code < 0) {
            toast(R.string.net_error)
        } else {
            val intent = Intent(this, DeviceConnectActivity::class.java)
            intent.putExtra("type", 2)
            val deviceType = "84713B40FD8F"
            val id = when (code) {
                1003 -> {
                    R.string.distribution_network_error_1003
                }
                1006 -> {
                    R.string.distribution_network_error_1006
                }
                1004 -> {
                    R.string.distribution_network_error_1007
                }
                1002 -> {
                    R.string.distribution_network_error_1005
                }
                107 -> {
                    if (deviceType == "KAMCP101") {
                        R.string.distribution_network_error_1001
                    } else {
                        R.string.distribution_network_error_1002
                    }
                }
                108 -> {
                    R.string.distribution_network_error_1004
                }
                else -> {
                    R.string.distribution_network_error
                }
            }
            intent.putExtra("content", getString(id))
            startActivity(intent)
        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, which the dialog needs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this, formatUpdateResult(event)).show()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        if (requestCode == 0) {
            if (perms.isNotEmpty()) {
                if (perms.contains(Manifest.permission.CAMERA)) {
                    // Request code 1 is matched in onActivityResult, where an OK result closes
                    // this screen.
                    startActivityForResult(Intent(this, ScanShareActivity::class.java), 1)
                }
            }
        }
    }

    /**
     * Both toasts can appear for one result. Names are comma-joined before the suffix, so
     * ["a","b"] gives "a,b" followed by the success text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        if (result.successList.isNotEmpty()) {
            toast(
                text = result.successList.joinToString(",") + getString(R.string.download_success),
                duration = Toast.LENGTH_LONG
            )
        }
        if (result.errorList.isNotEmpty()) {
            toast(
                text = result.errorList.joinToString(",") + getString(R.string.download_failed),
                duration = Toast.LENGTH_LONG
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop limits event delivery to the time the
        // screen is visible and stops the bus from holding the activity after it stops.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching on destroy keeps the presenter from calling back into a finished activity.
        mPresenter.detachView()
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the scanner (request code 1) finishes this activity. A cancelled
        // scan leaves the user here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                finish()
            }
        }
    }

    override fun onRetry() {
    }
}
