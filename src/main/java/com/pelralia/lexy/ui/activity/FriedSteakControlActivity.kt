/*
 * Shows a running steak-frying session for one device and reacts to device reports through a
 * presenter. initView reads the starting settings from the launching intent, attaches the
 * presenter and starts a countdown whose progress ring fills as time runs out. The presenter is
 * queried again on each resume and detached in onDestroy, and callbacks for any other mac are
 * ignored. The control button opens a confirm dialog that sets isExitConfirmed and sends a finish
 * command. The next cook-flag report then either reopens FriedSteakActivity with rebuilt params or
 * shows a completion dialog once.
 */
package com.pelralia.lexy.ui.activity

import android.graphics.Color
import android.view.KeyEvent
import cn.iwgang.countdownview.CountdownView
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.NoButtonDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mvp.model.bean.BoilWaterTimeBean
import com.pelralia.lexy.mvp.model.bean.CakeBean
import com.pelralia.lexy.mvp.model.bean.FriedCustomBean
import com.pelralia.lexy.mvp.model.bean.FriedEggBean
import com.pelralia.lexy.mvp.model.bean.FriedSteakBean
import com.pelralia.lexy.mvp.model.bean.FryBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.mvp.view.CookControlView
import com.pelralia.lexy.mvp.presenter.BoilWaterPresenter
import app.common.StatusBarUtils
import app.rx.SchedulerTransformer
import app.util.UiUtils.startActivity as jumpTo
import app.util.UiUtils.startActivity as jumpWithData
import app.util.UiUtils.singleClick as onClick
import app.util.UiUtils.setVisible as visibility
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_fried_steak_control.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import kotlin.properties.Delegates

class FriedSteakControlActivity: BaseActivity(), CookControlView {

    /**
     * Seconds, first taken from the intent, then overwritten on every countdown tick with the time
     * left, and by showFriedSteak and showCookLevel.
     */
    private var cookingTime = 0
    /**
     * Counts completion prompts; it only grows from zero, so the completion dialog shows at most
     * once.
     */
    private var promptCount = 0 //提示框显示次数
    private var isFinished = false //标记已完成了，避免显示的时候出现2次提示
    private var isExitConfirmed = false //标记是否退出并且之前手动点过完成了
    /**
     * Set once in initView and used as the ring's maximum, so progress is totalTime minus the
     * remaining seconds.
     */
    private var totalTime = 0 //总定时
    private var isPreheating = false //是否预热
    private var steakThick = 0
    private var steakDuration = 0
    private var mac = ""
    private var deviceType = ""
    /**
     * While true, showCookFlag stores the remaining time in UserInfo.operateData when more than
     * three minutes are left.
     */
    private var recordOperateTime = true //是否记录剩余的操作时间
    /**
     * These notNull delegates throw if read before initView assigns them, so refreshViewState must
     * not run earlier.
     */
    private var sizeList: List<String> by Delegates.notNull()
    private var cookedList: List<String> by Delegates.notNull()
    private var cookData: FriedSteakBean by Delegates.notNull()

