/*
 * Drives the system settings screen: phone change behind a confirm prompt and a block puzzle
 * check, password change or a prompt to bind a phone first, push on/off, temperature unit,
 * third-party account binding, exit and opening LogoutActivity. A lazily built Kodein container
 * supplies the presenter, the unit picker, its option list and four reusable prompt dialogs, each
 * wired to a DialogButtonListener index in initView. Third-party binding runs from
 * loginWithPlatform to the ShareSDK callbacks, then sendPlatformMessage, then PlatformHandler on
 * the main thread, then the presenter. forceBindResult, setThirdAccountOption and
 * unbindAccountResult each refetch accounts, and showThirdAccount redraws the switches and
 * rewrites the shared UserInfo fields. The type and account fields carry the last authorised
 * platform from the handler to a later force bind.
 */
package com.pelralia.lexy.ui.activity

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView

import app.core.base.mvp.contract.SystemSettingView
import app.core.base.mvp.presenter.SystemSettingPresenter
import app.common.DeviceHelper as CommonUtil
import app.common.ToastHelper
import app.common.PrefProperty as Preference

import cn.jpush.android.api.JPushInterface
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat

import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.BlockPuzzleDialog
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mvp.model.bean.ThirdAccountInfo
import com.pelralia.lexy.mvp.model.bean.UserInfo

import app.util.UiUtils.startActivity as launchActivity
import app.util.UiUtils.logError as logE
import app.util.UiUtils.singleClick
import app.util.UiUtils.showToast as toast
import app.util.UiUtils.setVisible as visible

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_system_setting.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * 系统设置
 */
class SystemSettingActivity : BaseActivity(), View.OnClickListener, SystemSettingView, PlatformActionListener {

    companion object {
        private const val TAG_LOGIN = "login"
    }

    private val baseColorKey = "base_color"
    private val buttonColorKey = "button_color"
    private val bindKey = "bind"
    private val checkKey = "check"
    private val typeBindKey = "type_bind"
    private val typeThirdBindKey = "type_thrid_bind"

    /**
     * Kodein.lazy defers building the container until the first injected property is read; each
     * singleton is created once in this activity's container, so the picker and the four dialogs
     * are reused across clicks instead of rebuilt.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<String>("sure") with singleton { getString(R.string.sure) }
        bind<String>("cancel") with singleton { getString(R.string.cancel) }
        bind<Int>(baseColorKey) with singleton { resources.getColor(R.color.base_text_color) }
        bind<Int>(buttonColorKey) with singleton { resources.getColor(R.color.btn_bg) }
        bind<SystemSettingPresenter>() with singleton { SystemSettingPresenter() }
        bind<OptionsPickerView<String>>() with singleton {
            val options = PickerOptions(1)
            options.context = this@SystemSettingActivity
            // Only the first column matters: index 0 is taken as Celsius and stored as 1, any
            // other index as Fahrenheit and stored as 2, so R.array.temp_array must list the
            // Celsius entry first. It reads celsiusUnit and fahrenheitUnit, which initView fills;
            // picker is only read in the unit row's click, after that.
            options.optionsSelectListener = OnOptionsSelectListener { options1, _, _, _ ->
                val selectedUnit: Int
                if (options1 == 0) {
                    unitTv.text = celsiusUnit
                    selectedUnit = 1
                } else {
                    unitTv.text = fahrenheitUnit
                    selectedUnit = 2
                }
                unitType = selectedUnit
            }
            options.textContentCancel = instance<String>("cancel")
            options.textColorCancel = instance<Int>(buttonColorKey)
            options.textContentConfirm = instance<String>("sure")
            options.textColorConfirm = instance<Int>(buttonColorKey)
            options.textColorTitle = instance<Int>(baseColorKey)
            options.textContentTitle = getString(R.string.temp_unit)
            options.isCenterLabel = false
            OptionsPickerView<String>(options)
        }
        // Copies the string array entries in order into a mutable list, the form setPicker takes
        // in onClick.
        bind<ArrayList<String>>() with singleton {
            val stringArray = resources.getStringArray(R.array.temp_array)
            val list = ArrayList<String>()
            for (s in stringArray) {
                list.add(s)
            }
            list
        }
        // Shown by showError for error code 106; its yes button, through DialogButtonListener
        // index 0, opens the check dialog.
        bind<RemindTwoButtonDialog>(bindKey) with singleton {
            RemindTwoButtonDialog(this@SystemSettingActivity, getString(R.string.bind_other_count_msg), "")
        }
        // Second step of that chain; yes, index 1, force-binds the type and account last saved by
        // PlatformHandler.
        bind<RemindTwoButtonDialog>(checkKey) with singleton {
            RemindTwoButtonDialog(this@SystemSettingActivity, getString(R.string.check_msg), "")
        }
        // Shown for a password change without a user name; yes, index 2, opens BindPhoneActivity.
        bind<RemindTwoButtonDialog>(typeBindKey) with singleton {
            RemindTwoButtonDialog(this@SystemSettingActivity, getString(R.string.bind_device1), getString(R.string.remind))
        }
        // Shown when binding a third-party switch without a user name; yes, index 3, takes the
        // same BindPhoneActivity route.
        bind<RemindTwoButtonDialog>(typeThirdBindKey) with singleton {
            RemindTwoButtonDialog(this@SystemSettingActivity, getString(R.string.bind_device2), getString(R.string.remind))
        }
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    /**
     * Dismisses only when the dialog is showing, so onResume and the error and cancel messages can
     * call it without checking first.
     */
    override fun hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

