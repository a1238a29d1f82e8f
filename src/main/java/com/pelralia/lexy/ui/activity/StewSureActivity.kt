/*
 * Confirmation screen for stewing that sends the cooking request for the bound device and waits
 * for the device to answer. initView reads the device mac and type, attaches the presenter,
 * queries the temperature, subscribes to the device topic, and sends the temperature and cooking
 * time from the intent. The presenter answers through the CookControlView callbacks. A matching
 * boil-water reply opens StewControlActivity, and a cook flag opens DeviceDetailActivity.
 * showProgress stores the latest work state, which onRecentClick reads to decide whether to
 * resend.
 */
package com.pelralia.lexy.ui.activity

import android.widget.ImageView
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.BoilWaterTimeBean
import com.pelralia.lexy.mvp.model.bean.CakeBean
import com.pelralia.lexy.mvp.model.bean.FriedCustomBean
import com.pelralia.lexy.mvp.model.bean.FriedEggBean
import com.pelralia.lexy.mvp.model.bean.FriedSteakBean
import com.pelralia.lexy.mvp.model.bean.FryBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.presenter.BoilWaterPresenter
import app.mvp.view.CookControlView
import com.pelralia.lexy.util.TextFormatter
import app.util.UiUtils.showToast
import app.util.UiUtils.startActivity
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 *@description:    炖
 */
class StewSureActivity : BaseSureActivity(), CookControlView {

    /**
     * 工作状态
     */
    private var workState: Int = 0
    //温度
    private var temperature: Int = 0
    //烹饪时长
    private var cookingTime: Int = 0
    //是否已跳转
    private var navigated: Boolean = false
    //跳转次数
    private var launchCount: Int = 0
    //mac地址
    private var mac = ""
    // 设备类型
    private var deviceType = ""


    override fun onFinish() {
        showToast(R.string.net_timeout)
    }

    override fun showFriedCustom(mac: String, data: FriedCustomBean, connected: Boolean) {

    }

    override fun showCookFlag(mac: String, connected: Boolean) {
        // Reacts only to the bound device, and navigated stops a repeat flag, or a flag arriving
        // after showBoilWater has navigated, from launching the detail screen again.
        if (UserInfo.device.mac == mac && !navigated) {
            navigated = true
            startActivity(DeviceDetailActivity::class.java)
            finish()
        }

    }

    //销毁页面
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun initView() {
        //初始化定时器
        startTimer()
        // Attached before any presenter request so that replies can reach this view; onDestroy
        // detaches it.
        mPresenter.attachView(this)
        mac = UserInfo.device.mac
        deviceType = UserInfo.device.type
        mPresenter.queryTemperature(deviceType, mac)
        mPresenter.subscribeSysTopic(deviceType, mac)
        // Both values default to 0 when the extra is missing, and they are kept so onRecentClick
        // can resend them.
        temperature = intent.getIntExtra("temp", 0)
        cookingTime = intent.getIntExtra("cookingTime", 0)
        mPresenter.sendBoilWaterTime(temperature, cookingTime)
        setTitleRes(R.string.stew)
    }

    override fun onRecentClick() {
        if (mPresenter.online) {
            // workState starts at 0 until showProgress reports one, so it falls to the else
            // branch; only 5 resends the stored temperature and time.
            when (workState) {
                5 -> mPresenter.sendBoilWaterTime(temperature, cookingTime)
                6 -> showToast(R.string.download_msg)
                7 -> showToast(R.string.update_error)
                else -> showToast(R.string.cook_error)

            }
        } else {
            showToast(R.string.mqtt_net_error)
        }

    }

    override fun showFriedEgg(mac: String, data: FriedEggBean, connected: Boolean) {
    }

    override fun showFriedSteak(mac: String, data: FriedSteakBean, connected: Boolean) {
    }

    override fun showFry(mac: String, data: FryBean, connected: Boolean) {
    }

    override fun showCake(mac: String, data: CakeBean, connected: Boolean) {
    }

    override fun showBoilWater(mac: String, data: BoilWaterTimeBean, connected: Boolean) {
        // Accepts replies only for the mac read in initView, and launchCount keeps a repeated
        // reply from opening the control screen twice.
        if (mac == this.mac && launchCount == 0) {

            val paramsMap = HashMap<String, Any>()
            paramsMap["temp"] = temperature
            paramsMap["cookingTime"] = cookingTime
            // The reply's params are passed on under the key "data".
            startActivity(StewControlActivity::class.java, "data", data.params)
            // Set so that a later cook flag does not also open DeviceDetailActivity.
            navigated = true
            finish()

            launchCount++
        }
    }

    override fun showProgress(mac: String, workState: Int, currentModel: Int) {
        if (UserInfo.device.mac == mac) {
            this.workState = workState
            // A negative model leaves the stored one unchanged; for example, -1 keeps whatever was
            // there before.
            if (currentModel >= 0) {
                UserInfo.device.currentModel = currentModel
            }
        }
    }

    override fun showSwitch(mac: String, connected: Boolean) {
        if (mac == this.mac) {
            findViewById<ImageView>(R.id.netIv)!!.setImageResource(TextFormatter.getWifiIcon(connected))
        }
    }

    override fun showCookLevel(mac: String, level: Int) {

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }


    override fun showError(msg: String, code: Int) {
    }

    /**
     * The presenter is a singleton inside this activity's container, built with this activity on
     * first access through mPresenter.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<BoilWaterPresenter>() with singleton { BoilWaterPresenter(this@StewSureActivity) }
    }
    private val mPresenter by instance<BoilWaterPresenter>()




}