    /**
     * The bindings are built on first access, and each singleton creates its dialog once; the two
     * NoButtonDialogs are told apart by their tags.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<BoilWaterPresenter>() with singleton { BoilWaterPresenter(this@FriedSteakControlActivity) }

        bind<RemindTwoButtonDialog>() with singleton {
            RemindTwoButtonDialog(
                this@FriedSteakControlActivity,
                getString(R.string.finish_steak_msg),
                ""
            )
        }

        bind<NoButtonDialog>("complete") with singleton {
            NoButtonDialog(this@FriedSteakControlActivity, getString(R.string.steak_finish), false)
        }

        bind<NoButtonDialog>("end") with singleton {
            NoButtonDialog(this@FriedSteakControlActivity, getString(R.string.finish_steak_msg1), true)
        }
    }

    private val mPresenter by instance<BoilWaterPresenter>()
    private val mFinishDialog by instance<RemindTwoButtonDialog>()
    private val completeDialog by instance<NoButtonDialog>("complete")
    private val endDialog by instance<NoButtonDialog>("end")

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Back dismisses any open dialog, goes to the device detail screen and consumes the key
     * without finishing this activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (endDialog.isShowing) {
                endDialog.dismiss()
            }
            if (completeDialog.isShowing) {
                completeDialog.dismiss()
            }
            jumpTo(DeviceDetailActivity::class.java)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        StatusBarUtils.setStatusBarColor(this, Color.BLACK, 0f, !StatusBarUtils.isDarkMode())
        mPresenter.queryTemperature(deviceType, mac)
    }

    override fun initView() {
        StatusBarUtils.setToolbarPadding(this, mToolbar)
        // The status bar colour is applied a second time after 500 ms, posted back to the UI
        // thread.
        Thread(Runnable {
            Thread.sleep(500)
            runOnUiThread {
                StatusBarUtils.setStatusBarColor(this, Color.BLACK, 0f, !StatusBarUtils.isDarkMode())
            }
        }).start()
        // The view is attached and mac and deviceType are read before the queries that take them.
        mPresenter.attachView(this)
        mac = UserInfo.device.mac
        deviceType = UserInfo.device.type
        mPresenter.queryTemperature(deviceType, mac)
        mPresenter.subscribeSysTopic(deviceType, mac)
        val sizeArray = resources.getStringArray(R.array.size_array)
        val cookedArray = resources.getStringArray(R.array.fire_array)
        sizeList = sizeArray.toList()
        cookedList = cookedArray.toList()
        // On confirm, isExitConfirmed makes the next showCookFlag take the jump path; on cancel,
        // the flag is reset so a later report shows the completion prompt instead.
        mFinishDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                isExitConfirmed = true
                endDialog?.show()
                mPresenter.sendFinish(19)
            }
        })
        mFinishDialog.setOnCancelListener(object : RemindTwoButtonDialog.OnDialogClickListener {
            override fun onCancelClick() {
                isExitConfirmed = false
            }
        })
        mTitleTv.setText(R.string.fried_steak)
        // This cast throws if the extra is missing or of another type; a switch value of 6 is
        // treated as preheating.
        cookData = intent.getSerializableExtra("data") as FriedSteakBean
        cookingTime = cookData.params.cookingTime
        steakThick = cookData.params.steakThick
        steakDuration = cookData.params.steakDuration
        isPreheating = cookData.params.switch == 6
        totalTime = cookingTime
        // updateShow only displays the time without starting the countdown.
        countDownView.updateShow(cookingTime * 1000L)
        timeCv.setMaxValue(totalTime)
        timeCv.setCurrentValue(0)

        refreshViewState()
        // When not preheating, the countdown starts at once; for cookingTime 600 the ring reads 0
        // and the countdown runs from 600000 ms.
        if (!isPreheating) {
            updateProgress(cookingTime)
            startCountdown(cookingTime, true)
        }

        // Dismissing the completion dialog, including the automatic dismiss after two seconds,
        // returns to device detail and finishes.
        completeDialog.setOnDismissListener {
            if (endDialog.isShowing) {
                endDialog.dismiss()
            }
            if (completeDialog.isShowing) {
                completeDialog.dismiss()
            }
            jumpTo(DeviceDetailActivity::class.java)
            finish()
        }
        endDialog.setOnDismissListener { }

        controlBt.onClick {
            mFinishDialog.show()
        }

        mPresenter.queryDeviceState()

        backIv.onClick {
            jumpTo(DeviceDetailActivity::class.java)
            finish()
        }

        // Every 1000 ms the remaining milliseconds are truncated to seconds, for example 299500 to
        // 299, and kept in cookingTime so rebuilt params carry the time left.
        countDownView.setOnCountdownIntervalListener(1000, object : CountdownView.OnCountdownIntervalListener {
            override fun onInterval(view: CountdownView?, remainTime: Long) {
                val second = remainTime.toInt() / 1000
                cookingTime = second //记录到底剩余多久
                updateProgress(second)
            }
        })
        countDownView.setOnCountdownEndListener(object : CountdownView.OnCountdownEndListener {
            override fun onEnd(view: CountdownView?) {
            }
        })

        backIv.setImageResource(R.drawable.icon_home)
        backIv.setOnClickListener {
            jumpTo(DeviceDetailActivity::class.java)
        }
        // Sets the online icon at start by passing this device's own mac as online.
        showSwitch(mac, true)
    }

    override fun showFriedCustom(mac: String, data: FriedCustomBean, flag: Boolean) {
    }

    override fun showFriedEgg(mac: String, data: FriedEggBean, flag: Boolean) {
    }

    override fun showCookFlag(mac: String, flag: Boolean) {
        // With a confirmed exit, the countdown stops and the steak settings are handed to
        // FriedSteakActivity; otherwise only the first report shows the completion dialog.
        if (this.mac == mac) {
            if (isExitConfirmed) {
                isFinished = true
                countDownView.stop()
                if (endDialog != null && endDialog.isShowing) {
                    endDialog.dismiss()
                }
                if (completeDialog.isShowing) {
                    completeDialog.dismiss()
                }
                // Stored only above 180 seconds; 200 seconds left saves 200, 150 saves nothing.
                if (recordOperateTime && (countDownView.getRemainTime() / 1000).toInt() > 3 * 60) {
                    UserInfo.operateData.showTime = (countDownView.getRemainTime() / 1000).toInt()
                }
                // Rebuilt with fixed values 4 and 19 plus the current thickness, doneness and last
                // remaining seconds.
                val paramsBean = FriedSteakBean.ParamsBean(
                    4,
                    19,
                    steakDuration,
                    steakThick,
                    cookingTime
                )
                jumpWithData(FriedSteakActivity::class.java, "data", FriedSteakBean(paramsBean))
                finish()
            } else {
                if (promptCount == 0) {
                    isFinished = true
                    if (completeDialog != null && !completeDialog.isShowing) {
                        completeDialog.show()
                    }

                    // After a two-second sleep one item is emitted, and the subscriber dismisses
                    // the dialog, which fires the dismiss listener set in initView.
                    Observable.create<Int> {
                        Thread.sleep(2000)
                        it.onNext(1)
                    }
                        .compose(SchedulerTransformer())
                        .subscribe {
                            if (completeDialog != null && completeDialog.isShowing) {
                                completeDialog.dismiss()
                            }
                        }
                    promptCount++
                }
            }
        }

    }

    /**
     * With totalTime 600 and value 450, the ring is set to 150.
     */
    fun updateProgress(value: Int) {
        timeCv.setCurrentValue(totalTime - value)
    }