    /**
     * Created while the activity is constructed, so Handler() binds to the main looper; whatever
     * thread delivers the ShareSDK callbacks, PlatformHandler runs on the main thread.
     */
    private val handler = PlatformHandler()
    private val tempData: ArrayList<String> by instance()
    private val picker: OptionsPickerView<String> by instance()
    private val mPresenter: SystemSettingPresenter by instance()
    /**
     * Stored under temp_unit with default 1; the picker writes 1 for Celsius and 2 for Fahrenheit.
     */
    private var unitType: Int by Preference("temp_unit", 1)
    private var celsiusUnit = ""
    private var fahrenheitUnit = ""
    /**
     * Set by showThirdAccount when the server returns a non-empty user name; it gates password
     * change, the phone row and direct third-party binding.
     */
    private var hasUserName = false
    /**
     * Type code from getPlatformType of the last authorised platform, kept with account for a
     * force bind after error code 106.
     */
    private var type = 0
    /**
     * errorWhat and cancelWhat are arg1 codes read by PlatformHandler; a successful authorisation
     * uses bindWhat, which is 0.
     */
    private val errorWhat = 1
    private val cancelWhat = 2
    /**
     * Sent with the puzzle result to verifyCaptcha and passed to ChangePhoneActivity as the phone
     * extra.
     */
    private var mPhone: String by Preference("userName", "")

    private val mBindDialog: RemindTwoButtonDialog by instance(bindKey)
    private val mCheckDialog: RemindTwoButtonDialog by instance(checkKey)
    private val mPasswordDialog: RemindTwoButtonDialog by instance(typeBindKey)
    private val mBindThirdDialog: RemindTwoButtonDialog by instance(typeThirdBindKey)
    private var account = ""
    /**
     * The key is built from UserInfo.userName when the activity is constructed, so each user name
     * keeps its own push flag, defaulting to on.
     */
    private var isPush: Boolean by Preference(UserInfo.userName + "isPush", true)
    /**
     * Starts true and is recomputed in showThirdAccount; when false, tapping a bound switch shows
     * a toast instead of unbinding.
     */
    private var hasMultipleBindings = true
    private var bindWhat = 0

    /**
     * 拼图dialog
     */
    private val blockPuzzleDialog: BlockPuzzleDialog by lazy {
        // Built on first show by YesButtonListener index 0; its result listener is attached in
        // initView.
        BlockPuzzleDialog(this)
    }


