package com.pelralia.lexy.ui.activity

import android.content.Intent
import android.widget.ImageView
import app.common.DeviceHelper
import app.mvp.view.CookingView
import app.presenter.CookerPresenter2
import app.util.UiUtils
import com.pelralia.lexy.R
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mqtt.model.CookBean
import com.pelralia.lexy.mvp.model.bean.CookDetailBean
import com.pelralia.lexy.mqtt.model.DeviceStartResultBean
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.KneadBean
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mqtt.model.TimeTempBean
import com.pelralia.lexy.mvp.model.bean.TestBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Confirmation screen for a recipe: the "content" extra is the recipe JSON (TestBean). On open it
 * sends the recipe to the device in UserInfo to cook; once the device reports its step 1,
 * CookingActivity opens with the same content.
 */
class CookSureActivity : BaseSureActivity(), CookingView {

    override val kodein = Kodein {
        bind<CookerPresenter2>() with singleton { CookerPresenter2(this@CookSureActivity) }
    }

    private val mPresenter: CookerPresenter2 by instance()

    private var content = ""
    private var mac = ""
    private var type = ""
    private var menuId = ""
    private var menuKey = ""
    private var deviceState = 0
    private var url = ""
    private var updateTimestamp = 0L

    override fun initView() {
        startTimer()
        mPresenter.attachView(this)
        mac = UserInfo.device.mac
        type = UserInfo.device.type
        content = intent.getStringExtra("content") ?: ""
        // Content that is empty or not a recipe leaves the ids empty; the empty ids are still sent.
        val recipe = try {
            Gson().fromJson(content, TestBean::class.java)
        } catch (e: Exception) {
            null
        }
        menuId = recipe?.data?.parentMenu?.menuId ?: ""
        menuKey = recipe?.data?.key ?: ""
        url = DeviceHelper.buildMenuDownloadUrl(recipe?.data?.id ?: "")
        updateTimestamp = try { Gson().fromJson(content, CookDetailBean::class.java)?.data?.updateTimestamp ?: 0L } catch (e: Exception) { 0L }
        setTitleRes(R.string.cook_sure_attention)
        mPresenter.queryTemperature(type, mac)
        mPresenter.subscribeSysTopic(type, mac)
        mPresenter.startCook(type, mac, menuId, menuKey, url, updateTimestamp)
    }

    /**
     * Resends the start step only when the device is online and ready (state 5).
     */
    override fun onRecentClick() {
        if (!mPresenter.online) {
            UiUtils.showToast(this, R.string.mqtt_net_error)
            return
        }
        when (deviceState) {
            5 -> mPresenter.startCook(type, mac, menuId, menuKey, url, updateTimestamp)
            6 -> UiUtils.showToast(this, R.string.download_msg)
            7 -> UiUtils.showToast(this, R.string.update_error)
            else -> UiUtils.showToast(this, R.string.cook_error)
        }
    }

    private fun openCooking(bean: CookBean?) {
        val intent = Intent(this, CookingActivity::class.java)
        intent.putExtra("content", content)
        if (bean != null) {
            intent.putExtra("data", bean)
        }
        startActivity(intent)
        finish()
    }

    /**
     * The device reports a recipe's step 0 with this gate result.
     */
    override fun showCookGate(name: String, flag: Boolean) {
        if (mac == name) {
            if (flag) {
                openCooking(null)
            } else {
                UiUtils.showToast(this, R.string.set_error)
            }
        }
    }

    /**
     * A device that already reports a recipe step is cooking: the cooking screen opens at it.
     */
    override fun showCookResult(name: String, bean: CookBean, flag: Boolean) {
        if (mac == name && flag) {
            openCooking(bean)
        }
    }

    override fun showProgress(name: String, status: Int, level: Int) {
        if (mac == name) {
            deviceState = status
        }
    }

    override fun showSwitch(name: String, status: Boolean) {
        if (mac == name) {
            findViewById<ImageView>(R.id.netIv)?.setImageResource(DeviceHelper.instance.getWifiIcon(status))
        }
    }

    override fun onFinish() {
        UiUtils.showToast(this, R.string.net_timeout)
    }

    override fun showCook(name: String, bean: CookBean, flag: Boolean) {
    }

    override fun showStartResult(name: String, start: DeviceStartResultBean) {
    }

    override fun showCookStep(name: String, level: Int, flag: Boolean) {
    }

    override fun showCookRange(name: String, progress: Int, state: Int) {
    }

    override fun showKneadResult(name: String, knead: KneadBean) {
    }

    override fun showTimeTemp(name: String, time: TimeTempBean) {
    }

    override fun setCookingEnabled(enabled: Boolean) {
    }

    override fun setCookingLoading(isLoading: Boolean) {
    }

    /**
     * The machine reports the recipe's step 1 running: the cooking screen opens.
     */
    override fun showCookAction(name: String, level: Int, flag: Boolean) {
        if (mac == name && level == 1 && flag) {
            openCooking(null)
        }
    }

    override fun setCookingVisible(isVisible: Boolean) {
    }

    override fun showError(message: String, code: Int) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        if (event.successList.isNotEmpty()) {
            UiUtils.showToast(this, text = event.successList.joinToString(",") + getString(R.string.download_success), duration = 1)
        }
        if (event.errorList.isNotEmpty()) {
            UiUtils.showToast(this, text = event.errorList.joinToString(",") + getString(R.string.download_failed), duration = 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this, formatUpdateResult(event)).show()
    }
}
