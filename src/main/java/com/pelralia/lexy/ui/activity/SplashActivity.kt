/*
 * Runs the launch flow: the first time, an agreement dialog must be accepted, then permissions are
 * requested if saved credentials exist, then a login is attempted and an optional ad screen is
 * shown before opening the main or login screen. The login presenter reports back through
 * setLoginEnabled or showError, and both end in navigation. The login result is kept in loggedIn,
 * which the ad screen and navigateNext read to choose the target. Ad settings and credentials come
 * from preference-backed properties.
 */
package com.pelralia.lexy.ui.activity

import android.Manifest
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import cn.jpush.android.api.JPushInterface
import com.pelralia.lexy.MainActivity
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.AgreeDialog
import app.image.ImageCallback
import app.image.ImageLoader
import com.pelralia.lexy.main.MyApplication
import app.mvp.view.LoginView
import com.pelralia.lexy.mvp.model.bean.LoginBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.WebInfoBean
import app.presenter.LoginPresenter
import app.common.PermissionChecker
import app.common.PrefProperty
import app.common.ToastHelper
import com.mob.MobSDK
import app.util.UiUtils
import app.util.UiUtils.setVisible
import pub.devrel.easypermissions.EasyPermissions
import kotlinx.android.synthetic.main.activity_splash.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

/**
 * splash
 * 授权，登录，展示广告页，跳转至相关页面
 */

