/*
 * Confirmation screen for boiling water on the device currently held in UserInfo. At start it
 * attaches the presenter, reads the device's mac and type, asks for device and cook state, and
 * sends startBoil with the temperature from the "temp" extra. The presenter answers through the
 * CookControlView callbacks, and each callback ignores reports for other devices. showProgress
 * keeps the status that the retry click reads. showBoilWater opens BoilWaterControlActivity once,
 * and showCookFlag opens DeviceDetailActivity once; both finish this screen.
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
import app.common.DeviceHelper
import app.mvp.view.CookControlView
import com.pelralia.lexy.mvp.presenter.BoilWaterPresenter
import app.util.UiUtils
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class BoilWaterSureActivity : BaseSureActivity(), CookControlView {
    /**
     * The presenter is built with this activity as its argument, and the binding uses provider, so
     * each resolution builds a new one.
     */
    override val kodein = Kodein.lazy {
        bind<BoilWaterPresenter>() with provider { BoilWaterPresenter(this@BoilWaterSureActivity) }
    }
    private val mPresenter: BoilWaterPresenter by instance()
    /**
     * Last status that showProgress reported for this device; it stays 0 until the first report,
     * so a retry click before then shows cook_error.
     */
    private var status = 0
    private var temperature = 0
    private var mac = ""
    private var deviceType = ""
    /**
     * Counts forwards made by showBoilWater; only 0 allows one, so repeated reports after finish()
     * are ignored.
     */
    private var flag = 0
    // set once the control page has been opened, so the detail page is not started afterwards
    private var jumped = false

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * The presenter is attached before any query so its callbacks have a view, and mac and type
     * are read before the queries use them; a missing "temp" extra sends startBoil(0).
     */
    override fun initView() {
        startTimer()
        mPresenter.attachView(this)
        mac = UserInfo.device.mac
        deviceType = UserInfo.device.type
        mPresenter.queryDeviceState(deviceType, mac)
        mPresenter.queryCookState(deviceType, mac)
        temperature = intent.getIntExtra("temp", 0)
        mPresenter.startBoil(temperature)
        setTitleRes(R.string.fire_water)
    }

    /**
     * Offline clicks only toast. Otherwise status 5 resends startBoil with the same temperature, 6
     * and 7 show their own messages, and any other value shows cook_error.
     */
    override fun onRecentClick() {
        if(!mPresenter.online){
            UiUtils.showToast(this, R.string.mqtt_net_error)
            return
        }
        when(status){
            5 -> mPresenter.startBoil(temperature)
            6 -> UiUtils.showToast(this, R.string.download_msg)
            7 -> UiUtils.showToast(this, R.string.update_error)
            else -> UiUtils.showToast(this, R.string.cook_error)
        }
    }

    override fun showFriedCustom(mac: String, data: FriedCustomBean, isM: Boolean) {
    }

    override fun showFriedEgg(mac: String, data: FriedEggBean, isM: Boolean) {
    }

    override fun showFriedSteak(mac: String, data: FriedSteakBean, isM: Boolean) {
    }

    override fun showFry(mac: String, data: FryBean, isM: Boolean) {
    }

    override fun showCake(mac: String, data: CakeBean, isM: Boolean) {
    }

    /**
     * hasRecord is not read. The first report for this device forwards the temperature as "temp",
     * and setting jumped stops showCookFlag from also opening the detail page.
     */
    override fun showBoilWater(mac: String, data: BoilWaterTimeBean, hasRecord: Boolean) {
        if(this.mac == mac && flag == 0){
            UiUtils.startActivity(this, BoilWaterControlActivity::class.java, "temp", temperature)
            jumped = true
            finish()
            flag ++
        }
    }

    /**
     * A negative level leaves currentModel as it is: level -1 is skipped, while 0 is stored.
     */
    override fun showProgress(mac: String, status: Int, level: Int) {
        if(UserInfo.device.mac == mac){
            this.status = status
            if (level >= 0) {
                UserInfo.device.currentModel = level
            }
        }
    }

    override fun showSwitch(mac: String, open: Boolean) {
        if(this.mac == mac){
            // The icon follows open through DeviceHelper.getWifiIcon; the !! throws if the layout
            // has no netIv.
            findViewById<ImageView>(R.id.netIv)!!.setImageResource(DeviceHelper.getWifiIcon(open))
        }
    }

    override fun showCookFlag(mac: String, cooking: Boolean) {
        if(UserInfo.device.mac == mac){
            // Runs once, when the current device reports a finished cook (switch 4), unless a
            // screen has already been opened.
            if(!jumped){
                jumped = true
                UiUtils.startActivity(this, DeviceDetailActivity::class.java)
                finish()
            }
        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showCookLevel(mac: String, level: Int) {
    }

    override fun showError(msg: String, type: Int) {

    }

    override fun onFinish() {
    }
}