    /**
     * Attaches the presenter before any request so its callbacks reach this view, then starts the
     * third-party account fetch that sets the switches and flags.
     */
    override fun initView() {
        mPresenter.attachView(this)
        changePhoneTv.setOnClickListener(this)
        backIv.setOnClickListener(this)
        changePasswordTv.singleClick(this)
        unitLayout.setOnClickListener(this)
        exit_login_tv.setOnClickListener(this)
        celsiusUnit = getString(R.string.temperature_unit)
        fahrenheitUnit = getString(R.string.temperature_unit1)
        setSwitchImage(pushSwitch, isPush)
        pushSwitch.singleClick(this)
        qqSwitch.singleClick(this)
        weChatSwitch.singleClick(this)
        weiBoSwitch.singleClick(this)
        logoutTv.singleClick(this)
        // The label starts from the helper's text, while later picks set it directly in the picker
        // listener.
        unitTv.text = CommonUtil.getTemperatureUnitText(this)
        mBindDialog.setOnDialogButtonClickListener(DialogButtonListener(0, this))
        mCheckDialog.setOnDialogButtonClickListener(DialogButtonListener(1, this))
        mPasswordDialog.setOnDialogButtonClickListener(DialogButtonListener(2, this))
        mBindThirdDialog.setOnDialogButtonClickListener(DialogButtonListener(3, this))
        mPresenter.getThirdAccount()

        CommonUtil.applyShadowBackground(15, this, contentLl1)
        CommonUtil.applyShadowBackground(15, this, contentLl2)

        // The puzzle result is passed with mPhone to verifyCaptcha; the presenter answers in
        // verifyCaptchaResult, which opens ChangePhoneActivity only on success.
        blockPuzzleDialog.setOnResultsListener(object : BlockPuzzleDialog.OnResultsListener {
            override fun onResultsClick(result: String) {
                Log.e(TAG_LOGIN, result)
                mPresenter.verifyCaptcha(mPhone, result)

            }
        })


    }

    override fun onRetry() {
    }

    override fun initData() {
        mTitleTv.setText(R.string.system_setting)
    }

    override fun getLayoutId() = R.layout.activity_system_setting

    /**
     * Nested, not inner, so it reaches the activity through owner, which is cast to
     * SystemSettingActivity for indexes 0 to 3; Kotlin lets a nested class read the outer class's
     * private members through such a reference.
     */
    class DialogButtonListener(private val index: Int, private val owner: Any)
        : RemindTwoButtonDialog.onDialogButtonClickListener {
        override fun onYesButtonClick() {
            // Index 0 chains the bind dialog to the check dialog, 1 force-binds the stored type
            // and account, 2 and 3 set UserInfo.isBind and open BindPhoneActivity with bindInfo's
            // type and name; any other index throws.
            when (index) {
                0 -> {
                    val activity = owner as SystemSettingActivity
                    activity.mCheckDialog.show()
                }
                1 -> {
                    val activity = owner as SystemSettingActivity
                    activity.mPresenter.forceBindAccount(activity.type, activity.account)
                }
                2, 3 -> {
                    UserInfo.isBind = true
                    val map = HashMap<String, String>()
                    map["type"] = UserInfo.bindInfo.type.toString()
                    map["account"] = UserInfo.bindInfo.name
                    (owner as SystemSettingActivity).launchActivity(BindPhoneActivity::class.java, map)
                }
                else -> throw NullPointerException()
            }
        }

    }
    /**
     * Serves the dialogs built in onClick: index 0, from the phone-change prompt, opens the block
     * puzzle, and index 1, from the exit prompt, logs out through the helper; other indexes throw.
     */
    class YesButtonListener(private val index: Int, private val owner: Any)
        : RemindTwoButtonDialog.onDialogButtonClickListener {
        override fun onYesButtonClick() {
            when (index) {
                0 -> {
                    val activity = owner as SystemSettingActivity
                    activity.blockPuzzleDialog.show()
                }
                1 -> {
                    CommonUtil.logout(owner as SystemSettingActivity)
                }
                else -> throw NullPointerException()
            }
        }

    }

