/*
 * Runs one cooking session for the current device: it parses the menu detail JSON from the intent,
 * builds a cook parameter list, and has the presenter subscribe to the device's online topic,
 * query its work mode and send the parameters. The presenter then reports back through the
 * CookControlView callbacks. Progress reports for this device's mac are stored in errorCode, and
 * onRecentClick reads errorCode to decide whether to resend the same parameter list. The like icon
 * shows connection state. Between onStart and onStop, EventBus delivers download results and
 * update messages on the main thread.
 */
package com.pelralia.lexy.ui.activity.single

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.widget.ImageView
import com.pelralia.lexy.R
import com.pelralia.lexy.common.MenuListView
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mqtt.model.CookControlBean
import com.pelralia.lexy.mqtt.model.CurrentTempBean
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mqtt.model.ParamBean
import app.view.cook.CookControlView
import com.pelralia.lexy.mvp.model.bean.SingleMenuDetailBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.presenter.single.SingleCookDetailPresenter
import com.pelralia.lexy.ui.activity.BaseSureActivity
import com.pelralia.lexy.ui.activity.MenuInfoActivity
import app.common.DeviceHelper
import com.google.gson.Gson
import app.util.UiUtils.toast
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import kotlin.properties.Delegates

class SingleCookSureActivity : BaseSureActivity(), CookControlView {

    /**
     * Both bindings are singletons built with this activity, so mPresenter and menuListView each
     * resolve to one instance per activity.
     */
    override val kodein = Kodein {
        bind<SingleCookDetailPresenter>() with singleton { SingleCookDetailPresenter(this@SingleCookSureActivity) }
        bind<MenuListView>() with singleton { MenuListView(this@SingleCookSureActivity) }
    }
    private val mPresenter: SingleCookDetailPresenter by instance()
    private var mac: String = ""
    private var content: String = ""
    /**
     * Holds the latest cookStep reported by showProgress for this device. Until a report arrives
     * it stays 5, which onRecentClick handles like any unlisted value by showing the cook error
     * toast.
     */
    private var errorCode = 5
    private var liked = false
    /**
     * Delegates.notNull throws if this is read before initView assigns it.
     */
    private var cookBean: SingleMenuDetailBean by Delegates.notNull()
    private val menuListView: MenuListView by instance()
    private var paramList: ArrayList<ParamBean> by Delegates.notNull()
    private var cookMode = 0

    override fun initView() {
        startTimer()
        paramList = ArrayList()
        mPresenter.attachView(this)
        // The raw JSON is kept because the menu click listener forwards it unchanged to
        // MenuInfoActivity.
        content = intent.getStringExtra("content") ?: ""
        mac = UserInfo.device.mac
        setTitleRes(R.string.cooking_wait)
        cookBean = Gson().fromJson(content, SingleMenuDetailBean::class.java)
        // Only the first element of data is used, so an empty list throws here.
        val dataBean = cookBean.data[0]
        // For example, an inner parent menu gives cookMode 2 and any other gives 1. The same value
        // goes into the cook_mode parameter and into mPresenter.cookModeKey.
        cookMode = if (dataBean.parentMenu.inner) {
            2
        } else {
            1
        }
        // The list is kept in a field so onRecentClick can resend exactly these values, with
        // cookbook_step "1" and start_pause "0".
        paramList.add(ParamBean("cookbook_id", dataBean.parentMenu.menuId, 1))
        paramList.add(ParamBean("cook_mode", cookMode.toString(), 1))
        paramList.add(ParamBean("key", dataBean.key, 3))
        paramList.add(ParamBean("cookbook_step", "1", 1))
        paramList.add(ParamBean("start_pause", 0.toString(), 1))
        paramList.add(ParamBean("updateTimestamp", dataBean.childUpdateTimestamp.toString(), 1))

        // The mode key is assigned before any presenter request below is issued.
        mPresenter.cookModeKey = cookMode
        mPresenter.subscribeTopic("/laike/%1s/%2s/json/SER/APP/online", UserInfo.device.productId, mac)
        mPresenter.queryWorkMode(UserInfo.device.productId, mac)
        mPresenter.sendCookParams(mac, UserInfo.device.productId, paramList)
        // Position 1 is ignored. Any other position opens MenuInfoActivity, with the position as
        // "type" and the original JSON as "content".
        menuListView.setMenuListClickListener { pos ->
            if (pos != 1) {
                val intent = Intent(this@SingleCookSureActivity, MenuInfoActivity::class.java)
                intent.putExtra("type", pos)
                intent.putExtra("content", content)
                startActivity(intent)
            }
        }
        setIconsEnabled(true)
    }

