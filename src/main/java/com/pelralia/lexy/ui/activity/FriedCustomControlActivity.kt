/*
 * Shows a running custom frying program for the current device: the launching Intent supplies the
 * parameters, and the screen shows fire level, temperature, a spinning ring and a ticking time.
 * Presenter callbacks from CookControlView keep these in step with the device. initView attaches
 * the presenter, sends the queries, wires the dialogs and starts the timer, and showFriedCustom
 * refreshes the values and restarts it. exitConfirmed and completeCount decide what showCookFlag
 * does, and navigating, which showCookFlag sets, keeps showProgress from also opening the detail
 * screen.
 */
package com.pelralia.lexy.ui.activity

import android.content.DialogInterface
import android.graphics.Color
import android.view.KeyEvent
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.Checkable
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
import com.pelralia.lexy.mvp.presenter.BoilWaterPresenter
import app.mvp.view.CookControlView
import app.rx.SchedulerTransformer
import app.common.DeviceHelper
import app.common.StatusBarUtils
import app.common.TickCallbackAdapter
import app.common.TickObserver
import app.common.TickTimer
import app.util.UiUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_fried_custom_control.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates

class FriedCustomControlActivity : BaseActivity(), CookControlView {



    override fun getLayoutId(): Int  = R.layout.activity_fried_custom_control

    /**
     * Lazy container: each binding is built on first injection and then reused for this activity.
     * The two NoButtonDialog instances are told apart only by their "complete" and "end" tags.
     */
    override val kodein: Kodein = Kodein.lazy {

        bind<BoilWaterPresenter>() with singleton {
            BoilWaterPresenter(this@FriedCustomControlActivity)
        }
        bind<RemindTwoButtonDialog>() with singleton {
            RemindTwoButtonDialog(this@FriedCustomControlActivity, getString(R.string.finish_custom),"")
        }
        bind<NoButtonDialog>("complete") with singleton {
            NoButtonDialog(this@FriedCustomControlActivity, this@FriedCustomControlActivity.getString(R.string.custom_finish),false)
        }
        bind<NoButtonDialog>("end") with singleton {
            NoButtonDialog(this@FriedCustomControlActivity, this@FriedCustomControlActivity.getString(R.string.finish_custom_msg),true)
        }
    }

    override fun initData() {

    }

    private val mPresenter: BoilWaterPresenter by instance()
    private val mFinishDialog: RemindTwoButtonDialog by instance()
    private val completeDialog: NoButtonDialog by instance("complete")
    private val endDialog: NoButtonDialog by instance("end")
    private var deviceMac = ""
    private var deviceType = ""
    /**
     * Set by showCookFlag when it leaves or shows completion; after that, a progress value of 5 no
     * longer navigates in showProgress.
     */
    private var navigating = false
    /**
     * Set by the Yes button and cleared by cancel in mFinishDialog. While true, showCookFlag opens
     * FriedCustomActivity instead of the completion dialog.
     */
    private var exitConfirmed = false
    private lateinit var mAnimator: Animation
    private var motorStatus = 0
    private var temp = 0
    private var cookingTime = 0
    /**
     * Keeps the completion dialog to a single showing, since showCookFlag can be called again for
     * the same device.
     */
    private var completeCount = 0
    private var tempList: List<String> by Delegates.notNull()
    private var fireList: List<String> by Delegates.notNull()
    /**
     * Reading before assignment throws; initView sets it from the "data" extra.
     */
    private var cookData: FriedCustomBean.ParamsBean by Delegates.notNull()

