/*
 * Shows a pressure cooker's cook in progress and lets the user cancel it or favourite the dish.
 * The dish comes either from a "detail_id" intent extra, loaded through the presenter, or from a
 * serialized PressureCookBean. initView then asks for the device status and subscribes to its
 * online topic. The presenter's callbacks are applied only when their mac matches the bound
 * device; they update the remaining time, ring and state texts, and close the page on standby or
 * when the device goes offline. cookState is written by showProgress and read by the cancel button
 * and by updateCookTime.
 */
package com.pelralia.lexy.ui.activity.pressure

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.RingLineView
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import app.mvp.view.PressureDetailView
import com.pelralia.lexy.mvp.model.PressureInfoBean
import com.pelralia.lexy.mvp.model.bean.PressureCookBean
import com.pelralia.lexy.mvp.model.bean.PressureDetailBean
import com.pelralia.lexy.mvp.model.bean.PressureInfoQueryBean
import com.pelralia.lexy.mvp.model.bean.PressureMenuInfoBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.presenter.PressureCookPresenter
import app.common.DeviceHelper
import app.pressure.listener.CookingStopListener

import app.util.UiUtils.singleClick as clickWithInterval
import app.util.UiUtils.startActivity as openActivity
import app.util.UiUtils.formatTwoDigits as padZero
import app.util.UiUtils.setVisible
import app.util.UiUtils.toast

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * 正在烹饪页面
 */
class PressureCookingActivity : BaseActivity(), PressureDetailView, View.OnClickListener {

    /**
     * The singleton is scoped to this activity's own Kodein container, so the lazy `by instance()`
     * below gives one presenter per activity, built around this activity.
     */
    override val kodein = Kodein {
        // 给view绑定presenter
        bind<PressureCookPresenter>() with singleton {
            PressureCookPresenter(this@PressureCookingActivity)
        }
    }

    // 由kodein提供presenter实例
    val mPresenter: PressureCookPresenter by instance()

    /**
     * Mirrors the icon set by updateLikeState and decides whether a tap on likeIv collects or
     * cancels.
     */
    private var isLiked: Boolean = false            // 收藏状态
    private var cookBean: PressureCookBean? = null  // 烹饪的菜
    /**
     * Stays 0 until the first showProgress call; showProgress handles 0 (standby), 1
     * (reservation), 3 (keep warm) and 4 (air out).
     */
    private var cookState = 0                       // 当前烹饪状态
    private  var detailId = ""                      // 菜ID
    /**
     * Both start at -1 and are overwritten by every time update. They reach the ring only when
     * both are positive.
     */
    private var maxValue = -1                       // 时间最大值
    private var currentValue = -1                   // 当前时间值

    override fun showPressureMenu(info: PressureMenuInfoBean) {

    }

    // 菜是否被收藏过
    override fun setPressureLoading(isLoading: Boolean) {
        // Takes the queried state as is and shows no toast. onResume triggers this query each time
        // the page comes to the front.
        updateLikeState(isLoading, false)
    }

    // 取消收藏成功
    override fun setPressureVisible(isVisible: Boolean) {
        // Ignores its argument and always shows the not-liked icon with a toast.
        updateLikeState(false, true)
    }

