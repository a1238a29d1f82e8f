/*
 * Tracks one shortcut cooking run on the device stored in UserInfo. initView takes the starting
 * state from the launching intent and a bundled asset. After that, the presenter's callbacks
 * update the countdown, control text and dialogs, and each callback ignores results whose mac
 * differs from deviceMac. The paused flag decides whether onControlClick sends a pause message or
 * a shortcut command. EventBus events arrive only between onStart and onStop, and the presenter is
 * attached in initView and detached in onDestroy.
 */
package com.pelralia.lexy.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.iwgang.countdownview.CountdownView
import com.pelralia.lexy.R
import com.pelralia.lexy.common.MenuListPopView
import com.pelralia.lexy.common.dialog.NoButtonDialog
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.common.dialog.RemindPhotoDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mqtt.model.PauseBean
import com.pelralia.lexy.mqtt.model.ShortcutDataBean
import com.pelralia.lexy.mvp.model.bean.MenuControlBean
import com.pelralia.lexy.mvp.model.bean.ShortcutListBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.mvp.view.ShortcutControlView
import app.presenter.ShortcutPresenter
import app.rx.SchedulerTransformer
import app.util.UiUtils.setViewEnabled
import app.util.UiUtils.showToast
import app.util.UiUtils.startActivity
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.ArrayList
import kotlin.properties.Delegates

class ShortcutControlActivity : BaseCountDownActivity(), ShortcutControlView {

