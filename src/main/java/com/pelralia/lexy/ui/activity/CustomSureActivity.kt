package com.pelralia.lexy.ui.activity

import app.mvp.view.StartResultView
import app.presenter.CookerControlPresenter
import app.util.UiUtils
import com.pelralia.lexy.R
import com.pelralia.lexy.mqtt.model.DeviceStartResultBean
import com.pelralia.lexy.mvp.model.bean.ParameterBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import kotlin.properties.Delegates

/**
 * Confirmation screen of a custom cook: sends the settings passed in as "content" to the current
 * device and opens the running custom screen once the device reports the start.
 */
class CustomSureActivity : BaseSureActivity(), StartResultView {

    override val kodein: Kodein = Kodein.lazy {
        bind<CookerControlPresenter>() with singleton { CookerControlPresenter(this@CustomSureActivity) }
    }

    private val mPresenter: CookerControlPresenter by instance()
    private var params: ParameterBean by Delegates.notNull()
    private var mac = ""
    private var type = ""
    private var status = 5
    private var navigated = false

    override fun initView() {
        super.initView()
        mPresenter.attachView(this)
        mac = UserInfo.device.mac
        type = UserInfo.device.type
        params = intent.getSerializableExtra("content") as ParameterBean
        setTitleRes(R.string.custom_type)
        mPresenter.subscribeTopic("/%1s/%2s/up", type, mac)
        mPresenter.subscribeSysTopic(type, mac)
        sendStart()
    }

    // switch 1 starts; cooking type 2 is the custom program
    private fun sendStart() {
        mPresenter.sendStartCommand(type, mac, 1, params.cookSeconds, params.gear, params.rotation, params.temperature(), 2)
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

    override fun showStartResultFlag(mac: String, bean: DeviceStartResultBean, isStart: Boolean) {
        if (this.mac == mac && isStart && !navigated) {
            navigated = true
            UiUtils.startActivity(this, BaseCustomActivity::class.java, "content", bean)
            finish()
        }
    }

    override fun showStartFlag(mac: String, isStart: Boolean) {
    }

    override fun showStart(mac: String) {
    }

    override fun showStartRange(mac: String, progress: Int, state: Int) {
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

    override fun onFinish() {
    }

    override fun showError(message: String, code: Int) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }
}
