/*
 * Drives the sign-in screen: phone-and-password login through LoginPresenter, third-party login
 * through ShareSDK platforms, and opening a saved advert link when the activity is started with
 * one. initView attaches the presenter, starts the requests for the policy links and help content,
 * then handles the advert and the expired-session dialog from the intent extras. initData wires
 * the click handlers and two text watchers that share the phoneHasText and passwordHasText flags
 * to gate the login button. Platform callbacks are turned into messages for LoginHandler, which
 * passes the platform's user id and name to the presenter. The presenter answers through
 * showLoginWeb, showError and setLoginEnabled.
 */
package com.pelralia.lexy.ui.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat

import com.pelralia.lexy.MainActivity
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.main.MyApplication
import com.pelralia.lexy.mvp.model.bean.LoginBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.WebInfoBean

import app.util.UiUtils.getTextString
import app.util.UiUtils.isPhoneNumber
import app.util.UiUtils.needHideKeyboard
import app.util.UiUtils.startActivity as openActivity
import app.util.UiUtils.printLog
import app.util.UiUtils.singleClick
import app.util.UiUtils.toast

import app.mvp.view.LoginView
import app.presenter.LoginPresenter
import app.presenter.CourseConsumer
import app.presenter.IgnoreErrorConsumer2
import app.presenter.CourseProblemsConsumer
import app.presenter.IgnoreErrorConsumer3
import app.presenter.WebInfoConsumer3 as WebInfoConsumer
import app.presenter.GenericErrorConsumer
import app.common.ActivityStackManager as AppManager
import app.common.ToastHelper
import app.common.PermissionChecker
import app.common.MD5Utils
import app.common.PrefProperty
import app.common.DeviceHelper
import app.common.PhoneUtil
import app.common.StatusBarUtils

import kotlinx.android.synthetic.main.activity_login.*