    override fun initView() {
        StatusBarUtils.setToolbarPadding(this, mToolbar)
        // Re-apply the status bar style after a short delay
        Thread(Runnable {
            Thread.sleep(500)
            // The color call has to run on the main thread, so the background thread only sleeps
            // and then hands the call back.
            runOnUiThread { StatusBarUtils.setStatusBarColor(this@FriedCustomControlActivity, Color.BLACK, 0f, !StatusBarUtils.isDarkMode()) }
        }).start()
        // Attached before the queries below, whose answers arrive through the show* callbacks.
        mPresenter.attachView(this)
        mAnimator = AnimationUtils.loadAnimation(this, R.anim.anim_rotate)
        // With Int.MAX_VALUE repeats the ring keeps spinning; startCountdown starts it on ringIv.
        mAnimator.repeatCount = Int.MAX_VALUE
        //设置动画的插值器
        mAnimator.setInterpolator(LinearInterpolator( ))
        deviceMac = UserInfo.device.mac
        deviceType = UserInfo.device.type
        mPresenter.queryCookStatus(deviceType, deviceMac)
        mPresenter.queryCookMode(deviceType, deviceMac)
        fireList = resources.getStringArray(R.array.fire_type).toList()
        val tmp = ArrayList<String>()
        for (i in 0..28) {
            tmp.add((100 + i * 5).toString() + getString(R.string.temperature_unit))
        }
        tempList = tmp
        mFinishDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                exitConfirmed = true
                endDialog.show()
                // The reply comes back through showCookFlag, where exitConfirmed routes to
                // FriedCustomActivity.
                mPresenter.sendFinish(18)
            }
        })
        mFinishDialog.setOnCancelListener(object : RemindTwoButtonDialog.OnDialogClickListener {
            override fun onCancelClick() {
                exitConfirmed = false
            }
        })
        val tmp2 = intent.getSerializableExtra("data")
        // Precondition: the Intent must carry a FriedCustomBean.ParamsBean under "data". A missing
        // extra or another type makes this cast throw.
        cookData = tmp2 as FriedCustomBean.ParamsBean
        motorStatus = cookData.motorStatus
        temp = cookData.temp
        fireTv.text = fireList[getFireIndex()]
        tempTv.text = (cookData.temp.toString()+DeviceHelper.getTemperatureUnitText(this))
        cookingTime = cookData.cookingTime
        // Starts the ring and timer from the Intent's cooking time before any device update
        // arrives.
        startCountdown(cookingTime)
        // Dismissing the completion dialog, whether by the 2-second timer in showCookFlag or by
        // the user, is what opens DeviceDetailActivity and finishes this screen.
        completeDialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                if (endDialog.isShowing) {
                    endDialog.dismiss()
                }
                if (completeDialog.isShowing) {
                    completeDialog.dismiss()
                }
                UiUtils.startActivity(this@FriedCustomControlActivity, DeviceDetailActivity::class.java)
                finish()
            }
        })
        endDialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
            }
        })
        controlBt.setOnClickListener {
            val currentClickTime = System.currentTimeMillis()
            // Debounce: a click counts only if more than 800 ms have passed since the last
            // recorded click on this view, or if the view is Checkable.
            if (currentClickTime - UiUtils.getLastClickTime(controlBt) > 800L || controlBt is Checkable) {
                UiUtils.setLastClickTime(controlBt, currentClickTime)
                mFinishDialog.show()
            }
        }
        mPresenter.queryTemp()
        backIv.setOnClickListener {
            val currentClickTime = System.currentTimeMillis()
            if (currentClickTime - UiUtils.getLastClickTime(backIv) > 800L || backIv is Checkable) {
                UiUtils.setLastClickTime(backIv, currentClickTime)
                UiUtils.startActivity(this, DeviceDetailActivity::class.java)
                finish()
            }
        }
        backIv.setImageResource(R.drawable.icon_home)
        backIv.setOnClickListener { UiUtils.startActivity(this, DeviceDetailActivity::class.java) }
        // Sets the online icon at start; with true it never navigates away.
        showSwitch(deviceMac,true)
    }

    override fun showFriedCustom(mac: String, data: FriedCustomBean, flag: Boolean) {
        // Updates for any other device are ignored.
        if (deviceMac == mac) {
            cookingTime = data.params.cookingTime
            temp = data.params.temp
            motorStatus = data.params.motorStatus
            fireTv.setText(fireList[getFireIndex()])
            tempTv.setText(temp.toString() + DeviceHelper.getTemperatureUnitText(this))
           // Restarts the timer from the newly reported time, replacing the earlier display.
           startCountdown(cookingTime)

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    // Maps the motor status to an index in the fire level list
    fun getFireIndex(): Int {
        // Example: motorStatus 2 gives index 1, the second fire_type entry. Any value other than
        // 1, 2 or 4 falls back to index 0.
        when (motorStatus) {
            1 -> {
                return 0
            }
            2 -> {
                return 1
            }
            4 -> {
                return 2
            }
        }
        return 0
    }

    override fun showCookFlag(mac: String, cookFlag: Boolean) {
        if (deviceMac == mac) {
            if (exitConfirmed) {
                navigating = true
                if (endDialog.isShowing) {
                    endDialog.dismiss()
                }
                if (completeDialog.isShowing) {
                    completeDialog.dismiss()
                }
                // Carries the current motorStatus and temp to FriedCustomActivity; 4 and 19 are
                // passed as given. This screen then finishes.
                var data: FriedCustomBean.ParamsBean =FriedCustomBean.ParamsBean (4,19,motorStatus,temp)
                UiUtils.startActivity(this, FriedCustomActivity::class.java, "data",data)
                finish()
            } else if (completeCount == 0) {
                navigating = true
                if (!completeDialog.isShowing) {
                    completeDialog.show()
                }
                // The sleep runs inside the Observable's body, and the dismissal happens in the
                // subscriber.
                Observable.create<Int> { it ->
                    Thread.sleep(2000)
                    it.onNext(1)
                }.compose(SchedulerTransformer())
                        .subscribe {
                            if (completeDialog.isShowing) {
                                completeDialog.dismiss()
                            }
                        }
                completeCount++
            }
        }
    }

    private fun startCountdown(remainTime: Int) {
        ringIv.startAnimation(mAnimator)
        // The display starts one above the requested time. For example, remainTime 60 passes 61 to
        // showRemainingTime, which is 0 h, 1 min and 1 s.
        var showTime=remainTime+1
        showRemainingTime(showTime)
        // Disposes any subscription held in TickTimer.subscription and clears that slot before
        // subscribing again.
        val subscription: Disposable? = TickTimer.subscription
        if (subscription != null) {
            subscription.dispose()
            TickTimer.subscription = null
        }
        // Emits once a second, starting at once, and is bound to this activity's lifecycle. It is
        // subscribed on io, and results are observed on the main thread for the view updates. Each
        // tick sets cookingTime to showTime plus the value the callback receives.
        Observable.interval(0, 1, TimeUnit.SECONDS).compose(bindToLifecycle<Long>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TickObserver(TickCallbackAdapter { time ->
                    cookingTime = showTime + time.toInt()
                    showRemainingTime(cookingTime)
                }))
    }

    private fun showRemainingTime(remainTime: Int) {
        UiUtils.setVisible(timeTv, true)
        // Splits the seconds. For 3725: h = 1, the remainder 125 gives m = 2, and s = 5. Each part
        // is padded to two digits.
        val h = remainTime / 3600
        val m = remainTime % 3600 / 60
        val s = remainTime % 3600 % 60
        timeTv.text = String.format(getString(R.string.time_msg1), UiUtils.padTwo(h), UiUtils.padTwo(m), UiUtils.padTwo(s))
    }

    /**
     * These mode callbacks leave the screen unchanged.
     */
    override fun showFriedEgg(mac: String, data: FriedEggBean, flag: Boolean) {
    }

    override fun showFriedSteak(mac: String, data: FriedSteakBean, flag: Boolean) {
        if (deviceMac == mac) {
        }
    }

    override fun showFry(mac: String, data: FryBean, flag: Boolean) {
    }

    override fun showCake(mac: String, data: CakeBean, flag: Boolean) {
    }

    override fun showCookLevel(mac: String, status: Int) {
        if (deviceMac == mac) {
        }
    }

    override fun showProgress(mac: String, progress: Int, currentModel: Int) {
        if (mac == deviceMac) {
            if (currentModel >= 0) {
                // Negative currentModel values are not stored.
                UserInfo.device.currentModel = currentModel
            }
            // Progress 5 opens the detail screen unless showCookFlag has already started
            // navigating. This activity is not finished here.
            if (progress == 5 && !navigating) {
                if (endDialog.isShowing) {
                    endDialog.dismiss()
                }
                if (completeDialog.isShowing) {
                    completeDialog.dismiss()
                }
                UiUtils.startActivity(this, DeviceDetailActivity::class.java)
            }
        }
    }

    override fun showSwitch(mac: String, switch: Boolean) {
        // Matches against UserInfo.device.mac directly instead of deviceMac.
        if (UserInfo.device.mac == mac) {
            rightIconIv.setImageResource(if (switch) R.drawable.device_wifi_online else R.drawable.device_wifi_offline)
            // The presenter keeps the online state. Going offline opens DeviceDetailActivity
            // without finishing.
            mPresenter.online = switch
            if (!switch) {
                UiUtils.startActivity(this, DeviceDetailActivity::class.java)
            }
        }
    }

    override fun showBoilWater(mac: String, data: BoilWaterTimeBean, flag: Boolean) {
    }

    override fun showError(msg: String, code: Int) {
    }

    override fun onFinish() {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun onRetry() {
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes Back, so the default handling is skipped and the detail screen
        // opens over this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (endDialog.isShowing) {
                endDialog.dismiss()
            }
            if (completeDialog.isShowing) {
                completeDialog.dismiss()
            }
            UiUtils.startActivity(this, DeviceDetailActivity::class.java)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        StatusBarUtils.setStatusBarColor(this, Color.BLACK, 0f, !StatusBarUtils.isDarkMode())
        // Re-queries cook status each time the screen returns to the foreground.
        mPresenter.queryCookStatus(deviceType, deviceMac)
    }
}
