package com.pelralia.lexy.ui.activity

import app.mvp.view.CookControlView
import app.util.UiUtils
import com.google.gson.Gson
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.BoilWaterTimeBean
import com.pelralia.lexy.mvp.model.bean.CakeBean
import com.pelralia.lexy.mvp.model.bean.FriedCustomBean
import com.pelralia.lexy.mvp.model.bean.FriedEggBean
import com.pelralia.lexy.mvp.model.bean.FriedSteakBean
import com.pelralia.lexy.mvp.model.bean.FryBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.presenter.BoilWaterPresenter
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Confirmation screen of the fry operations (20 fried egg, 21 deep fry, 22 pancake): sends the
 * settings held in UserInfo.fryOperateData and opens the control screen once the device reports
 * the start.
 */
class FryOperateSureActivity : BaseSureActivity(), CookControlView {

    override val kodein: Kodein = Kodein.lazy {
        bind<BoilWaterPresenter>() with singleton { BoilWaterPresenter(this@FryOperateSureActivity) }
    }

    private val mPresenter: BoilWaterPresenter by instance()
    private var mac = ""
    private var type = ""
    private var status = 5
    private var navigated = false

    override fun initView() {
        super.initView()
        mPresenter.attachView(this)
        mac = UserInfo.device.mac
        type = UserInfo.device.type
        setTitleRes(UserInfo.fryOperateData.titleText)
        mPresenter.subscribeDevice(type, mac)
        sendStart()
    }

    private fun sendStart() {
        val data = UserInfo.fryOperateData
        val bean = when (data.type) {
            20 -> FriedEggBean(FriedEggBean.ParamsBean(1, 20, data.typeValue, data.currentTime))
            21 -> FryBean(FryBean.ParamsBean(1, 21, data.typeValue, data.currentTime))
            else -> CakeBean(CakeBean.ParamsBean(1, data.type, data.currentTime))
        }
        mPresenter.publishJson(type, mac, Gson().toJson(bean))
    }

    override fun onRecentClick() {
        if (!mPresenter.online) {
            UiUtils.showToast(this, R.string.mqtt_net_error)
            return
        }
        when (status) {
            5 -> sendStart()
            6 -> UiUtils.showToast(this, R.string.download_msg)
            7 -> UiUtils.showToast(this, R.string.update_error)
            else -> UiUtils.showToast(this, R.string.cook_error)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    // The first report of the running operation hands over to the control screen
    private fun openControl(mac: String, switch: Int, typeValue: Int?, cookingTime: Int) {
        if (this.mac == mac && switch > 0 && !navigated) {
            navigated = true
            UserInfo.fryOperateData.switch = switch
            if (typeValue != null) UserInfo.fryOperateData.typeValue = typeValue
            UserInfo.fryOperateData.currentTime = cookingTime
            UiUtils.startActivity(this, FryOperateControlActivity::class.java)
            finish()
        }
    }

    override fun showFriedEgg(mac: String, data: FriedEggBean, isCook: Boolean) {
        openControl(mac, data.params.switch, data.params.eggDuration, data.params.cookingTime)
    }

    override fun showFry(mac: String, data: FryBean, isCook: Boolean) {
        openControl(mac, data.params.switch, data.params.motorStatus, data.params.cookingTime)
    }

    override fun showCake(mac: String, data: CakeBean, isCook: Boolean) {
        openControl(mac, data.params.switch, null, data.params.cookingTime)
    }

    override fun showProgress(mac: String, status: Int, level: Int) {
        if (this.mac == mac) {
            this.status = status
        }
    }

    override fun showSwitch(mac: String, online: Boolean) {
        if (this.mac == mac) {
            mPresenter.online = online
        }
    }

    override fun showCookFlag(mac: String, flag: Boolean) {
    }

    override fun showBoilWater(mac: String, bean: BoilWaterTimeBean, isCook: Boolean) {
    }

    override fun showFriedCustom(mac: String, bean: FriedCustomBean, isCook: Boolean) {
    }

    override fun showFriedSteak(mac: String, bean: FriedSteakBean, isCook: Boolean) {
    }

    override fun showCookLevel(mac: String, level: Int) {
    }

    override fun onFinish() {
    }

    override fun showError(message: String, code: Int) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }
}