    override fun showFriedSteak(mac: String, data: FriedSteakBean, flag: Boolean) {
        if (this.mac == mac) {
            // A switch value of 1 restarts the countdown from the reported time; the stored fields
            // then take the reported values and the labels are refreshed.
            if (data.params.switch == 1) {
                updateProgress(cookingTime)
                startCountdown(data.params.cookingTime, true)
            }
            steakDuration = data.params.steakDuration
            steakThick = data.params.steakThick
            cookingTime = data.params.cookingTime
            isPreheating = data.params.switch == 6
            refreshViewState()
        }
    }

    override fun showFry(mac: String, data: FryBean, flag: Boolean) {
    }

    override fun showCake(mac: String, data: CakeBean, flag: Boolean) {
    }

    override fun showCookLevel(mac: String, value: Int) {
        // Zero or negative values are ignored, so the countdown is not reset to nothing.
        if (this.mac == mac && value > 0) {
            cookingTime = value
            startCountdown(cookingTime, true)
        }
    }

    override fun showProgress(mac: String, value: Int, mode: Int) {
        if (mac == this.mac) {
            if (mode >= 0) {
                UserInfo.device.currentModel = mode
            }
            // A progress value of 5 leaves for device detail unless showCookFlag has already set
            // isFinished.
            if (value == 5 && !isFinished) {
                if (endDialog.isShowing) {
                    endDialog.dismiss()
                }
                if (completeDialog.isShowing) {
                    completeDialog.dismiss()
                }
                jumpTo(DeviceDetailActivity::class.java)
            }
        }
    }

    override fun showSwitch(mac: String, online: Boolean) {
        // Matches against UserInfo.device.mac rather than the stored mac; going offline leaves for
        // device detail.
        if (UserInfo.device.mac == mac) {
            rightIconIv.setImageResource(if(online) R.drawable.device_wifi_online else R.drawable.device_wifi_offline)
            mPresenter.online = online
            if (!online) {
                jumpTo(DeviceDetailActivity::class.java)
            }
        }
    }

    /**
     * value为数值，flag为true为做新的倒计时
     * */
    fun startCountdown(value: Int, flag: Boolean) {
        // Values of zero or less change nothing. With flag true the ring maximum is reset and a
        // new countdown runs; with false the time is only displayed.
        if (value > 0) {
            countDownView.visibility(true)
            if (flag) {
                timeCv.setMaxValue(totalTime)
                updateProgress(value)
                countDownView.start(value * 1000L)
            } else {
                countDownView.updateShow(value * 1000L)
                updateProgress(value)
            }
        }
    }

    override fun showBoilWater(mac: String, data: BoilWaterTimeBean, flag: Boolean) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fried_steak_control
    }

    override fun initData() {
    }

    override fun onFinish() {
    }

    override fun onRetry() {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(msg: String, code: Int) {
    }

    fun refreshViewState() {
        preheatTv.visibility(isPreheating)
        timeInfoTv.visibility(!isPreheating)
        countDownView.visibility(!isPreheating)

        // steakThick and steakDuration are used as indexes into the string arrays, so a value
        // outside either array throws.
        sizeTv.text = sizeList[steakThick]
        cookedTv.text = cookedList[steakDuration]
    }
}
