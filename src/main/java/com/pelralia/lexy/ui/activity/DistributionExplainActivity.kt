/*
 * Explains a step of adding a device, then lets the user go on to ConnectWifiActivity only once
 * location is available. On Android M and later, Next first requests coarse and fine location, and
 * the grant callback continues only when both are granted; older versions go straight to the
 * check. checkLocationEnabled then reads the system location mode and either starts the Wi-Fi
 * screen or shows a two-button dialog that opens the location settings. While started, it also
 * listens on the default EventBus and shows update and download events as a dialog or toasts.
 */
package com.pelralia.lexy.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.view.View
import app.util.UiUtils.showToast
import app.util.UiUtils.startActivity as start
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import kotlinx.android.synthetic.main.activity_distribution_explain.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import pub.devrel.easypermissions.EasyPermissions

class DistributionExplainActivity : BaseActivity(), View.OnClickListener {

    /**
     * The reminder dialog is a lazy singleton within this activity, so every Next tap that finds
     * location off reuses one dialog built with the need_location text.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<RemindTwoButtonDialog>() with singleton {
            RemindTwoButtonDialog(this@DistributionExplainActivity,getString(R.string.need_location),"")
        }
    }

    private val mDialog: RemindTwoButtonDialog by instance()

    override fun getLayoutId(): Int {

        return R.layout.activity_distribution_explain
    }

    override fun onRetry() {

    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {

        // Request code 0 matches the one passed to EasyPermissions in onClick. Both location
        // permissions must be in the granted list, so granting only one does not continue.
        if (requestCode == 0 && perms.isNotEmpty()) {

            if (perms.contains(Manifest.permission.ACCESS_COARSE_LOCATION) && perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {

                checkLocationEnabled()
            }
        }
    }

    override fun initView() {

        intent?.let {

            // A missing content extra falls back to an empty string, and the same name fills both
            // placeholders of connect_msg3.
            val mName = it.getStringExtra("content") ?: ""

            msgTv.text = getString(R.string.connect_msg3, mName, mName)
        }
    }

    override fun initData() {

        mTitleTv.setText(R.string.add_device)
        backIv.setOnClickListener(this)

        nextTv.setOnClickListener(this)
    }

    override fun onClick(v: View?) {

        when(v?.id) {

            R.id.backIv -> {
                finish()
            }

            R.id.nextTv -> {

                // Runtime permission requests exist only from Android M; below that the location
                // check runs directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    val permissions = kotlin.arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    EasyPermissions.requestPermissions(this, getString(R.string.permission_msg), 0, *permissions)
                } else {

                    checkLocationEnabled()
                }
            }
        }
    }

    // Goes on to the Wi-Fi step only when location services are on, else offers the location settings
    private fun checkLocationEnabled() {

        // Stays 0 if the setting cannot be read, so that case is handled like location being off
        // and the dialog is offered.
        var locationMode = 0

        try {
            locationMode = Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE)
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }

        // LOCATION_MODE 0 is LOCATION_MODE_OFF; any other mode means some location provider is on.
        if (locationMode != 0) {

            start(ConnectWifiActivity::class.java)
        } else {

            mDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener{

                override fun onYesButtonClick() {

                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
            })
            mDialog.show()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult){
        if (result.successList.isNotEmpty()){
            val sb1 = result.successList.joinToString(",") + getString(R.string.download_success)
            showToast(msg = sb1, duration = 1)
        }
        if (result.errorList.isNotEmpty()){
            val sb2 = result.errorList.joinToString(",") + getString(R.string.download_failed)
            showToast(msg = sb2, duration = 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        val dialog = RemindDialog(this, formatUpdateResult(event))
        dialog.show()
    }

    override fun onStart() {
        super.onStart()
        // Events arrive only between onStart and onStop, and on the main thread as both
        // subscribers request, so they can show dialogs and toasts.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

}