    /**
     * errorCode is only read on failure, to choose the message.
     */
    override fun verifyCaptchaResult(isSuccess: Boolean, errorCode: Int) {
        if (isSuccess) {
            launchActivity(ChangePhoneActivity::class.java, "phone", mPhone)
        } else {
            ToastHelper.showErrorMessage(this, errorCode)
        }
    }

    /**
     * A negative code is treated as a network failure; code 106 starts the bind, check and
     * force-bind chain using the type and account saved by PlatformHandler; any other code gets
     * the helper's message.
     */
    override fun showError(msg: String, errorCode: Int) {
        if (errorCode < 0) {
            toast(R.string.net_error)
        } else if (errorCode == 106) {
            mBindDialog.show()
        } else {
            ToastHelper.showErrorMessage(this, errorCode)
        }
    }

    /**
     * A platform counts as bound when its id is non-empty. The first bound one in the order QQ,
     * WeChat, Weibo fills bindInfo and the third account fields; with WeChat and Weibo both bound,
     * WeChat's id and type 1 are stored.
     */
    override fun showThirdAccount(result: ThirdAccountInfo) {
        logE(this, result.toString())
        isQqBound = !result.qqId.isNullOrEmpty()
        isWeChatBound = !result.weChatId.isNullOrEmpty()
        isWeiboBound = !result.blogId.isNullOrEmpty()
        setSwitchImage(qqSwitch, isQqBound)
        setSwitchImage(weiBoSwitch, isWeiboBound)
        setSwitchImage(weChatSwitch, isWeChatBound)

        if (isQqBound) {
            UserInfo.bindInfo.name = result.qqId ?: ""
            UserInfo.bindInfo.type = getPlatformType(QQ.NAME)
            UserInfo.thirdAccount = result.qqId ?: ""
            UserInfo.thirdType = getPlatformType(QQ.NAME)
            UserInfo.isAutoLogin = true
        }
        else if (isWeChatBound) {
            UserInfo.bindInfo.name = result.weChatId ?: ""
            UserInfo.bindInfo.type = getPlatformType(Wechat.NAME)
            UserInfo.thirdAccount = result.weChatId ?: ""
            UserInfo.thirdType = getPlatformType(Wechat.NAME)

            UserInfo.isAutoLogin = true
        }
        else if (isWeiboBound) {
            UserInfo.bindInfo.name = result.blogId ?: ""
            UserInfo.bindInfo.type = getPlatformType(SinaWeibo.NAME)
            UserInfo.thirdAccount = result.blogId ?: ""
            UserInfo.thirdType = getPlatformType(SinaWeibo.NAME)

            UserInfo.isAutoLogin = true
        }
        // With none bound the third account is cleared, its type set to -1 and auto-login turned
        // off, but a non-empty user name below turns auto-login back on.
        if(!isQqBound&&!isWeChatBound&&!isWeiboBound){
            UserInfo.thirdAccount = ""
            UserInfo.thirdType = -1
            UserInfo.isAutoLogin = false
        }
        if(!result.userName.isNullOrEmpty()){
            UserInfo.isAutoLogin=true
        }
        hasUserName=!result.userName.isNullOrEmpty()
        UserInfo.userName=result.userName ?: ""
        changePhoneTv.visible(hasUserName)
        // Without a user name, unbinding is allowed only while more than one platform is bound: QQ
        // alone filters to a list of size 1, so hasMultipleBindings is false.
        if(!hasUserName){
            val temp= listOf(isQqBound,isWeChatBound,isWeiboBound).filter { it }
            hasMultipleBindings=temp.size>1
        }
        else{
            hasMultipleBindings=true
        }

    }

    override fun setThirdAccountState(result: Boolean, type: Int) {
    }
    /**
     * Success is not checked; these results just refetch and let showThirdAccount redraw.
     */
    override fun forceBindResult(isSuccess: Boolean) {
        mPresenter.getThirdAccount()
    }

    override fun setThirdAccountOption(isSuccess: Boolean, type: Int) {
        mPresenter.getThirdAccount()
    }