    // 收藏菜成功
    override fun setPressureEnabled(isEnable: Boolean) {
        // Ignores its argument and always shows the liked icon with a toast.
        updateLikeState(true, true)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // 取消烹饪
            R.id.cancelBt -> {
                // The online flag is written by showSwitch. Checking it first means no dialog
                // opens while the device is reported offline.
                if (!mPresenter.online) { // 判断是否联网
                    toast(R.string.mqtt_net_error)
                    return
                }
                // While the cooker is in air-out state 4, cancelling is refused with a message
                // instead of the dialog.
                if (4 == cookState) {
                    val msg =  getString(R.string.air_out_msg)
                    toast(text = msg)
                    return
                }

                val dialog = RemindTwoButtonDialog(this, getString(R.string.std_cancel_cook_sure), getString(
                    R.string.std_cancel_cook))
                dialog.setCancel(getString(R.string.std_back))
                dialog.setSure(getString(R.string.std_cancel_cook))
                // What happens on confirm is left to CookingStopListener, which is given this
                // activity.
                dialog.setOnDialogButtonClickListener(CookingStopListener(this))
                dialog.show()
            }
            // 返回按钮
            R.id.backIv -> {
                finish()
            }
            // 收藏/取消收藏
            R.id.likeIv -> {
                // Both calls use the bound device id and the current detailId. Their results come
                // back through the favourite callbacks above, which update isLiked.
                if (isLiked) {
                    mPresenter.cancelCollection(UserInfo.device.deviceId, detailId)
                } else {
                    mPresenter.collectMenu(UserInfo.device.deviceId, detailId)
                }
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_pressure_cooking

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initView.
        mPresenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        // Depends on initView having set detailId already; otherwise the query would use the empty
        // default.
        mPresenter.queryCollectionState(UserInfo.device.deviceId, detailId)
    }

    override fun onRetry() {

    }

    override fun onFinish() {

    }

    override fun initView() {
        // 绑定view
        mPresenter.attachView(this)

        // 获取当前的菜ID
        detailId = intent?.getStringExtra("detail_id") ?: ""

        // 没有菜ID时使用传入的烹饪数据
        if (detailId.isEmpty()) {
            // Without a detail_id extra, the "data" extra must hold a PressureCookBean. Its
            // detailId is then used for all favourite calls.
            cookBean = intent.getSerializableExtra("data") as PressureCookBean
            detailId = cookBean!!.detailId
            val iv = findViewById<ImageView>(R.id.bgIv)
            DeviceHelper.instance.loadMenuImage(this, iv, cookBean!!.picInfo, "", 0)
        } else {
            // With a detail_id, the dish is fetched instead, and showPressureDetail rebuilds
            // cookBean from the reply.
            mPresenter.loadCookDetail(detailId)
        }

        // Asks for the initial status. Status replies for any other mac are ignored by the
        // callbacks below.
        mPresenter.queryCurrentStatus(UserInfo.device.productId, UserInfo.device.mac)

        // 设备上线监听
        mPresenter.subscribeTopic("/laike/%1s/%2s/json/SER/APP/online", UserInfo.device.productId, UserInfo.device.mac)
    }

    override fun initData() {
        // All three buttons route to onClick through the interval-guarded click helper.
        findViewById<LinearLayout>(R.id.cancelBt).clickWithInterval(this)
        findViewById<ImageView>(R.id.backIv).clickWithInterval(this)
        findViewById<ImageView>(R.id.likeIv).clickWithInterval(this)
    }

    // 详情
    override fun showPressureDetail(data: PressureDetailBean) {
        val list = data.data
        // Only the first entry is used. A null or empty list leaves the screen and cookBean
        // unchanged.
        if (null != list && list.isNotEmpty()) {
            val detailBean = data.data.elementAt(0) as PressureDetailBean.DataBean

            // 加载详情背景图片
            val iv = findViewById<ImageView>(R.id.bgIv)
            DeviceHelper.instance.loadMenuImage(this, iv, detailBean.detailImageName, "", 0)
            // 加载标题
            val titleTv = findViewById<TextView>(R.id.titleTv)
            titleTv.text = detailBean.name
            // 烹饪时间
            val hour = detailBean.hour
            val minute = detailBean.minute
            // Cook time is stored in seconds, e.g. hour 1 and minute 30 give 3600 + 1800 = 5400.
            cookBean = PressureCookBean(detailBean.name, detailId, hour * 3600 + minute * 60, detailBean.detailImageName)
        }
    }

    // 显示烹饪数据
    override fun showPressureInfoFor(mac: String, info: PressureInfoBean) {
        if (UserInfo.device.mac == mac) {
            // 设备端的预约时间、烹饪时间、保温时间
            val status = info.data.params.current_status
            // Passes the device's appointment, cook and rest minutes on to the shared time
            // display.
            updateCookTime(status.appointment_time_m, status.cook_time_m, status.rest_time_m)
        }
    }

    override fun showPressureQueryFor(mac: String, info: PressureInfoQueryBean) {
        if (UserInfo.device.mac == mac) {
            val value = info.data.params.value.current_status.value
            // Same data as showPressureInfoFor, but each field in the query reply is wrapped in a
            // value object.
            updateCookTime(value.appointment_time_m.value, value.cook_time_m.value, value.rest_time_m.value)
        }
    }

    private fun updateCookTime(appointmentTime: Int, cookTime: Int, restTime: Int) {
        // The rest time is the ring's progress, and its maximum is the larger of appointment and
        // cook time. For example, appointment 0, cook 45 and rest 20 give max 45 and current 20.
        currentValue = restTime
        maxValue = if (appointmentTime >= cookTime) appointmentTime else cookTime

        // Keep-warm state 3 shows the static ring instead of the progress ring. Because cookState
        // comes from showProgress, the choice follows the last state received.
        if (cookState != 3) {
            // A zero or negative value leaves the ring's earlier values in place, yet the ring is
            // still made visible.
            if (maxValue > 0 && currentValue > 0) {
                findViewById<RingLineView>(R.id.lineView).maxValue = maxValue
                findViewById<RingLineView>(R.id.lineView).currentValue = currentValue
            }
            findViewById<View>(R.id.ringLine).setVisible(false)
            findViewById<RingLineView>(R.id.lineView).setVisible(true)
        } else {
            findViewById<View>(R.id.ringLine).setVisible(true)
            findViewById<RingLineView>(R.id.lineView).setVisible(false)
        }

        val hour = DeviceHelper.instance.getHours(restTime)
        val min = DeviceHelper.instance.getMinutes(restTime)
        val timeTv = findViewById<TextView>(R.id.timeTv)
        // Both parts go through padZero, so the text always has two digits on each side of the
        // colon.
        timeTv.text = "${padZero(hour)}:${padZero(min)}"
    }

    override fun showProgress(mac: String, state: Int, process: Int) {
        if (UserInfo.device.mac == mac) {
            // The state is stored before the branch, so every state is recorded, including values
            // with no case below.
            cookState = state
            when(state) {
                // 待机
                0 -> {
                    // Standby means nothing is cooking, so the page closes.
                    finish()
                }
                // 预约
                1 -> {
                    findViewById<TextView>(R.id.operateTv).setText(R.string.std_cancel_reservation)
                }
                // 保温
                3 -> {
                    findViewById<ImageView>(R.id.iconIv).setImageResource(R.drawable.btn_keepwarm)
                    findViewById<TextView>(R.id.stateTv).setText(R.string.std_keep_warm_ing)
                }
                // 排气
                4 -> {
                    findViewById<TextView>(R.id.stateTv).setText(R.string.air)
                    findViewById<ImageView>(R.id.iconIv).setImageResource(R.drawable.btn_airout)
                }
            }
        }
    }

    override fun showSwitch(mac: String, online: Boolean) {
        if (UserInfo.device.mac == mac) {
            // Stored before any navigation so that the cancel button's online check uses the
            // latest value.
            mPresenter.online = online
            if (!online && !isFinishing) {
                // Going offline opens the detail page once and closes this page.
                openActivity(PressureDetailActivity::class.java)
                finish()
            }
        }
    }

    // 服务器的失败回调
    override fun showError(msg: String, code: Int) {

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    /**
     * isLoading is the new liked state. isTip adds a toast whose text depends on that state.
     */
    private fun updateLikeState(isLoading: Boolean, isTip: Boolean) {
        isLiked = isLoading
        val iv = findViewById<ImageView>(R.id.likeIv)
        val likeId = if (isLoading) {
            R.drawable.btn_myfavorite_s
        } else {
            R.drawable.btn_myfavorite_n
        }
        iv.setImageResource(likeId)

        if (isTip) {
            if (isLoading) {
                toast(R.string.connection_success)
            } else {
                toast(R.string.connection_failed)
            }
        }
    }
}