    override fun onMoreClick() {
        menuListView.showPopupWindow(findViewById<ImageView>(R.id.moreIv))
    }

    override fun onLikeClick() {
        //do nothing
    }

    override fun onRecentClick() {
        // The presenter's online flag is checked before errorCode. So while offline, only the
        // network error toast appears, whatever the last reported step.
        if (!mPresenter.online) {
            toast(R.string.mqtt_net_error)
            return
        }
        when (errorCode) {
            // Only step 0 resends the stored parameters. Steps 6 and 7 show their own messages,
            // and every other value shows the generic cook error.
            0 -> mPresenter.sendCookParams(mac, UserInfo.device.productId, paramList)
            6 -> toast(R.string.download_msg)
            7 -> toast(R.string.update_error)
            else -> toast(R.string.cook_error)
        }
    }

    override fun onRetry() {
        //do nothing
    }

    /**
     * The like icon doubles as a connection indicator: this callback always shows it as
     * disconnected and toasts the failure, whatever enable is.
     */
    override fun setPowerEnabled(enable: Boolean) {
        updateLikeState(false, true)
    }

    override fun showLoading(connect: Boolean) {
        // Always shows the connected icon and the success toast, whatever connect is.
        updateLikeState(true, true)
    }

    private fun updateLikeState(connect: Boolean, showToast: Boolean) {
        // liked only records the last state drawn; the icon switches between the two nav
        // drawables.
        liked = connect
        val res = if (connect) R.drawable.nav_icon_like_s else R.drawable.nav_icon_like2_n
        findViewById<ImageView>(R.id.likeIv).setImageResource(res)
        if (showToast) {
            if (connect) toast(R.string.connection_success) else toast(R.string.connection_failed)
        }
    }

    override fun showSingleMenuDetail(singleMenuBean: SingleMenuDetailBean, cooking: String) {
        //do nothing
    }

    override fun showCookControl(mac: String, rsp: CookControlBean) {
        //do nothing
    }

    override fun showCurrentTemp(mac: String, result: CurrentTempBean) {
        //do nothing
    }

    override fun showCookControlError(mac: String, rsp: CookControlBean) {
        //do nothing
    }

    override fun showProgress(mac: String, cookStep: Int, progress: Int) {
        //设置工作状态，有工作状态才允许发送菜谱用

        if (this@SingleCookSureActivity.mac == mac) {
            errorCode = cookStep
        }
    }

    override fun showError(msg: String, code: Int) {
        //do nothing
    }

    override fun showTempLevel(mac: String, level: Int) {
        //do nothing
    }

    override fun showSwitch(mac: String, switch: Boolean) {
        // The wifi icon changes only for this device's mac.
        if (this@SingleCookSureActivity.mac == mac) {
            findViewById<ImageView>(R.id.netIv).setImageResource(DeviceHelper.getWifiIcon(switch))
        }
    }

    override fun showMessage(mac: String) {
        //do nothing
    }

    override fun showDeviceName(mac: String) {
        //do nothing
    }

    override fun setStartEnabled(enable: Boolean) {
        //do nothing
    }

    override fun setPauseEnabled(enable: Boolean) {
        //do nothing
    }

    override fun setResetEnabled(enable: Boolean) {
        //do nothing
    }

    override fun setRefreshing(refreshing: Boolean) {
        // Mirrors the refreshing flag on the icon without a toast.
        updateLikeState(refreshing, false)
    }

    override fun showLoading() {
        //do nothing
    }

    override fun hideLoading() {
        //do nothing
    }

    override fun onFinish() {
        toast(R.string.net_timeout)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is detached only after the base class finishes its own teardown.
        mPresenter.detachView()
    }

    /**
     * Both lists may be non-empty, which gives two toasts. Each one joins its names with commas,
     * followed by the localized suffix.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        if (event.successList.isNotEmpty()) {
            toast(text = event.successList.joinToString(",") + getString(R.string.download_success), duration = 1)
        }
        if (event.errorList.isNotEmpty()) {
            toast(text = event.errorList.joinToString(",") + getString(R.string.download_failed), duration = 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // The dialog text comes from formatUpdateResult, applied to the whole event.
        RemindDialog(this, formatUpdateResult(event)).show()
    }

    override fun onResume() {
        super.onResume()
        // Temperature is queried on every resume using the device type, while the other queries
        // use productId.
        mPresenter.queryTemperature(UserInfo.device.type, mac)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.onSaveInstanceState(outState)
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with unregister in onStop, so events reach only a started
        // activity and the subscriber is never registered twice.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

}
