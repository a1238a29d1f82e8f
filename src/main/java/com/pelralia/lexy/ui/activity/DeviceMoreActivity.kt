/*
 * Shows a device's more-options screen: it reads the current device from UserInfo, asks
 * DeviceMorePresenter for the device's online status and its installed and latest MCU and DTU
 * versions, and receives the answers through the AccountView callbacks. Each version callback
 * stores its value in a field and calls refreshUpgradeState, which sets the upgrade flags and
 * badge icons that onClick reads. Confirming an upgrade publishes a DeviceVersionBean through
 * MqttManager only when the presenter's online flag is true and the last status from showProgress
 * is 5. EventBus delivers download and message events only between onStart and onStop.
 */
package com.pelralia.lexy.ui.activity

import android.view.View

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mqtt.model.DeviceVersionBean
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.presenter.DeviceMorePresenter
import app.mvp.view.AccountView
import app.common.DeviceHelper
import app.common.MqttManager

import app.util.UiUtils
import app.util.UiUtils.singleClick as setOnDoubleClick
import app.util.UiUtils.setVisible as setVisibility
import app.util.UiUtils.toast as showToast
import app.util.UiUtils.startActivity

import kotlinx.android.synthetic.main.activity_device_more.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class DeviceMoreActivity : BaseActivity(), View.OnClickListener, AccountView {

    /**
     * Bindings are built lazily, and singleton scope means every use of mCheckDialog reuses one
     * RemindDialog with the affirm label, whose message setAccountFlag replaces before each show.
     */
    override val kodein = Kodein.lazy {
        bind<DeviceMorePresenter>() with singleton { DeviceMorePresenter(this@DeviceMoreActivity) }
        bind<RemindDialog>() with singleton {
            RemindDialog(this@DeviceMoreActivity, "", "", false).apply {
                setSure(getString(R.string.affirm))
            }
        }
    }
    private val mPresenter by instance<DeviceMorePresenter>()
    private val mCheckDialog by instance<RemindDialog>()

    /**
     * Set from UserInfo.device in initView; every callback that carries a mac compares it with
     * this value and does nothing on a mismatch, so replies for other devices change nothing here.
     */
    private var deviceType = ""
    private var mac = ""
    private var mcuVersion = "0.0"
    /**
     * "0.0" marks a version not yet received; refreshUpgradeState treats either side still at
     * "0.0" as not upgradable.
     */
    private var dtuVersion = "0.0"
    private var latestMcuVersion = "0.0"
    private var latestDtuVersion = "0.0"
    private var mcuUpgradable = false
    private var dtuUpgradable = false
    /**
     * Holds the last status reported by showProgress for this device; it starts at 0, which the
     * upgrade dialog answers with the cook_error toast until a status arrives.
     */
    private var upgradeStatus = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_device_more
    }

    /**
     * The view is attached before any query so replies can reach the callbacks; the current MCU
     * and DTU versions can arrive through more than one callback, and each overwrites the same
     * field, so the reply handled last is what the screen shows.
     */
    override fun initView() {
        mPresenter.attachView(this)
        deviceType = UserInfo.device.type
        mac = UserInfo.device.mac
        mPresenter.subscribeDevice(deviceType, mac)
        mPresenter.queryDeviceStatus(deviceType, mac)
        mPresenter.queryMcuVersion(deviceType, mac)
        mPresenter.queryDtuVersion(deviceType, mac)
        mPresenter.fetchLatestDtuVersion()
        mPresenter.fetchLatestMcuVersion()
        mPresenter.getDeviceDtuVersion(mac)
        mPresenter.getDeviceMcuVersion(mac)
    }

    override fun initData() {
        mTitleTv.setText(R.string.more)
        backIv.setOnClickListener(this)
        deviceNameMv.setOnDoubleClick(this)
        deviceShareMv.setOnDoubleClick(this)
        mcuLayout.setOnDoubleClick(this)
        dtuLayout.setOnDoubleClick(this)
        deviceInfoMv.setOnDoubleClick(this)
        collectionMv.setOnDoubleClick(this)
        // The DTU row is relabelled when UiUtils.isAndroidPad matches the device type;
        // showUpgradeDialog and setAccountFlag make the same check to pick their texts.
        if (UiUtils.isAndroidPad(deviceType)) {
            dtuTv.setText(R.string.android_pad_version)
        } else {
            dtuTv.setText(R.string.dtu_version)
        }
        // Shared devices hide the owner-only entries
        UserInfo.device.apply {
            line1.setVisibility(!isShare)
            line2.setVisibility(!isShare)
            line3.setVisibility(!isShare)
            line4.setVisibility(!isShare)
            deviceNameMv.setVisibility(!isShare)
            deviceShareMv.setVisibility(!isShare)
            mcuLayout.setVisibility(!isShare)
            dtuLayout.setVisibility(!isShare)
        }
        DeviceHelper.applyShadowBackground(15, this, contentLl)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> { finish() }
            R.id.deviceNameMv -> startActivity(DeviceNameActivity::class.java)
            R.id.deviceShareMv -> startActivity(QRCodeActivity::class.java)
            // Both rows read the flags set by refreshUpgradeState: until both versions are known
            // and the latest is newer, a tap only shows the update_msg reminder.
            R.id.mcuLayout -> {
                if (!mcuUpgradable) {
                    RemindDialog(this, R.string.update_msg).show()
                } else {
                    showUpgradeDialog("MCU")
                }
            }
            R.id.dtuLayout -> {
                if (!dtuUpgradable) {
                    RemindDialog(this, R.string.update_msg).show()
                } else {
                    showUpgradeDialog("DTU")
                }
            }
            R.id.deviceInfoMv -> startActivity(DeviceInfoActivity::class.java)
            R.id.collectionMv -> startActivity(MyCollectionActivity::class.java)
        }
    }

    /**
     * type is "MCU" or "DTU" from onClick; any other string gives a null dialog, and the safe
     * calls below then skip every step. The message embeds the latest version through
     * String.format.
     */
    private fun showUpgradeDialog(type: String) {
        val dialog: RemindTwoButtonDialog? = when (type) {
            "MCU" -> RemindTwoButtonDialog(this, String.format(getString(R.string.mcu_msg), latestMcuVersion), "")
            "DTU" -> {
                if (UiUtils.isAndroidPad(deviceType)) {
                    RemindTwoButtonDialog(this, String.format(getString(R.string.pad_msg), latestDtuVersion), "")
                } else {
                    RemindTwoButtonDialog(this, String.format(getString(R.string.dtu_msg), latestDtuVersion), "")
                }
            }
            else -> null
        }
        dialog?.apply { setSure(getString(R.string.update)) }
        dialog?.show()
        dialog?.setOnDialogButtonClickListener(object: RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                // mPresenter.online is written by showSwitch for this device; while it is false
                // nothing is sent, whatever the status.
                if (!mPresenter.online) {
                    showToast(R.string.mqtt_net_error)
                    return
                }
                // Only status 5 sends the upgrade; a last status of 6 gives the download_msg
                // toast, 7 the update_error toast, and any other value, including the initial 0,
                // the cook_error toast.
                when(upgradeStatus) {
                    5 -> {
                        if (type == "MCU") {
                            // The command carries the component name and its latest version; after
                            // publishing, setAccountFlag(mac, true) is called through the
                            // presenter's rootView, and in this activity that shows the
                            // confirmation dialog and sets UserInfo.update.
                            val deviceVersionBean = DeviceVersionBean(DeviceVersionBean.ParamsBean("MCU", latestMcuVersion))
                            MqttManager.publishRelay(deviceType, mac, MqttManager.toJson(deviceVersionBean))
                            mPresenter.rootView?.setAccountFlag(mac, true)
                        } else {
                            val deviceVersionBean = DeviceVersionBean(DeviceVersionBean.ParamsBean("DTU", latestDtuVersion))
                            MqttManager.publishRelay(deviceType, mac, MqttManager.toJson(deviceVersionBean))
                            mPresenter.rootView?.setAccountFlag(mac, true)
                        }
                    }
                    6 -> { showToast(R.string.download_msg) }
                    7 -> { showToast(R.string.update_error) }
                    else -> { showToast(R.string.cook_error) }
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onRetry() {

    }

    override fun onStart() {
        super.onStart()
        // Registration lasts only from onStart to onStop, so events posted while the activity is
        // stopped are not shown here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        // Each non-empty list gives its own toast, with the names joined by commas and then the
        // success or failure text; when both lists are filled two toasts appear.
        if (result.successList.isNotEmpty()) {
            showToast(text = "${result.successList.joinToString(",")}${getString(R.string.download_success)}", duration = 1)
        }
        if (result.errorList.isNotEmpty()) {
            showToast(text = "${result.errorList.joinToString(",")}${getString(R.string.download_failed)}", duration = 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(msg: MessageEvent) {
        RemindDialog(this, formatUpdateResult(msg)).show()
    }

    override fun showAccount(mac: String, version: String) {
        if (this.mac == mac) {
            dtuVersion = version
            refreshUpgradeState(2)
            dtuVersionTv.text = version
        }
    }

    /**
     * Unlike showAccountInfo there is no mac check, so the version always applies to this screen's
     * MCU.
     */
    override fun showAccountStatus(version: String) {
        mcuVersion = version
        refreshUpgradeState(1)
        mcuVersionTv.text = version
    }

    override fun showAccountInfo(mac: String, version: String) {
        if (this.mac == mac) {
            mcuVersion = version
            refreshUpgradeState(1)
            mcuVersionTv.text = version
        }
    }

    /**
     * Carries the latest available DTU version; it refreshes the comparison but sets no text view.
     */
    override fun showAccountError(version: String) {
        latestDtuVersion = version
        refreshUpgradeState(2)
    }

    /**
     * Carries the latest available MCU version; like the DTU case it only refreshes the
     * comparison.
     */
    override fun showAccountHint(version: String) {
        latestMcuVersion = version
        refreshUpgradeState(1)
    }

    /**
     * Works like showAccount for the DTU but without the mac check.
     */
    override fun showAccountTip(version: String) {
        dtuVersion = version
        refreshUpgradeState(2)
        dtuVersionTv.text = version
    }

    // type 1 is the MCU, any other value the DTU
    private fun refreshUpgradeState(type: Int) {
        // Versions are compared part by part as whole numbers, so "1.10" counts as newer than
        // "1.9", and versions with more than one dot are compared part by part too.
        if (type == 1) {
            // For example, mcuVersion "1.9" and latestMcuVersion "1.10" show mcuIv and let the MCU
            // row open the upgrade dialog, while equal versions hide it; if either is still "0.0"
            // the flag is cleared but mcuIv keeps its previous visibility.
            if (mcuVersion == "0.0" || latestMcuVersion == "0.0") {
                mcuUpgradable = false
                return
            } else if (DeviceHelper.isNewerVersion(latestMcuVersion, mcuVersion)) {
                mcuIv.setVisibility(true)
                mcuUpgradable = true
            } else {
                mcuIv.setVisibility(false)
                mcuUpgradable = false
            }
        } else {
            // The DTU branch follows the same rules with dtuVersion, latestDtuVersion and dtuIv.
            if (dtuVersion == "0.0" || latestDtuVersion == "0.0") {
                dtuUpgradable = false
                return
            } else if (DeviceHelper.isNewerVersion(latestDtuVersion, dtuVersion)) {
                dtuIv.setVisibility(true)
                dtuUpgradable = true
            } else {
                dtuIv.setVisibility(false)
                dtuUpgradable = false
            }
        }
    }

    /**
     * A false flag gives the send_failed toast; a true flag shows the shared mCheckDialog and sets
     * UserInfo.update.
     */
    override fun setAccountFlag(mac: String, flag: Boolean) {
        if (this.mac == mac) {
            if (!flag) {
                showToast(R.string.send_failed)
            } else {
                // The chosen message variant depends on UiUtils.isAndroidPad(deviceType).
                if (UiUtils.isAndroidPad(deviceType)) {
                    mCheckDialog.setMessage(getString(R.string.send_sure_msg1))
                } else {
                    mCheckDialog.setMessage(getString(R.string.send_sure_msg))
                }
                mCheckDialog.show()
                UserInfo.update = true
            }
        }
    }

    /**
     * Only the status is kept; the progress value is not used by this screen.
     */
    override fun showProgress(mac: String, status: Int, progress: Int) {
        if (this.mac == mac) {
            upgradeStatus = status
        }
    }

    override fun onFinish() {

    }

    /**
     * Records reachability on the presenter, which the upgrade dialog checks; each online report
     * re-requests both current and both latest versions so the badges refresh, while the status
     * query and the get calls from initView are not repeated.
     */
    override fun showSwitch(mac: String, online: Boolean) {
        if (this.mac == mac) {
            mPresenter.online = online
            if (online) {
                mPresenter.queryMcuVersion(deviceType, mac)
                mPresenter.queryDtuVersion(deviceType, mac)
                mPresenter.fetchLatestDtuVersion()
                mPresenter.fetchLatestMcuVersion()
            }
        }
    }

    fun showUpdateProgress(msg: String, progress: Int) {
    }

    /**
     * Any loading dialog is closed first; an empty message falls back to the generic net_error
     * text.
     */
    override fun showError(message: String, code: Int) {
        hideLoading()
        if (message.isNotEmpty()) showToast(text = message) else showToast(R.string.net_error)
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        // The check lets hideLoading be called when no loading dialog is showing, as showError
        // does.
        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

}