import org.kodein.di.Kodein
import pub.devrel.easypermissions.EasyPermissions
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class LoginActivity : BaseActivity(), View.OnClickListener, LoginView, PlatformActionListener {

    /**
     * Bindings are created lazily on first lookup, and singleton gives one presenter and one
     * dialog per activity, so every use of mDialog acts on the same dialog; the dialog keeps this
     * activity as its context.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<LoginPresenter>() with singleton { LoginPresenter() }
        bind<RemindTwoButtonDialog>() with singleton {
            RemindTwoButtonDialog(
                this@LoginActivity,
                getString(R.string.token_error),
                getString(R.string.token_error_tittle)
            ).apply {
                setSure(getString(R.string.ok))
                // The dialog's cancel button carries the reset-password label; initView gives it a
                // listener that opens FindPasswordActivity.
                setCancel(getString(R.string.reset_password))
            }
        }
    }

    /**
     * Set from the platform name in LoginHandler: 1, 2 or 3 for the three known platforms, 0 for
     * any other.
     */
    private var loginType: Int = 0

    private var withAd: Boolean = false

    /**
     * When true the password field shows plain text; onClick flips it and swaps the icon to match.
     */
    private var passwordHidden = false

    private var tokenOut: Boolean = false

    /**
     * The two watchers each set their own flag and read the other's, so the login button is
     * enabled only while both fields hold text.
     */
    private var phoneHasText = false

    private var passwordHasText = false

    /**
     * Stays false until the permission callback runs; while false, the login tap asks for
     * permissions and stops there.
     */
    var permissionsGranted = false

    private val mLoginPresenter by instance<LoginPresenter>()

    private val mDialog by instance<RemindTwoButtonDialog>()

    /**
     * Built when the activity is constructed, so it uses that thread's Looper and handleMessage
     * runs on the main thread.
     */
    val handler = LoginHandler()

    /**
     * Has the same value as the action code that onComplete sends, which marks a finished platform
     * authorization in LoginHandler.
     */
    private val loginMessageId = 0

    private val jdPackage = "com.jingdong.app.mall"
    private val taobaoPackage = "com.taobao.taobao"
    /**
     * Both values are read from preferences under the keys shown; with the default mAdType of -1
     * no branch of the advert switch matches and nothing opens.
     */
    private var mAdUrl: String by PrefProperty("ad_url", "")
    private var mAdType: Int by PrefProperty("ad_type", -1)

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun initView() {
        StatusBarUtils.setTransparent(this)

        //设置隐私政策 & 用户协议
        mLoginPresenter.attachView(this)
        // attachView must run first so rootView is set; if rootView is still null the web-info
        // request is skipped.
        mLoginPresenter.rootView?.apply {
            mLoginPresenter.run {
                // addDisposable hands each subscription to the presenter, which holds it along
                // with the others.
                mModel2.getWebInfo().subscribe(WebInfoConsumer(this@apply),
                    GenericErrorConsumer(this@apply)
                ).addDisposable()
            }
        }

        mLoginPresenter.run {
            mModel2.getProductHelpInfo("", "3", 1.toString())
                .subscribe(CourseConsumer, IgnoreErrorConsumer2)
                .addDisposable()
            mModel2.getProductHelpInfo("", "4", 1.toString())
                .subscribe(CourseProblemsConsumer, IgnoreErrorConsumer3)
                .addDisposable()
        }

        // A missing extra reads as false, so a plain launch skips both the advert and the
        // expired-session dialog.
        withAd = intent.getBooleanExtra("with_ad", false)
        tokenOut = intent.getBooleanExtra("token_out", false)
        if (withAd) {
            //1 淘宝商品，2 京东商品，3 链接
            when (mAdType) {
                1 -> {
                    if (PhoneUtil.isAppInstalled(this, taobaoPackage)) {
                        var url = ""
                        when {
                            mAdUrl.startsWith("https") -> {
                                // replace swaps every occurrence of the text, not only the leading
                                // scheme.
                                url = mAdUrl.replace("https", "taobao")
                                if (mAdUrl.contentEquals("detail.tmall")) {
                                    url = mAdUrl.replace("detail.tmall", "item.taobao")
                                }
                            }
                            mAdUrl.startsWith("http") -> {
                                url = mAdUrl.replace("http", "taobao")
                                if (mAdUrl.contentEquals("detail.tmall")) {
                                    url = mAdUrl.replace("detail.tmall", "item.taobao")
                                }
                            }
                        }
                        // url stays empty when mAdUrl starts with neither prefix, and then nothing
                        // is opened, not even in the browser.
                        if (url.isNotEmpty()) {
                            val intent =
                                Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                }
                            startActivity(intent)
                        }
                    } else {
                        // When the app is not installed the stored URL goes to openUri unchanged.
                        openUri(mAdUrl)
                    }
                }

                2 -> {
                    if (PhoneUtil.isAppInstalled(this, jdPackage)) {
                        val productId = mAdUrl.substringAfterLast("/").substringBefore(".")
                        val jdAppCodeArguments =
                            """{"category":"jump","des":"productDetail","skuId":"$productId","sourceType":"JSHOP_SOURCE_TYPE","sourceValue":"JSHOP_SOURCE_VALUE"}"""
                        // The id is placed inside a JSON parameter string carried by the app's
                        // custom URL scheme.
                        val jdAppUrl = "openApp.jdMobile://virtual?params=$jdAppCodeArguments"
                        val intent =
                            Intent(Intent.ACTION_VIEW, Uri.parse(jdAppUrl)).apply {
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                        startActivity(intent)
                    } else {
                        openUri(mAdUrl)
                    }
                }

                3 -> {
                    openUri(mAdUrl)
                }
            }
        }
        // The sure button keeps the dialog's default action; only the cancel button is given a
        // listener here.
        if (tokenOut) {
            mDialog.setOnCancelListener(object : RemindTwoButtonDialog.OnDialogClickListener {
                override fun onCancelClick() {
                    openActivity(FindPasswordActivity::class.java)
                }
            })
            mDialog.show()
        }
    }

    /**
     * URI_INTENT_SCHEME lets the string be either a plain URI or an intent: URI.
     */
    private fun openUri(url: String) {
        val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
        // Adding the browsable category and clearing component and selector means the target is
        // resolved from the URI's data rather than from a component or selector written in the
        // string.
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.component = null
        intent.selector = null
        startActivity(intent)
    }

    override fun initData() {
        mLoginBt.singleClick(this)
        // Both text flags start false, so the button starts disabled to match them.
        setLoginBtEnabled(false)
        mRegisterTv.singleClick(this)
        mPasswordTv.singleClick(this)
        mWechatIv.singleClick(this)
        mQQIv.singleClick(this)
        mWeiBoIv.singleClick(this)
        policyTv.singleClick(this)
        privacyTv.singleClick(this)
        // The visibility toggle uses a plain click listener instead of singleClick.
        passwordHideIv.setOnClickListener(this)
        mPhoneEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A null sequence counts as length 0, since the elvis operator binds tighter than
                // the comparison.
                if (s?.let { it.length } ?: 0 > 0) {
                    phoneHasText = true
                    // Example: with "a" already in the password field, typing the first digit here
                    // enables the button; clearing this field disables it again whatever the
                    // password holds.
                    if (passwordHasText) {
                        setLoginBtEnabled(true)
                    } else {
                        setLoginBtEnabled(false)
                    }
                } else {
                    phoneHasText = false
                    setLoginBtEnabled(false)
                }
            }
        })
        DeviceHelper.applyShadowBackground(22, this, mPhoneEt)
        DeviceHelper.applyShadowBackground(22, this, mPasswordEt)
        mPasswordEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Mirrors the phone watcher with the roles of the two flags swapped.
                if (s?.let { it.length } ?: 0 > 0) {
                    passwordHasText = true
                    if (phoneHasText) {
                        setLoginBtEnabled(true)
                    } else {
                        setLoginBtEnabled(false)
                    }
                } else {
                    passwordHasText = false
                    setLoginBtEnabled(false)
                }

            }
        })
    }

    /**
     * Computed once when the activity is created: API 33 and later ask for the media-read
     * permissions, older versions for the storage pair, and both cases add the two location
     * permissions.
     */
    private val jdRequestPermissions = run {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            listOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            )
        } else {
            listOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        } + listOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    /**
     * permissionsGranted is set only if PermissionChecker runs the block; until then the user has
     * to tap login again after granting.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        PermissionChecker.checkPermissions(requestCode, perms) {
            permissionsGranted = true
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.passwordHideIv -> {
                if (passwordHidden) {
                    passwordHidden = false
                    mPasswordEt.transformationMethod = PasswordTransformationMethod.getInstance()
                    passwordHideIv.setImageResource(R.drawable.password_hide)
                } else {
                    passwordHidden = true
                    mPasswordEt.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    passwordHideIv.setImageResource(R.drawable.password_display)
                }
            }
            R.id.mLoginBt -> {
                // The keyboard is hidden only when needHideKeyboard() says so and the device runs
                // API 27 or later.
                if (needHideKeyboard() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && mPasswordEt != null) {
                    hideKeyboard(mPasswordEt, this)
                }
                // Checks run in a fixed order: phone format, then the policy checkbox, then
                // permissions, and only the first failing one gives feedback.
                if (mPhoneEt.getTextString().isPhoneNumber()) {
                    if (checkBox.isChecked) {
                        if (!permissionsGranted){
                            // Request code 0 is the code passed on to PermissionChecker in
                            // onPermissionsGranted.
                            EasyPermissions.requestPermissions(
                                this,
                                getString(R.string.permission_msg),
                                0, *jdRequestPermissions.toTypedArray()
                            )
                            return
                        }
                        // The button is disabled and a non-cancelable loading dialog shown before
                        // the request; showError or a failed setLoginEnabled turn the button back
                        // on.
                        setLoginBtEnabled(false)
                        showLoading(getString(R.string.logging), false)
                        MyApplication.instance?.initPushAndCrash()
                        // The password is passed through MD5Utils.getMD5String, so the presenter
                        // never receives the typed text.
                        mLoginPresenter.login(mPhoneEt.getTextString(), MD5Utils.getMD5String(mPasswordEt.getTextString()))
                    } else {
                        toast(R.string.check_policy_message)
                    }
                } else {
                    toast(R.string.phone_number_error)
                }
            }

            R.id.mRegisterTv -> {
                openActivity(RegisterActivity::class.java)
            }

            R.id.mPasswordTv -> {
                openActivity(FindPasswordActivity::class.java)
            }

            R.id.mWechatIv -> {
                // All three platform buttons need the policy checkbox, like the phone login.
                if (checkBox.isChecked) {
                    loginWithPlatform(Wechat.NAME)
                } else {
                    toast(R.string.check_policy_message)
                }
            }

            R.id.mQQIv -> {
                if (checkBox.isChecked) {
                    loginWithPlatform(QQ.NAME)
                } else {
                    toast(R.string.check_policy_message)
                }
            }

            R.id.mWeiBoIv -> {
                if (checkBox.isChecked) {
                    loginWithPlatform(SinaWeibo.NAME)
                } else {
                    toast(R.string.check_policy_message)
                }
            }

            R.id.privacyTv -> {
                // Both link fields are filled by showLoginWeb; until then they are empty and taps
                // on these links do nothing.
                if (UserInfo.privacyPolicy.length > 0) {
                    val param = hashMapOf<String, String>()
                    param["url"] = UserInfo.privacyPolicy
                    param["title"] =
                        getString(R.string.privacy)
                    openActivity(
                        WebViewActivity::class.java,
                        param
                    )
                }
            }

            R.id.policyTv -> {
                if (UserInfo.userAgreement.length > 0) {
                    val param = hashMapOf<String, String>()
                    param["url"] = UserInfo.userAgreement
                    param["title"] =
                        getString(R.string.policy)
                    openActivity(
                        WebViewActivity::class.java,
                        param
                    )
                }
            }
        }

    }

    private fun setLoginBtEnabled(e: Boolean) {
        mLoginBt.isEnabled = e
    }

    override fun showLoginWeb(result: WebInfoBean) {

        // Null links become empty strings, which the link handlers in onClick treat as not yet
        // loaded.
        UserInfo.privacyPolicy = result.data.privacyPolicy ?: ""
        UserInfo.userAgreement = result.data.userAgreement ?: ""
        UserInfo.officialLink = result.data.officialLink ?: ""
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        mLoginPresenter.detachView()
    }

    /**
     * Changes the message and cancelability even when the dialog is already showing, and only
     * calls show when it is not.
     */
    private fun showLoading(message: String, cancelable: Boolean) {
        loadingDialog.setMessage(message)
        loadingDialog.setCancelable(cancelable)
        if (!loadingDialog.isShowing) {
            loadingDialog.show()
        }
    }

    override fun onRetry() {
    }

    override fun showLogin(loginData: LoginBean) {
    }

    /**
     * A negative code gives the generic network toast; any other code goes to
     * ToastHelper.showErrorMessage.
     */
    override fun showError(msg: String, code: Int) {
        dismissLoading()
        setLoginBtEnabled(true)
        printLog(this, "=======code=======" + code)
        if (code < 0) {
            toast(R.string.net_error)
        } else {
            ToastHelper.showErrorMessage(this, code)
        }
    }

    override fun setLoginEnabled(success: Boolean) {
        dismissLoading()
        if (success) {
            // The main screen is opened with with_ad false so it does not show the advert again.
            openActivity(MainActivity::class.java, "with_ad", false)
            // Finishing every activity but MainActivity also closes this login screen.
            AppManager.finishAllExcept(MainActivity::class.java)
        } else {
            setLoginBtEnabled(true)
            toast(R.string.net_error)
        }
    }


    /**
     * Each known platform gets a cancelable loading dialog, so the user can back out while
     * authorizing; any other name gets no dialog.
     */
    fun loginWithPlatform(platformName: String) {
        val platform = ShareSDK.getPlatform(platformName)
        when (platformName) {
            Wechat.NAME -> {
                showLoading(getString(R.string.logging), true)
            }
            QQ.NAME -> {
                showLoading(getString(R.string.logging), true)
            }
            SinaWeibo.NAME -> {
                showLoading(getString(R.string.logging), true)
            }
        }
        //如果已经授权，移除授权
        if (platform.isAuthValid) {
            // Removing the current account makes showUser go through authorization again instead
            // of reusing the stored one.
            platform.removeAccount(true)
            platform.db.userId
        }
        platform.apply {
            // Registering this activity as listener routes the result to onComplete, onCancel or
            // onError.
            this.platformActionListener = this@LoginActivity
            platform.SSOSetting(false)
            platform.showUser(null)
        }
    }

    /**
     * The listener methods post to the handler instead of touching the views directly, so their
     * work runs on the main thread.
     */
    override fun onComplete(platform: Platform?, action: Int, res: HashMap<String, Any>?) {
        sendPlatformMessage(platform, 0)
    }

    override fun onCancel(platform: Platform?, action: Int) {
        sendPlatformMessage(platform, actionCancel)
    }

    override fun onError(platform: Platform?, action: Int, t: Throwable?) {
        sendPlatformMessage(platform, actionError)
    }

    override fun onResume() {
        super.onResume()
        // Dismisses any loading dialog left from a platform login that returned without a
        // callback.
        hideLoading()
    }


    /**
     * The action code travels in arg1 and the platform in obj; LoginHandler reads them in the same
     * slots.
     */
    private fun sendPlatformMessage(platform: Platform?, action: Int) {
        val m = handler.obtainMessage()
        m.arg1 = action
        m.obj = platform
        handler.sendMessage(m)
    }

    private fun dismissLoading() {
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    /**
     * These two differ from loginMessageId, so the handler can tell completion, error and cancel
     * apart.
     */
    private val actionError = 1
    private val actionCancel = 2

    inner class LoginHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only a completed authorization reaches the presenter; error and cancel just close
            // the loading dialog.
            if (msg.arg1 == loginMessageId) {
                //登录
                val platform = msg.obj as Platform
                val platformDB = platform.db

                val userId = platform.db.userId
                val userName = platformDB.userName
                // The mapping follows the platform name stored in the platform's db, not
                // platform.name.
                loginType = when (platform.db.platformNname) {
                    Wechat.NAME -> 1
                    QQ.NAME -> 2
                    SinaWeibo.NAME -> 3
                    else -> 0
                }
                // The platform's user id and user name are sent with loginType; the result comes
                // back through setLoginEnabled or showError.
                mLoginPresenter.loginThirdAccount2(loginType, userId, userName)

                platformDB.printLog(
                    this@LoginActivity,
                    "userId-----" + userId + "  " + "  userName-----" + userName + "  " + platform.db.platformNname + "   " + platform.name + "====" + platform.db.userId
                )

            } else if (msg.arg1 == actionError) {
                dismissLoading()
            } else if (msg.arg1 == actionCancel) {
                dismissLoading()
            }
        }
    }
}
