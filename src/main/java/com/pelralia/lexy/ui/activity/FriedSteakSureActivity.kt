/*
 * Sends a steak program to the current device and opens its control screen on the first matching
 * status. It follows the same presenter setup and callback flow as the custom-fry screen. Two
 * things differ. The retry action never resends and only shows a toast. Before navigating, the
 * bean's params.switch is set to 6, and the control screen receives that bean.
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

class FriedSteakSureActivity: BaseSureActivity(), CookControlView {

    override val kodein: Kodein = Kodein.lazy {
        bind<BoilWaterPresenter>() with singleton { BoilWaterPresenter(this@FriedSteakSureActivity) }
    }

    private var navigated = false
    private var navigateCount = 0
    private var mac = ""
    private var type = ""
    /**
     * Delegates.notNull throws if this is read before initView assigns it from the intent.
     */
    private var cookData: FriedSteakBean by Delegates.notNull()
    private val mPresenter: BoilWaterPresenter by instance()

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun initView() {
        startTimer()
        mPresenter.attachView((this@FriedSteakSureActivity))
        mac = UserInfo.device.mac
        type = UserInfo.device.type
        mPresenter.queryTemperature(type, mac)
        mPresenter.subscribeSysTopic(type, mac)
        // The intent must carry a FriedSteakBean under "data", or this cast throws.
        cookData = intent.getSerializableExtra("data") as FriedSteakBean
        setTitleRes(R.string.fried_steak)
        // This is the only send in this screen, because onRecentClick does not resend.
        mPresenter.sendFriedSteak(cookData)
    }

    override fun onRecentClick() {
        // If the presenter reports it is offline, the user sees the network-error toast and
        // nothing else happens.
        if (!mPresenter.online) {
            UiUtils.showToastShort((this@FriedSteakSureActivity), R.string.mqtt_net_error)
            return
        }
        // When online, the cook-error toast is shown instead, and nothing is sent in either case.
        UiUtils.showToastShort((this@FriedSteakSureActivity), R.string.cook_error)
    }

    override fun showFriedSteak(mac: String, data: FriedSteakBean, detached: Boolean) {
        // Open the control screen only once, on the first status from the current device
        if (this.mac == mac && navigateCount == 0) {
            // This changes the stored cookData itself, so the control screen receives the bean
            // with params.switch set to 6.
            cookData.params.switch = 6
            UiUtils.startActivity((this@FriedSteakSureActivity), FriedSteakControlActivity::class.java, "data", cookData)
            navigated = true
            finish()
            // finish() only marks the activity to close, so this line still runs and blocks any
            // repeat navigation from later statuses.
            navigateCount++
        }
    }

    override fun showCookFlag(mac: String, flag: Boolean) {
        // Reports from any other device are ignored.
        if (UserInfo.device.mac == mac) {
            // If showFriedSteak has already navigated, this flag stops a second screen from
            // opening.
            if (!navigated) {
                navigated = true
                UiUtils.startActivity((this@FriedSteakSureActivity), DeviceDetailActivity::class.java)
                finish()
            }
        }
    }

    override fun showError(msg: String, code: Int) {
    }

    override fun showFriedCustom(mac: String, data: FriedCustomBean, detached: Boolean) {
    }

    override fun showFriedEgg(mac: String, data: FriedEggBean, detached: Boolean) {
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
