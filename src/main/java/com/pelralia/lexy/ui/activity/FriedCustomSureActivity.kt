/*
 * Sends a custom frying program to the current device and waits for its reply. On setup it
 * attaches a Kodein-provided presenter, queries the device temperature, subscribes to the device's
 * system topic and sends the parameters passed in the intent. The presenter answers through
 * CookControlView callbacks, and only two of them act here. A custom-fry status from this device
 * opens the control screen with the same parameters. A cook-flag report opens the device detail
 * screen unless the navigated flag shows the activity has already left.
 */
package com.pelralia.lexy.ui.activity

import app.util.UiUtils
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
import kotlin.properties.Delegates
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class FriedCustomSureActivity: BaseSureActivity(), CookControlView {

    /**
     * Kodein.lazy builds the container on first use, and the singleton binding gives mPresenter
     * one presenter bound to this activity.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<BoilWaterPresenter>() with singleton { BoilWaterPresenter(this@FriedCustomSureActivity) }
    }

    /**
     * Both navigation paths set this, and showCookFlag checks it so it does not open a second
     * screen.
     */
    private var navigated = false
    /**
     * Only showFriedCustom reads and raises this, so it navigates on the first matching status and
     * ignores later ones.
     */
    private var navigateCount = 0
    private var mac = ""
    private var type = ""
    private val mPresenter: BoilWaterPresenter by instance()
    /**
     * Delegates.notNull throws if this is read before initView assigns it, so onRecentClick and
     * showFriedCustom depend on initView having run.
     */
    private var cookData: FriedCustomBean.ParamsBean by Delegates.notNull()

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun initView() {
        startTimer()
        // The view is attached before the queries below, so their replies have a view to reach.
        mPresenter.attachView((this@FriedCustomSureActivity))
        mac = UserInfo.device.mac
        type = UserInfo.device.type
        mPresenter.queryTemperature(type, mac)
        mPresenter.subscribeSysTopic(type, mac)
        // The intent must carry a FriedCustomBean.ParamsBean under "data", or this cast throws.
        cookData = intent.getSerializableExtra("data") as FriedCustomBean.ParamsBean
        setTitleRes(R.string.custom_type)
        mPresenter.sendFriedCustom(cookData)
    }

    override fun onRecentClick() {
        // The same parameters are sent again, with no online check.
        mPresenter.sendFriedCustom(cookData)
    }

    override fun showFriedCustom(mac: String, data: FriedCustomBean, detached: Boolean) {
        // Open the control screen only once, on the first status from the current device
        if (this.mac == mac && navigateCount == 0) {
            // The control screen gets the parameters sent from here, not the received status bean.
            UiUtils.startActivity((this@FriedCustomSureActivity), FriedCustomControlActivity::class.java, "data", cookData)
            navigated = true
            finish()
            navigateCount++
        }
    }

    override fun showCookFlag(mac: String, flag: Boolean) {
        // Reports from any other device are ignored.
        if (UserInfo.device.mac == mac) {
            if (!navigated) {
                navigated = true
                UiUtils.startActivity((this@FriedCustomSureActivity), DeviceDetailActivity::class.java)
                finish()
            }
        }
    }

    override fun showError(msg: String, code: Int) {
    }

    override fun showFriedEgg(mac: String, data: FriedEggBean, detached: Boolean) {
    }

    override fun showFriedSteak(mac: String, data: FriedSteakBean, detached: Boolean) {
    }

    override fun showFry(mac: String, data: FryBean, detached: Boolean) {
    }

    override fun showCake(mac: String, data: CakeBean, detached: Boolean) {
    }

    override fun onFinish() {
    }

    override fun showCookLevel(mac: String, level: Int) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showProgress(mac: String, current: Int, total: Int) {
    }

    override fun showBoilWater(mac: String, data: BoilWaterTimeBean, detached: Boolean) {
    }

    override fun showSwitch(mac: String, isOn: Boolean) {
    }
}