class SplashActivity : BaseActivity(), LoginView {
    /**
     * The provider binding builds a new LoginPresenter each time one is retrieved from this
     * container.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<LoginPresenter>() with provider { LoginPresenter() }
    }
    private var mUserName: String by PrefProperty("userName", "")
    private var mPassword: String by PrefProperty("password", "")
    private var mAdFile: String by PrefProperty("ad_file", "") //广告图
    private var mAdTime: Int by PrefProperty("ad_time", -1) //广告停留时间
    private var mAdUrl: String by PrefProperty("ad_url", "") //广告跳转 url
    private var mAdType: Int by PrefProperty("ad_type", -1) //广告类型
    private var status: Int by PrefProperty("status", 0)
    private var agree: Int by PrefProperty("agree", 0) //0:首次未授权，1:已授权
    private var mAdStatus: Boolean by PrefProperty("ad_status", false) //广告开关
    private val mPresenter: LoginPresenter by instance()
    /**
     * Shows whole seconds left on the skip label and moves on when time runs out.
     */
    private inner class SkipCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            val progress = (millisUntilFinished / 1000).toInt()
            mAdTimeTv?.text = String.format(getString(R.string.skip), progress.toString())
        }

        override fun onFinish() {
            navigateNext()
        }
    }
    private var loggedIn = false
    /**
     * Built when the activity is constructed, so it uses the ad time stored at that moment. The
     * extra 30 ms keeps the label on whole seconds: with mAdTime 3, the total is 3030 ms and the
     * ticks show about 3, 2 and 1. With the default of -1 the total would be negative, but showAd
     * only starts the timer when mAdTime is above zero.
     */
    private val skipTimer = SkipCountDownTimer(mAdTime*1000L + 30, 1000L)

    /**
     * These keys are prefixed with UserInfo.userName as read at construction, so each user has
     * separate values.
     */
    private var isPush: Boolean by PrefProperty(UserInfo.userName + "isPush", false)
    private var loginNickname: String by PrefProperty(UserInfo.userName + "login_nickName", "")

    /**
     * No layout is given here; the splash layout is only set in showAd when an ad is displayed.
     */
    override fun getLayoutId(): Int {
        return -1
    }

    override fun initData() {

    }

    override fun initView() {
        mPresenter.attachView(this)
        // Push is stopped only for a user with saved credentials who has not turned push on.
        if ((!isPush) && hasSavedCredentials()) { //已保存登录信息且未开启推送时停止推送
            JPushInterface.stopPush(applicationContext)
        }
        MyApplication.instance
    }

    /**
     * Called by the presenter after a login; the result decides where the ad screen or
     * navigateNext leads.
     */
    override fun setLoginEnabled(suc: Boolean) {
        loggedIn = suc
        showAd()
    }

    override fun showLogin(loginData: LoginBean) {

    }

    override fun showLoginWeb(result: WebInfoBean) {

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    /**
     * A negative code is treated as a network failure; any other code gets a message matched to
     * that code. Either way the user is sent to the login screen.
     */
    override fun showError(msg: String, code: Int) {
        if (code < 0)
            UiUtils.showToast(this, R.string.net_error)
        else
            ToastHelper.showErrorMessage(this, code)
        loggedIn = false
        UiUtils.startActivity(this, LoginActivity::class.java)
        finish()
    }

    override fun onDestroy() {
        // Cancelling first keeps onFinish from navigating after the activity is gone.
        skipTimer.cancel()
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onRetry() {
        // agree is 0 until the dialog is accepted. Choice 1 continues the flow and records the
        // grant, choice 2 closes the app screen, and the dialog cannot be dismissed any other way.
        if (agree == 0) {
            AgreeDialog(this).apply {
                setCancelable(false)
                setOnClickListener { choice ->
                    when (choice) {
                        1 -> {
                            checkPermissions()
                            agree = 1
                            MobSDK.submitPolicyGrantResult(true, null)
                        }
                        2 -> finish()
                    }
                }
            }.show()
        } else {
            checkPermissions()
        }
    }

    /**
     * Auto-login must be on and both the stored name and password must be non-blank.
     */
    private fun hasSavedCredentials(): Boolean {
        return (UserInfo.isAutoLogin && !mUserName.isNullOrBlank() && !mPassword.isNullOrBlank())
    }

    private fun checkPermissions() {
        // Permissions are requested only for users with saved credentials; the result arrives in
        // onPermissionsGranted or onPermissionsDenied, and both lead to attemptLogin.
        if (hasSavedCredentials()) {
            // Android 13 and later use the media read permissions; older versions use external
            // storage. Location is requested in both cases.
            val perms = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arrayOf(Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO) + arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
                )
            } else {
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) + arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
                )
            }
            EasyPermissions.requestPermissions(this, getString(R.string.permission_msg), 0, *perms)
        } else {
            attemptLogin()
        }
    }

    /**
     * Password login is tried first, then a third-party login if an account and a nonzero type are
     * stored. With neither, the ad step runs after 1.5 s with loggedIn still false.
     */
    private fun attemptLogin() {
        val hasCredentials = hasSavedCredentials()
        if (hasCredentials) {
            mPresenter.login(mUserName, mPassword)
        }else if(UserInfo.isAutoLogin && UserInfo.thirdAccount.isNotEmpty() && UserInfo.thirdType != 0){
            mPresenter.loginThirdAccount2(UserInfo.thirdType, UserInfo.thirdAccount, loginNickname)
        }else{
            Handler().postDelayed({
                showAd()
            }, 1500)
        }
    }

    private fun showAd() {
        // The ad is skipped if there is no file, the time is not positive, the type is negative or
        // the switch is off.
        if (mAdFile.isNullOrBlank() || mAdTime <= 0 || mAdType < 0 || !mAdStatus) {
            navigateNext()
        } else {
            setContentView(R.layout.activity_splash)
            ImageLoader.loadImage(this, view = mAdImageView, placeholder = -1, path = mAdFile, radius = 0, callback = object : ImageCallback {
                override fun onSuccess() { //判断：底部留白的大小留左右或底部
                    val imgHeight =  mAdImageView.height
                    val screenHeight = resources.displayMetrics.heightPixels
                    // Threshold of 86 dp. Example: with a 2000 px screen, a 1700 px image and a
                    // density of 3, the gap is 300 px and the threshold is 258 px, so belowIv is
                    // shown.
                    val systemDefaultHeight = UiUtils.dpToPx(this@SplashActivity, 22 + 64)
                    var whiteHeight = screenHeight - imgHeight //未撑满的白色剩余高度
                    if (whiteHeight >= systemDefaultHeight) {
                        belowIv.setVisible( true)
                        bottomIv.setVisible( false)
                    } else {
                        belowIv.setVisible( false)
                        bottomIv.setVisible( true)
                    }
                }

                override fun onFailure() {

                }
            })
            mAdTimeTv?.setVisible( true)
            skipTimer.start()
            mAdTimeTv?.text = String.format(getString(R.string.skip), mAdTime.toString())
            // The timer is cancelled so that its onFinish does not navigate a second time.
            mAdTimeTv?.setOnClickListener {
                skipTimer.cancel()
                navigateNext()
            }
            mAdImageView.setOnClickListener {
                // Clicks do nothing for type 4. For any other type, the next screen opens with the
                // "with_ad" flag set.
                if (mAdType != 4) {
                    if (loggedIn) {
                        UiUtils.startActivity(this, MainActivity::class.java, "with_ad", true)
                    } else {
                        UiUtils.startActivity(this, LoginActivity::class.java, "with_ad", true)
                    }
                    skipTimer.cancel()
                    finish()
                }
            }
        }
    }

    private fun navigateNext() {
        if (loggedIn) {
            UiUtils.startActivity(this, MainActivity::class.java)
        } else {
            UiUtils.startActivity(this, LoginActivity::class.java)
        }
        // The shared download map is cleared each time the splash hands off.
        UserInfo.downloadMap.clear()
        finish()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // attemptLogin runs only through PermissionChecker's callback here, while a denial always
        // goes straight to it.
        PermissionChecker.checkPermissions(requestCode, perms) {
            attemptLogin()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        attemptLogin()
    }
}