    override fun unbindAccountResult(isSuccess: Boolean) {
        mPresenter.getThirdAccount()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.changePhoneTv -> {
                val dialog=RemindTwoButtonDialog(this,getString(R.string.change_phone_alert),"")
                dialog.setOnDialogButtonClickListener(YesButtonListener(0,this))
                dialog.show()
            }
            // Without a user name the bind prompt is shown instead, which leads to
            // BindPhoneActivity.
            R.id.changePasswordTv -> {
                if (hasUserName) {
                    launchActivity(ModifyPasswordActivity::class.java)
                } else {
                    mPasswordDialog.show()
                }
            }
            // The image is drawn for the new state before isPush flips, then push is resumed if it
            // was off or stopped if it was on; isPush true draws the off image, stops push and
            // stores false.
            R.id.pushSwitch -> {
                setSwitchImage(pushSwitch, !isPush)
                if (!isPush) {
                    JPushInterface.resumePush(applicationContext)
                } else
                    JPushInterface.stopPush(applicationContext)
                isPush = !isPush
            }
            // Each third-party switch follows one rule: unbound with a user name starts
            // authorisation, unbound without one shows the bind prompt, bound unbinds only when
            // hasMultipleBindings, otherwise a toast.
            R.id.qqSwitch ->{
                if (!isQqBound) {
                    if (hasUserName) {
                        loginWithPlatform(QQ.NAME)
                    } else {
                        mBindThirdDialog.show()
                    }
                } else {
                    if (hasMultipleBindings) {
                        mPresenter.unbindAccount(getPlatformType(QQ.NAME))
                    } else {
                        toast(R.string.account_msg)
                    }
                }
            }
            R.id.weChatSwitch -> {
                if (!isWeChatBound) {
                    if (hasUserName) {
                        loginWithPlatform(Wechat.NAME)
                    } else {
                        mBindThirdDialog.show()
                    }
                } else {
                    if (hasMultipleBindings) {
                        mPresenter.unbindAccount(getPlatformType(Wechat.NAME))
                    } else {
                        toast(R.string.account_msg)
                    }
                }
            }
            R.id.weiBoSwitch -> {
                if (!isWeiboBound) {
                    if (hasUserName) {
                        loginWithPlatform(SinaWeibo.NAME)
                    } else {
                        mBindThirdDialog.show()
                    }
                } else {
                    if (hasMultipleBindings) {
                        mPresenter.unbindAccount(getPlatformType(SinaWeibo.NAME))
                    } else {
                        toast(R.string.account_msg)
                    }
                }
            }
            // The list is set before each show; the choice lands in the listener set up in the
            // Kodein container.
            R.id.unitLayout -> {
                picker.setPicker(tempData, null, null)
                picker.show()
            }
            R.id.logoutTv -> {
                launchActivity(LogoutActivity::class.java)
            }

            R.id.exit_login_tv -> {
                val dialog=RemindTwoButtonDialog(this,getString(R.string.sure_to_exit),"")
                dialog.setOnDialogButtonClickListener(YesButtonListener(1,this))
                dialog.show()
            }

            R.id.backIv -> {
                finish()
            }
        }
    }

    /**
     * Success is posted with arg1 0, matching bindWhat; the Platform goes in obj so the handler
     * can read its stored user id.
     */
    override fun onComplete(platform: Platform?, action: Int, res: HashMap<String, Any>?) {
        sendPlatformMessage(platform, 0)
    }

    override fun onCancel(platform: Platform?, action: Int) {
        sendPlatformMessage(platform, cancelWhat)
    }

    /**
     * Inner so it can write the activity's type and account; when compares arg1 against bindWhat,
     * errorWhat and cancelWhat in that order.
     */
    inner class PlatformHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.arg1) {
                // Reads the id from the platform's local store filled by showUser, records type
                // and account for a later force bind, then asks the presenter to bind; a WeChat
                // result gives type 1.
                bindWhat -> {
                    val platform: Platform = msg.obj as Platform
                    val userId = platform.db.userId
                    val userName = platform.db.userName
                    val type = getPlatformType(platform.db.platformNname)
                    this@SystemSettingActivity.type = type


                    this@SystemSettingActivity.account = userId

                    mPresenter.bindAccount(type,account)

                }
                errorWhat -> {
                    hideLoading()
                }
                cancelWhat -> {
                    hideLoading()
                }
            }
        }
    }

    /**
     * Errors and cancels only close the loading dialog; nothing is bound.
     */
    override fun onError(platform: Platform?, action: Int, throwable: Throwable?) {
        sendPlatformMessage(platform, errorWhat)
    }

    /**
     * Each of the three known platforms shows the loading dialog first. A still valid
     * authorisation is removed so the user authorises again instead of reusing the cached account;
     * showUser then reports back to this activity's onComplete, onError or onCancel.
     */
    private fun loginWithPlatform(name: String) {
        val platform = ShareSDK.getPlatform(name)
        if (name == Wechat.NAME) {
            showLoadingDialog(getString(R.string.logging))
        } else if (name == QQ.NAME) {
            showLoadingDialog(getString(R.string.logging))
        } else if (name == SinaWeibo.NAME) {
            showLoadingDialog(getString(R.string.logging))
        }
        if (platform.isAuthValid) {
            platform.removeAccount(true)
            val userId = platform.db.userId
        }
        platform.platformActionListener = this
        platform.SSOSetting(false)
        platform.showUser(null)
    }



    /**
     * Set only in showThirdAccount and read by the switch clicks; all three start false.
     */
    private var isQqBound = false

    private var isWeChatBound = false

    private var isWeiboBound = false

    /**
     * Only swaps the drawable; the on/off state itself lives in isPush and the bound flags.
     */
    fun setSwitchImage(switch: ImageView, isOn: Boolean) {
        if (isOn) {
            switch.setImageResource(R.drawable.switch_on)
        } else {
            switch.setImageResource(R.drawable.switch_off)
        }
    }

    /**
     * Registration in onStart pairs with unregistration in onStop, so events reach this screen
     * only while visible; EventBus rejects registering the same subscriber twice, so the pair must
     * stay balanced.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }


    /**
     * Delivered on the main thread because it builds and shows a dialog; the text comes from
     * formatUpdateResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        val dialogTemp = RemindDialog(this, formatUpdateResult(event))
        dialogTemp.show()
    }

    /**
     * Success and failure lists get separate toasts, so a mixed result shows both, names joined by
     * commas.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        if (event.successList.isNotEmpty()) {
            toast(msg = event.successList.joinToString(",") + getString(R.string.download_success), duration = 1)
        }
        if (event.errorList.isNotEmpty()) {
            toast(msg = event.errorList.joinToString(",") + getString(R.string.download_failed), duration = 1)
        }
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }


    /**
     * Dismisses any loading dialog left from loginWithPlatform whenever the activity returns to
     * the foreground.
     */
    override fun onResume() {
        super.onResume()
        hideLoading()
    }

    /**
     * A new intent delivered to this instance refetches third-party accounts so the switches and
     * flags are redrawn.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        mPresenter.getThirdAccount()
    }

    /**
     * Detaches the view so presenter callbacks no longer reach this finished activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }



    fun showLoadingDialog(msg: String) {
        loadingDialog.show()
    }

    /**
     * Maps ShareSDK platform names to the type codes sent to the presenter and stored in UserInfo:
     * WeChat 1, QQ 2, Weibo 3, anything else 0.
     */
    fun getPlatformType(name: String): Int {
        val type = when (name) {
            Wechat.NAME -> 1
            QQ.NAME -> 2
            SinaWeibo.NAME -> 3
            else -> 0
        }
        return type
    }

    /**
     * obtainMessage takes a pooled Message targeting handler; sendMessage queues it so
     * handleMessage runs on the main thread.
     */
    fun sendPlatformMessage(obj: Platform?, arg1: Int) {
        val msg: Message = handler.obtainMessage()
        msg.arg1 = arg1
        msg.obj = obj
        handler.sendMessage(msg)
    }
}
