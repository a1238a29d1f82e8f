/*
 * Serves as the base for fragments that load their data lazily. loadData runs through lazyLoad at
 * most once, when both onViewCreated and setUserVisibleHint(true) have happened, whichever comes
 * last. onVisible runs after view creation and again on every later visible hint once the view is
 * inflated. Denied permissions lead to a settings dialog, shown only when one of them is
 * permanently denied.
 */
package com.pelralia.lexy.base

import android.Manifest
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.pelralia.lexy.R
import com.pelralia.lexy.common.MultipleStatusView
import com.pelralia.lexy.common.dialog.LoadingDialog
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.helper.PermissionHelper

abstract class BaseFragment : Fragment(),EasyPermissions.PermissionCallbacks,
    KodeinAware {

    override val kodein: Kodein= Kodein.lazy(false,
    init = {
    })

    /**
     * This flag is set in onViewCreated and not cleared anywhere in this class.
     */
    private var isViewCreated: Boolean = false   //界面是否已创建完成
    /**
     * The flag limits lazyLoad to one call of loadData per fragment instance; retry clicks call
     * loadData directly and ignore it.
     */
    private var isDataLoaded: Boolean = false     //数据是否已请求
    var statusView: MultipleStatusView? = null
    var loadingDialog: LoadingDialog? = null
    /**
     * The flag is set in onCreateView, so a visible hint arriving before inflation does not call
     * onVisible.
     */
    private var isViewInflated = false

    @LayoutRes
    abstract fun getLayoutId(): Int
    abstract fun initView()
    abstract fun loadData()
    open fun onVisible() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isViewInflated = true
        // With a null parent, the root view's layout_ attributes from XML are not applied against
        // the container.
        return inflater.inflate(getLayoutId(), null)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override open fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * 权限申请失败回调
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        var list = arrayListOf<String>()

        if (!perms.isEmpty()){
            // Only camera and fine-location permissions are named in the rationale; other denied
            // permissions add no label.
            if (perms.contains(Manifest.permission.CAMERA)) {
                list.add(getString(R.string.camera_permission))
            }

            if (perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                list.add(getString(R.string.location))
            }
        }
        val rationale = String.format(getString(R.string.permission_sure), list.joinToString(","))
        if (PermissionHelper.newInstance(this).somePermissionPermanentlyDenied(perms)) {
            AppSettingsDialog.Builder(this)
                .setRationale(rationale)
                .setPositiveButton(getString(R.string.sure))
                .setNegativeButton(getString(R.string.cancel))
                .build()
                .show()
        }
    }

    /**
     * 权限申请成功回调
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        Log.i("EasyPermissions", "获取成功的权限" + perms)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewCreated = true
        // initView runs before lazyLoad, so views exist when loadData fires; statusView must be
        // set here for the retry listener to be attached.
        initView()
        lazyLoad()
        // onVisible is called here regardless of the visible hint.
        onVisible()
        activity?.let {
            // The dialog is created only while attached to an activity; otherwise loadingDialog
            // stays null.
            loadingDialog = LoadingDialog(it)
        }
        if (statusView != null)
        {
            statusView!!.setOnRetryClickListener(retryListener)
        }
    }

    private val retryListener= View.OnClickListener  { loadData() }

    // Loads data only once, when the view exists and the fragment is visible
    private fun lazyLoad() {
        // For example, if the hint becomes true before the view exists, this call returns, and
        // onViewCreated later performs the load.
        if (!userVisibleHint || !isViewCreated || isDataLoaded) {
            return
        }
        loadData()
        isDataLoaded = true
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            lazyLoad()
        }

        if (isVisibleToUser && isViewInflated) {
            onVisible()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
