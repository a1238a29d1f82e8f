/*
 * Serves as the base for the app's activities. On creation it pushes itself onto the shared
 * ActivityStack and sets the layout. It pads any toolbar, then runs initView, initData and onRetry
 * in that order, and wires statusView clicks back to onRetry. On destruction it leaves the stack,
 * and when the stack is empty it posts ExitAppTask.runnable. System permission results go through
 * EasyPermissions, which calls back onPermissionsGranted or onPermissionsDenied here.
 */
package com.pelralia.lexy.base

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import com.pelralia.lexy.R
import com.pelralia.lexy.common.MultipleStatusView
import app.util.UiUtils
import com.pelralia.lexy.common.dialog.LoadingDialog
import com.pelralia.lexy.main.MyApplication
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mvp.model.DeviceData
import app.common.ActivityStackManager as ActivityStack
import app.common.AppExitChecker as ExitAppTask
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import app.common.StatusBarUtils
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.helper.PermissionHelper

abstract class BaseActivity :  RxAppCompatActivity(),EasyPermissions.PermissionCallbacks,
    KodeinAware {

    /**
     * The lazy container has an empty init block, so no bindings are declared at this level.
     */
    override val kodein: Kodein= Kodein.lazy(false,
    init = {
    })

    var statusView: MultipleStatusView? = null
    /**
     * The dialog is built on first read of loadingDialog, so an activity that never uses it never
     * creates one.
     */
    private val loadingDialogDelegate = lazy { LoadingDialog(this) }
    val loadingDialog: LoadingDialog by loadingDialogDelegate

    /**
     * Clicking the status view re-runs onRetry, the same method onCreate calls for the first load.
     */
    private val retryListener = View.OnClickListener { onRetry() }

    abstract fun getLayoutId(): Int
    abstract fun initView()
    abstract fun initData()
    abstract fun onRetry()
    open fun start() {}

    fun hideKeyboard(mEditText: EditText, mContext: Context) {
        //隐藏软键盘
        val systemService = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 passes no extra hide options; the window token comes from the given EditText, so
        // it must be attached to a window.
        systemService.hideSoftInputFromWindow(mEditText.windowToken, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //入栈操作
        ActivityStack.activities.push(this)
        MyApplication.onAgreeChanged(true)

        // A layout id of 0 or less skips setContentView, leaving the subclass to build its content
        // itself.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId())
        }
        // Status bar colouring and toolbar padding apply only when the inflated layout contains a
        // view with id toolbar.
        if (findViewById<LinearLayout>(R.id.toolbar) != null) {
            StatusBarUtils.setStatusBarColor(this, Color.BLACK, 0f, true)
            //需要增加对toolbar的高度适配
            StatusBarUtils.setToolbarPadding(this, findViewById<LinearLayout>(R.id.toolbar))
        }
        initView()
        initData()
        // onRetry runs once here as the initial load, after the views and data setup exist.
        onRetry()
        // statusView must be assigned in initView or earlier, or the retry listener is never
        // attached.
        if (statusView != null)
        {
            statusView!!.setOnClickListener(retryListener)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //出栈操作
        ActivityStack.activities.remove(this)
        if (ActivityStack.activities.size == 0) {
            // Once the last tracked activity is destroyed, the exit runnable is posted on a
            // Handler for this thread's looper after 500 ms.
            Handler().postDelayed(ExitAppTask.runnable, 500)
        }
    }

    override open fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions reads the grant results and calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onStop() {
        super.onStop()

    }

    /**
     * 权限申请成功回调
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        Log.i("EasyPermissions", "获取成功的权限" + perms)
    }

    /**
     * 权限申请失败回调
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // Only storage-read and fine-location permissions get a label. For a denial of both, the
        // list reads "<save_permission>,<location>" and is substituted into the permission_sure
        // template.
        var perm = arrayListOf<String>()

        if (!perms.isEmpty()){
            if (perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                perm.add(getString(R.string.save_permission))
            }

            if (perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                perm.add(getString(R.string.location))
            }
        }

        val rationale = String.format(getString(R.string.permission_sure), perm.joinToString(","))
        // The settings dialog appears only if at least one denied permission is permanently
        // denied; otherwise the denial is silently ignored.
        if (PermissionHelper.newInstance(this).somePermissionPermanentlyDenied(perms)) {
            AppSettingsDialog.Builder(this)
                .setRationale(rationale)
                .setPositiveButton(getString(R.string.sure))
                .setNegativeButton(getString(R.string.cancel))
                .build()
                .show()
        }
    }

    fun setViewEnabled(view: View, isEnabled: Boolean, enableResId: Int) {
        if (isEnabled) {
            view.setBackgroundResource(0)
        } else {
            view.setBackgroundResource(0)
        }
        view.isEnabled = isEnabled
    }

    /**
     * The success or failure template receives two arguments, the device name looked up by MAC and
     * then a type label.
     */
    fun formatUpdateResult(event: MessageEvent): String {
        var result = ""
        if (event.result) {
            result = getString(R.string.update_result_success)
        } else {
            result = getString(R.string.update_result_failed)
        }

        var type = ""
        // The type label is chosen as follows: "MCU" stays "MCU"; otherwise it is the android_pad
        // string when UiUtils.isAndroidPad accepts the device type, and "DTU" in every other case.
        type = if (event.type == "MCU") {
            "MCU"
        } else {
            if (UiUtils.isAndroidPad(event.deviceType)) {
                getString(R.string.android_pad)
            } else {
                "DTU"
            }
        }

        return String.format(result, DeviceData.getDeviceName(event.mac), type)
    }

}