    /**
     * Each binding is a singleton, so every read of a delegate below returns the same object for
     * this activity. The "pause" and "complete" tags keep the two NoButtonDialog bindings apart.
     */
    override val kodein by Kodein.lazy {
        bind<NoButtonDialog>("pause") with singleton { NoButtonDialog(this@ShortcutControlActivity, getString(R.string.pause_msg),true)  }
        bind<NoButtonDialog>("complete") with singleton { NoButtonDialog(this@ShortcutControlActivity, getString(R.string.shortcut_finish),false)  }
        bind<RemindPhotoDialog>() with singleton { RemindPhotoDialog(this@ShortcutControlActivity) }
        bind<ShortcutPresenter>() with singleton { ShortcutPresenter(this@ShortcutControlActivity) }
        // The lazy block runs on first use of kodein, after the property initializers, so meatKey
        // and seafoodKey already hold their values here.
        bind<List<MenuControlBean>>(meatKey) with singleton {
            arrayListOf(
                MenuControlBean(getString(R.string.meat1), "90010"),
                MenuControlBean(getString(R.string.meat2), "90011")
            )
        }
        bind<List<MenuControlBean>>(seafoodKey) with singleton {
            arrayListOf(
                MenuControlBean(getString(R.string.seafood1), "90020"),
                MenuControlBean(getString(R.string.seafood2), "90021"),
                MenuControlBean(getString(R.string.seafood3), "90022")
            )
        }
    }
    private val pauseDialog: NoButtonDialog by instance("pause")
    private val completeDialog: NoButtonDialog by instance("complete")
    private val continueDialog: RemindPhotoDialog by instance()
    private val meatKey = "meat"
    private val meatList: List<MenuControlBean> by instance(meatKey)
    private val seafoodKey = "seafood"
    private val seafoodList: List<MenuControlBean> by instance(seafoodKey)
    private val mPresenter: ShortcutPresenter by instance()
    /**
     * Becomes true once the completion dialog is shown, which stops showProgress from navigating
     * away on its own.
     */
    private var pauseDialogShow = false
    private var deviceType = ""
    private var deviceMac = ""
    private var menuId = ""
    /**
     * Must be loaded in initView before findMenuId or the else branch of the menu switch reads it;
     * Delegates.notNull throws IllegalStateException on an earlier read.
     */
    private var shortcutData: ShortcutListBean by Delegates.notNull()
    private var cookingTime = 0
    private var paused = false
    /**
     * Counts completion notices; only the value 0 lets showShortcut open the dialog, so it appears
     * at most once per activity instance.
     */
    private var show = 0
    /**
     * Assigned in initView; the menu icon listener from initData reads it only when the icon is
     * clicked.
     */
    private var popupView: MenuListPopView by Delegates.notNull()


    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loseConnect(event: String) {
        showToast(R.string.net_error_msg)
        startActivity(DeviceDetailActivity::class.java)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        if (result.successList.isNotEmpty()) {
            // For example, successList ["a","b"] gives "a,b" followed by the download_success
            // text.
            showToast(msg = result.successList.joinToString(",") + getString(R.string.download_success), duration = 1)
        }
        if (result.errorList.isNotEmpty()) {
            showToast(msg = result.errorList.joinToString(",") + getString(R.string.download_failed), duration = 1)
        }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key, so the default finish does not run and the device
        // detail screen opens instead.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(DeviceDetailActivity::class.java)
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this,formatUpdateResult(event)).show()
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.onSaveInstanceState(outState)
        }
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means the subscriber methods fire only
        // while the screen is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
    override fun onBeginClick() {
        //空实现
    }
    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showError(msg: String, code: Int) {
    }



    override fun initView() {
        // The view is attached before the queries so that their callbacks can reach this activity.
        mPresenter.attachView(this)
        deviceMac = UserInfo.device.mac
        deviceType = UserInfo.device.type
        mPresenter.queryTemperature(deviceType,deviceMac)
        mPresenter.subscribeSysTopic(deviceType,deviceMac)
        // use closes the asset stream even if parsing throws.
        resources.assets.open("shortcut_name.json").use {
            val br = BufferedReader(InputStreamReader(it))
            shortcutData = Gson().fromJson(br.readText(), ShortcutListBean::class.java)
        }
        val content =
            intent.getSerializableExtra("content") as ShortcutDataBean
        menuId = intent.getStringExtra("menuId") ?: ""
        val list = ArrayList<MenuControlBean>()
        // "9001" and "9002" expand to the fixed submenu lists. Any other id, including "" when the
        // extra is missing, becomes a single entry named from the asset, or with an empty name if
        // no entry matches.
        when (menuId) {
            "9001" -> {
                list.addAll(meatList)
            }
            "9002" -> {
                list.addAll(seafoodList)
            }
            else -> {
                val menuName = shortcutData.menuList.find {
                    it.menuId == menuId
                }?.menuName ?: ""
                list.add(MenuControlBean(menuName, menuId))
            }
        }
        popupView = MenuListPopView(this, list)
        popupView.setMenuListClickListener {
            // The clicked string is mapped through findMenuId, and the result fills both the "id"
            // and "name" extras.
            val intent = Intent(this, CookDetailActivity2::class.java)
            intent.putExtra("id", findMenuId(it))
            intent.putExtra("is_shortcut", true)
            intent.putExtra("show", false)
            intent.putExtra("name", findMenuId(it))
            startActivity(intent)
        }
        cookingTime = content.params.cookingTime
        // Switch 1 starts the countdown running and 2 starts it stopped. Any other value leaves
        // the countdown and control text unchanged, with paused still false.
        when (content.params.switch) {
            1 -> {
                paused = false
                setCountdownRunning(cookingTime,true)
                setControlText(R.string.pause)
            }
            2 -> {
                paused = true
                setCountdownRunning(cookingTime,false)
                setControlText(R.string.continue_)
            }
        }
        setOnlineStatus(true)

    }

    /**
     * Returns the id of the first asset entry whose menuId equals the argument, or "" when no
     * entry matches or its id is null.
     */
    private fun findMenuId(it: String):String {
        return shortcutData.menuList.find{it1->
            it1.menuId == it
        }?.id?:""
    }

    override fun onCountdownEnd() {

    }

    override fun onRetry() {
    }

    override fun initData() {
        super.initData()
        setTitleText(R.string.shortcut_menu)
        fromDevice = true
        setMsgText(R.string.cooking)
        setViewEnabled(findViewById<ImageView>(R.id.rightIconIv),true)
        findViewById<ImageView>(R.id.rightIconIv)!!.setImageResource(R.drawable.navbar_icon_menu)
        findViewById<ImageView>(R.id.rightIconIv)!!.setOnClickListener {
            popupView.showPopupWindow(findViewById<ImageView>(R.id.rightIconIv))
        }
        // Dismissing the completion dialog, whether by the timer or by the user, opens the device
        // detail screen.
        completeDialog.setOnDismissListener {
            startActivity(DeviceDetailActivity::class.java)
        }
        // The start button is disabled and the control area enabled because the run is already in
        // progress.
        setViewEnabled(findViewById<TextView>(R.id.beginTv),false)
        setViewEnabled(findViewById<LinearLayout>(R.id.controlLl),true)

    }

    override fun onFinishClick() {

    }

    override fun onControlClick() {
        // While the presenter reports offline, no command is sent and paused keeps its value.
        if(!mPresenter.online) {
            showToast(R.string.mqtt_net_error)
            return
        }
        // paused is not changed here; it changes only when the device answers through
        // showShortcutFlag or showShortcutData.
        if (!paused) {
            pauseDialog.show()
            mPresenter.sendMessage(UserInfo.device.type,deviceMac,Gson().toJson(PauseBean()))
        } else {
            // Resuming resends the shortcut command with the same menuId.
            mPresenter.sendShortcutCommand(UserInfo.device.type,deviceMac,menuId)
            continueDialog.show()
        }
    }

    override fun showShortcutFlag(mac: String, success: Boolean) {
        // When success is true, paused becomes true, the control shows continue and the countdown
        // stops. When it is false, paused becomes false, the dialog is told of the failure and the
        // countdown is left as it was.
        if (deviceMac == mac) {
            pauseDialog.setSuccess(success)
            paused = success
            if (success) {
                setControlText(R.string.continue_)
                findViewById<CountdownView>(R.id.countDownload)!!.pause()
            }
        }
    }

    override fun showShortcutData(mac: String, data: ShortcutDataBean, result: Boolean) {
        if(deviceMac == mac){
            // On success the countdown restarts from the device's cookingTime, the continue dialog
            // closes and paused is cleared.
            if(result){
                setControlText(R.string.pause)
                cookingTime = data.params.cookingTime
                setCountdownRunning(data.params.cookingTime,true)
                continueDialog.dismiss()
                paused = false
            }else {
                showToast(R.string.set_error)
            }
        }
    }

    override fun showShortcutLevel(mac: String, cookingTime: Int) {
        if(deviceMac == mac){
            // A time reported by the device restarts the countdown in the running state; paused is
            // not changed.
            setCountdownRunning(cookingTime,true)
            this.cookingTime = cookingTime
        }
    }


    @SuppressLint("CheckResult")
    override fun showShortcut(mac: String) {
        if(deviceMac == mac){
            // Repeated completion notices for the same mac are ignored after the first.
            if (show == 0) {
                show++
                pauseDialogShow = true
                completeDialog.show()
                // When the delayed value arrives, the dialog is dismissed if still open, and its
                // dismiss listener then opens the device detail screen.
                Observable.create(DelayedEmitter).compose(SchedulerTransformer())
                    .subscribe {
                        if (completeDialog != null && completeDialog.isShowing) {
                            completeDialog.dismiss()
                        }
                    }
            }
        }
    }

    // Emits once after two seconds so the completion dialog can be closed.
    private object DelayedEmitter : ObservableOnSubscribe<Int> {
        /**
         * Blocks the subscribing thread for 2000 ms, then emits 1.
         */
        override fun subscribe(it: ObservableEmitter<Int>) {
            Thread.sleep(2000)
            it.onNext(1)
        }
    }


    override fun onFinish() {
        showToast(R.string.net_timeout)
    }

    override fun showProgress(mac: String, progress: Int, errorCode: Int) {
        if (mac == deviceMac) {
            // Progress 5 returns to the device detail screen unless the completion dialog was
            // shown, since that dialog's dismiss listener already handles the navigation.
            if (progress == 5) {
                if (!pauseDialogShow) {
                    startActivity(DeviceDetailActivity::class.java)
                }
            }
        }
    }

    override fun showSwitch(mac: String, status: Boolean) {
        if(deviceMac == mac){
            // Only the status for this activity's device reaches the online indicator.
            setOnlineStatus(status)
        }
    }
}
