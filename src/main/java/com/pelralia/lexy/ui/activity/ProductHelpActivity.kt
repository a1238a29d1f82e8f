/*
 * Shows a web help page for adding a device or resetting its Wi-Fi, then sends the user to the
 * next setup screen. initView builds the dialog, title, web view and click listeners, asks the
 * presenter for help info keyed by the product id and add type, and registers a connectivity
 * receiver. The presenter answers through showCourse, which loads the first entry's URL. The
 * receiver and onRetry keep networkAvailable current, and the next button reads it together with
 * UserInfo.addDeviceInfo to open the Wi-Fi screen, the Bluetooth dialog or the QR scanner.
 * onDestroy detaches the presenter and unregisters the receiver that initView registered.
 */
package com.pelralia.lexy.ui.activity

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.provider.Settings
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.widget.Checkable
import app.util.UiUtils
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import app.view.cook.CourseView
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.single.CourseBean
import app.device.presenter.ProductHelpPresenter
import app.ui.ProductHelpChromeClient
import kotlinx.android.synthetic.main.activity_product_help.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class ProductHelpActivity : BaseActivity(), CourseView {
    /**
     * Every binding is a singleton, so each lookup through this container returns the same
     * presenter, manager, NetworkInfo and receiver.
     */
    override val kodein = Kodein {
        bind<ProductHelpPresenter>() with singleton { ProductHelpPresenter() }
        bind<ConnectivityManager>() with singleton { this@ProductHelpActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager }
        // Resolved once, on first use, so onRetry reads this same object each time instead of
        // querying the manager again.
        bind<NetworkInfo>() with singleton { instance<ConnectivityManager>().getNetworkInfo(ConnectivityManager.TYPE_WIFI) as NetworkInfo }
        bind<BroadcastReceiver>() with singleton {
            object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    // Unlike onRetry, the receiver queries the Wi-Fi info afresh on each broadcast
                    // and counts a null result as no network.
                    val networkInfo = instance<ConnectivityManager>().getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    if (networkInfo != null) {
                        networkAvailable = networkInfo.isConnected
                    } else {
                        networkAvailable = false
                    }
                }
            }
        }
    }
    private val mPresenter by instance<ProductHelpPresenter>()
    private val networkInfo by instance<NetworkInfo>()
    private val mWifiChangedReceiver by instance<BroadcastReceiver>()
    private lateinit var mDialog: RemindTwoButtonDialog
    /**
     * Starts true, so the next button passes the network check until a broadcast or onRetry says
     * otherwise.
     */
    private var networkAvailable = true

    override fun getLayoutId(): Int {
        return R.layout.activity_product_help
    }

    override fun initView() {
        // The next button shows this dialog when the device needs Bluetooth and Bluetooth is off.
        mDialog = RemindTwoButtonDialog(this, getString(R.string.open_blu_msg), "")
        mDialog.setCancel(getString(R.string.refuse))
        mDialog.setSure(getString(R.string.agree))
        // Add type 3 gets the reset_wifi title and every other type gets add_device; the same test
        // below chooses which help to load.
        if (UserInfo.addDeviceInfo.addType == 3) {
            mTitleTv.setText(R.string.reset_wifi)
        } else {
            mTitleTv.setText(R.string.add_device)
        }
        // Attached before loadHelpInfo so the presenter's callbacks, such as showCourse, reach
        // this activity.
        mPresenter.attachView(this)
        productWebView.apply {
            settings.apply {
                setBuiltInZoomControls(false)
                layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                javaScriptEnabled = true
                isVerticalScrollBarEnabled = false
                isHorizontalScrollBarEnabled = false
                loadWithOverviewMode = true
                cacheMode = WebSettings.LOAD_DEFAULT
                setJavaScriptCanOpenWindowsAutomatically(true)
                blockNetworkImage = false//显示网络图像
                loadsImagesAutomatically = true  //支持自动加载图片
                setTextSize(WebSettings.TextSize.NORMAL)
                layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                loadWithOverviewMode = true
                javaScriptEnabled = true
                CookieManager.getInstance().setAcceptThirdPartyCookies(this@ProductHelpActivity.productWebView,true)
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                //设置数据库缓存路径
                setDomStorageEnabled(true)
                setDatabaseEnabled(true)
                setDatabasePath(this@ProductHelpActivity.filesDir.absolutePath + "lexy")
            }
            webChromeClient = (ProductHelpChromeClient(this@ProductHelpActivity))
        }
        // The agree button opens the system Bluetooth settings so the user can turn Bluetooth on.
        mDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                val blu = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
                startActivity(blu)
            }
        })
        // Refusing leaves this flow and opens AddDeviceActivity.
        mDialog.setOnCancelListener(object : RemindTwoButtonDialog.OnDialogClickListener {
            override fun onCancelClick() {
                UiUtils.open(this@ProductHelpActivity, AddDeviceActivity::class.java)
            }
        })
        // Mode 0 closes the screen and mode 1 runs the next-step logic; both ignore repeat clicks
        // within 800 ms.
        backIv.setOnClickListener(ThrottledClickListener(0, 800L, backIv, this))
        nextBt.setOnClickListener(ThrottledClickListener(1, 800L, nextBt, this))
        if (UserInfo.addDeviceInfo.addType == 3) {
            // Add type 3 asks for help type "2", so a reset shows the same help as add type 2.
            // Other types pass their own number, for example 1 becomes "1".
            mPresenter.loadHelpInfo(UserInfo.addDeviceInfo.productId, "2", "")
        } else {
            mPresenter.loadHelpInfo(UserInfo.addDeviceInfo.productId, UserInfo.addDeviceInfo.addType.toString(), "")
        }
        // Must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(mWifiChangedReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onRetry() {
        // A null cached info counts as no network.
        networkAvailable = networkInfo != null && networkInfo.isConnected//是否有网络
    }

    override fun showCourse(data: CourseBean) {
        // Loads only the first entry. An empty list loads nothing.
        val detailBean = data.data.firstOrNull() ?: return
        productWebView.loadUrl(detailBean.url)
    }

    /**
     * The last click time is stored per view through UiUtils, so the throttle holds for each
     * button on its own.
     */
    class ThrottledClickListener(private val mode: Int, private val interval: Long, private val view: View, private val activity: ProductHelpActivity) : View.OnClickListener {
        private fun isBluetoothEnabled(activity: ProductHelpActivity): Boolean {
            val blueadapter: BluetoothAdapter
            blueadapter = BluetoothAdapter.getDefaultAdapter()
            return blueadapter.isEnabled
        }

        override fun onClick(v: View?) {
            if (mode == 0) {
                val currentTime = System.currentTimeMillis()
                // Example with an interval of 800: if the last click was at 1000 ms, a click at
                // 1500 ms is ignored (500 is not over 800) and one at 1900 ms passes. Checkable
                // views skip the throttle.
                if (currentTime - UiUtils.getLastTime(view) > interval || view is Checkable) {
                    UiUtils.setLastTime(view, currentTime)
                    activity.finish()
                }
            } else {
                val currentTime = System.currentTimeMillis()
                if (currentTime - UiUtils.getLastTime(view) > interval || view is Checkable) {
                    UiUtils.setLastTime(view, currentTime)
                    // Network way 5 skips the Wi-Fi check, and every other way needs
                    // networkAvailable to be true.
                    if (UserInfo.addDeviceInfo.networkWay != 5) {
                        if (!activity.networkAvailable) {
                            UiUtils.showToast(activity, R.string.not_connect_wifi)
                            return
                        }
                    }
                    // Add types 2 and 3 continue to ConnectWifiActivity. Network way 3 first needs
                    // Bluetooth on, or the dialog asks for it.
                    if (UserInfo.addDeviceInfo.addType == 2 || UserInfo.addDeviceInfo.addType == 3) {
                        if (UserInfo.addDeviceInfo.networkWay == 3) {
                            if (isBluetoothEnabled(activity)) {//检查蓝牙是否打开
                                UiUtils.open(activity, ConnectWifiActivity::class.java)
                            } else {
                                activity.mDialog.show()
                            }
                        } else {
                            UiUtils.open(activity, ConnectWifiActivity::class.java)
                        }
                    } else if (UserInfo.addDeviceInfo.addType == 1) {
                        // Add type 1 opens the QR scanner with the brand and network way as
                        // extras, and any other add type does nothing.
                        val intent = Intent(activity, ScanAllQRCodeActivity::class.java)
                        intent.putExtra("content", UserInfo.addDeviceInfo.brand)
                        intent.putExtra("data", UserInfo.addDeviceInfo.networkWay)
                        activity.startActivity(intent)
                    }

                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops presenter callbacks from reaching a destroyed view.
        mPresenter.detachView()
        unregisterReceiver(mWifiChangedReceiver)
    }

    override fun initData() {
    }

    /**
     * Errors and loading states are not shown on this screen; these callbacks do nothing.
     */
    override fun showError(msg: String, code: Int) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }
}
