/*
 * Lets the user pick a stew temperature and a duration on four wheels and, after confirmation,
 * opens StewSureActivity with those values. The presenter is attached in initView and reports
 * device state back through the CookControlView callbacks. showSwitch keeps the online flag and
 * icon current, and showProgress keeps the status code and can open the confirm dialog. The start
 * button checks online state and status, and on supported devices it first re-queries the device,
 * holding the dialog back until showProgress answers. setupWheels fills the hour, minute and
 * second wheels and installs listeners that reshape the lower wheels through updateMinuteWheel and
 * updateSecondWheel; intent extras can preset both time and temperature.
 */
package com.pelralia.lexy.ui.activity

import android.content.Intent
import android.view.KeyEvent
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.common.wheel.WheelView
import com.pelralia.lexy.mvp.model.bean.BoilWaterTimeBean
import com.pelralia.lexy.mvp.model.bean.CakeBean
import com.pelralia.lexy.mvp.model.bean.FriedCustomBean
import com.pelralia.lexy.mvp.model.bean.FriedEggBean
import com.pelralia.lexy.mvp.model.bean.FriedSteakBean
import com.pelralia.lexy.mvp.model.bean.FryBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.mvp.view.CookControlView
import com.pelralia.lexy.mvp.presenter.BoilWaterPresenter
import app.common.DeviceHelper
import app.util.UiUtils.isCF8Type as isDeviceSupported
import app.util.UiUtils.singleClick as onClick
import app.util.UiUtils.setViewEnabled
import app.util.UiUtils.showToast
import app.util.UiUtils.startActivity
import kotlinx.android.synthetic.main.activity_stew.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class StewActivity : BaseActivity(), CookControlView {

    /**
     * The providers build a fresh object per lookup, but each by instance property below resolves
     * once on first use, so mDialog is a single dialog shared by the listener set in initData and
     * every show call.
     */
    override val kodein = Kodein.lazy {
        bind<BoilWaterPresenter>() with provider { BoilWaterPresenter(this@StewActivity) }
        // The stew temperatures are the boil-water ones (37..100), sent as the stew command's temp.
        bind<ArrayList<Int>>() with provider { ArrayList((37..100).toList()) }
        bind<RemindTwoButtonDialog>() with provider {
            RemindTwoButtonDialog(this@StewActivity, getString(R.string.send_device_msg),
                    getString(R.string.stew_sure_title))
                    .also {
                        it.setSure(getString(R.string.affirm))
                    }
        }
    }

    private val tempList by instance<ArrayList<Int>>()
    private val mPresenter by instance<BoilWaterPresenter>()
    private val mDialog by instance<RemindTwoButtonDialog>()
    /**
     * Last progress code from showProgress for the current device; it starts at 0, which the start
     * button handles as the cook_error case.
     */
    private var status = 0//状态
    private var temperature = 0//选择的温度
    private var cookingTime = 0//选择的时间
    /**
     * Set when a start tap is waiting on a device reply; showProgress clears it as it opens the
     * dialog, so each such tap opens the dialog at most once.
     */
    private var pendingStart = false//挂起

    override fun getLayoutId(): Int = R.layout.activity_stew

    override fun onRetry() {}

    override fun showLoading() {}

    override fun hideLoading() {}

     override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initView.
        mPresenter.detachView()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The hardware back key opens DeviceDetailActivity and consumes the event without
        // finishing, while the toolbar back icon finishes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(DeviceDetailActivity::class.java)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A reused instance gets the new preset applied to its wheels.
        applyIntent(intent)
    }

    override fun initView() {
        // Attaching first gives the presenter this view before the subscription and the
        // temperature query are sent.
        mPresenter.attachView(this)
        mPresenter.subscribeSysTopic(UserInfo.device.type, UserInfo.device.mac)
        mPresenter.queryTemperature(UserInfo.device.type, UserInfo.device.mac)
        //设置默认数据
        tempWv.setData(tempList)
        tempWv.selectedItemPosition = 0
        tempWv.isCyclic = false
        // Default layout: the fixed bounds with 30 * 60 = 1800 seconds; applyIntent, called from
        // initData, can override it.
        setupWheels(3, 0, 0, 3, 0, 0, 30 * 60)
    }

    override fun initData() {
        rightIconIv.setViewEnabled(true)
        mTitleTv.setText(R.string.stew)
        backIv.onClick {
            finish()
        }
        beginBt.onClick {
            // mPresenter.online is updated by showSwitch; while it is false, status is not checked
            // at all.
            if (!mPresenter.online) {
                showToast(R.string.mqtt_net_error)
            } else {
                // Only status 5 can lead to the confirmation; 6 and 7 have their own toasts, and
                // every other code, including the initial 0, gets cook_error.
                when (status) {
                    5 -> {
                        if (DeviceHelper.checkCookModel(this)) {
                            // On supported types the dialog waits for a fresh device reply, and
                            // showProgress picks up pendingStart once a non-negative mode arrives;
                            // other types show the dialog right away.
                            if (isDeviceSupported(UserInfo.device.type)){
                                pendingStart = true
                                mPresenter.queryTemperature(UserInfo.device.type,UserInfo.device.mac)
                            } else {
                                mDialog.show()
                            }
                        }
                    }
                    6 -> showToast(R.string.download_msg)
                    7 -> showToast(R.string.update_error)
                    else -> showToast(R.string.cook_error)
                }
            }
        }

        mDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                // Values are read when Yes is tapped, so the wheels' current positions take
                // precedence over any preset.
                temperature = tempList[tempWv.selectedItemPosition]
                // The time wheels hold strings, hence the cast and toInt.
                val hour = (hourWv.selectedItemData as String).toInt()
                val minute = (minuteWv.selectedItemData as String).toInt()
                val second = (secondWv.selectedItemData as String).toInt()
                // Example: 0 h, 30 min and 0 s give 0 * 3600 + 30 * 60 + 0 = 1800 seconds.
                cookingTime = hour * 3600 + minute * 60 + second
                val params = HashMap<String, Any>()
                params["temp"] = temperature
                params["cookingTime"] = cookingTime
                startActivity(StewSureActivity::class.java, params)
            }
        })

        //设置温度与时间
        applyIntent(intent)
    }

    /**
     * This screen takes no action on the recipe data callbacks; its state changes only in
     * showProgress and showSwitch.
     */
    override fun showBoilWater(mac: String, data: BoilWaterTimeBean, forceQuery: Boolean) {

    }

    override fun showFriedCustom(mac: String, data: FriedCustomBean, forceQuery: Boolean) {

    }

    override fun showFriedEgg(mac: String, data: FriedEggBean, forceQuery: Boolean) {

    }

    override fun showFriedSteak(mac: String, data: FriedSteakBean, forceQuery: Boolean) {

    }

    override fun showCookFlag(mac: String, isCook: Boolean) {

    }

    override fun showCake(mac: String, data: CakeBean, forceQuery: Boolean) {

    }

    override fun showFry(mac: String, data: FryBean, forceQuery: Boolean) {

    }

    override fun onFinish() {

    }

    private fun applyIntent(intent: Intent?) {
        if (intent != null) {
            // A missing or differently typed extra yields null, and both values then fall back to
            // -1.
            val bean = intent.getSerializableExtra("data") as? BoilWaterTimeBean.ParamsBean
            val preselectedTime = bean?.cookingTime ?: -1
            val preselectedTemp = bean?.temp ?: -1

            // Both values must be present and non-negative; otherwise the wheels keep what
            // initView set.
            if (preselectedTime >= 0 && preselectedTemp >= 0) {
                //时间
                val startTime = 3
                val minHour = 0
                val minMinute = 0
                val endTime = 3
                val maxHour = 0
                val maxMinute = 0
                // Same bounds as the default in initView; only the time differs.
                setupWheels(startTime, minHour, minMinute, endTime, maxHour, maxMinute, preselectedTime)
                //温度
                val index = tempList.indexOf(preselectedTemp)
                // The position is the temperature's index in the 37..100 list, so 40 gives index
                // 3.
                tempWv.selectedItemPosition = index
            }
        }
    }

    /**
     * Fills the three time wheels for the given bounds and selects the positions for time seconds.
     * The helper ranges are set first, then updateMinuteWheel and updateSecondWheel narrow the
     * lower wheels for the starting hour and minute, and the listeners repeat that narrowing on
     * each scroll. Selection comes last, after all data is in place.
     */
    private fun setupWheels(startTime: Int, minHour: Int, minMinute: Int, endTime: Int, maxHour: Int,
                            maxMinute: Int, time: Int) {
        hourWv.setData(DeviceHelper.buildNumberRange(startTime, minMinute))
        minuteWv.setData(DeviceHelper.buildNumberRange(minHour, endTime))
        val finalHourTime = DeviceHelper.getHours(time) - minMinute
        // With startTime 3, which both callers pass, the else branch runs and the minute wheel is
        // rebuilt with buildNumberRange(59); the seconds check below takes its else branch for the
        // same reason.
        if (startTime <= 0 && finalHourTime == 0) {
            minuteWv.setData(DeviceHelper.buildNumberRange(minHour, endTime))
        } else {
            minuteWv.setData(DeviceHelper.buildNumberRange(59))
        }
        if (startTime <= 0 && minHour <= 0) {
            secondWv.setData(DeviceHelper.buildNumberRange(maxHour, maxMinute))
        } else {
            secondWv.setData(DeviceHelper.buildNumberRange(59))
        }
        val maxMinuteMinus = DeviceHelper.getMinutes(time) - endTime
        val finalSecondTime = DeviceHelper.getSeconds(time)
        updateMinuteWheel(startTime, minHour, minMinute, endTime, maxHour, finalHourTime)
        // Arguments shift by one here: updateSecondWheel's minMinute receives endTime, its endTime
        // receives maxHour, and its maxHour receives maxMinute.
        updateSecondWheel(startTime, minHour, endTime, maxHour, maxMinute, maxMinuteMinus)
        hourWv.isCyclic = false
        minuteWv.isCyclic = false
        secondWv.isCyclic = false
        // The hour listener is installed only when startTime is positive, while the minute
        // listener below is always installed.
        if (startTime > 0) {
            hourWv.setOnItemSelectedListener(object : WheelView.OnItemSelectedListener {
                override fun onItemSelected(view: WheelView?, `object`: Any?, position: Int) {
                    //只有在第一个滚轮不为零的情况下才进行相应的更改
                    updateMinuteWheel(startTime, minHour, minMinute, endTime, maxHour, position)
                }
            })
        }
        minuteWv.setOnItemSelectedListener(object : WheelView.OnItemSelectedListener {
            override fun onItemSelected(view: WheelView?, `object`: Any?, position: Int) {
                updateSecondWheel(startTime, minHour, endTime, maxHour, maxMinute, position)
            }
        })
        // For time 1800, the hour gets 1800 / 3600 - 0 = 0, the minute gets 30 - 3 = 27 when
        // finalHourTime is 0 and 30 otherwise, and the second gets 0 - 0 = 0.
        hourWv.selectedItemPosition = time / 3600 - minMinute
        if (finalHourTime == 0) {
            minuteWv.selectedItemPosition = time % 3600 / 60 - endTime
        } else {
            minuteWv.selectedItemPosition = time % 3600 / 60
        }
        secondWv.selectedItemPosition = time % 3600 % 60 - maxMinute
    }

    /**
     * Rebuilds the minute and second wheels for hour index position, narrowing them only when
     * minMinute + position equals startTime. With the callers' values (3, 0, 0, 3, 0), position 3
     * matches and minHour is 0, so the minutes become just "00", and the seconds also become "00"
     * if the minute wheel sits at position 0. Position 0 gives minutes buildNumberRange(59, 3),
     * and any other hour gives buildNumberRange(59) for both wheels.
     */
    private fun updateMinuteWheel(startTime: Int, minHour: Int, minMinute: Int, endTime: Int, maxHour: Int,
                                  position: Int) {
        if (minMinute + position == startTime) {
            if (minHour > 0) {
                if (endTime > 0) {
                    minuteWv.setData(DeviceHelper.buildNumberRange(minHour, endTime))
                } else {
                    minuteWv.setData(DeviceHelper.buildNumberRange(minHour))
                }
            } else {
                minuteWv.setData(arrayListOf("00"))
            }
            //当选择的时间为最大或最小值时，对秒作相应的调整
            if (minuteWv.selectedItemPosition == minHour) {
                if (maxHour > 0) {
                    secondWv.setData(DeviceHelper.buildNumberRange(maxHour))
                } else {
                    secondWv.setData(arrayListOf("00"))
                }
            } else {
                secondWv.setData(DeviceHelper.buildNumberRange(59))
            }
        } else {
            //对于非最大时间与非最小时间的
            if (position == 0) {
                // Only hour position 0 with a positive endTime passes endTime as a second argument
                // to the minute range.
                if (endTime > 0) {
                    minuteWv.setData(DeviceHelper.buildNumberRange(59, endTime))
                    secondWv.setData(DeviceHelper.buildNumberRange(59))
                } else {
                    secondWv.setData(DeviceHelper.buildNumberRange(59))
                    minuteWv.setData(DeviceHelper.buildNumberRange(59))
                }
            } else {
                secondWv.setData(DeviceHelper.buildNumberRange(59))
                minuteWv.setData(DeviceHelper.buildNumberRange(59))
            }
        }
    }

    /**
     * Rebuilds the second wheel when the minute wheel moves, but narrows it only while the hour
     * wheel sits at startTime. With setupWheels' values the parameters are (3, 0, 3, 0, 0,
     * minute), so minMinute + finalMinuteTime is at least 3 and never equals 0. The first branch
     * is therefore skipped, and every remaining path ends in buildNumberRange(59).
     */
    private fun updateSecondWheel(startTime: Int, minHour: Int, minMinute: Int, endTime: Int, maxHour: Int,
                                  finalMinuteTime: Int) {
        val checkStartTime = hourWv.selectedItemPosition == startTime
        if (checkStartTime) {
            //如果秒选值正好是最小则相应修改
            if (minMinute + finalMinuteTime == minHour) {
                //只有在大端不为0的情况下可以有值
                if (endTime > 0) {
                    secondWv.setData(DeviceHelper.buildNumberRange(endTime, maxHour))
                } else {
                    secondWv.setData(arrayListOf<String>())
                }
            } else {
                if (finalMinuteTime == 0) {
                    //最大值不为零的情况下
                    if (endTime > 0) {
                        secondWv.setData(DeviceHelper.buildNumberRange(endTime, maxHour))
                    } else {
                        if (maxHour > 0) {
                            secondWv.setData(DeviceHelper.buildNumberRange(59, maxHour))
                        } else {
                            secondWv.setData(DeviceHelper.buildNumberRange(59))
                        }
                    }
                } else {
                    secondWv.setData(DeviceHelper.buildNumberRange(59))
                }
            }
        } else {
            secondWv.setData(DeviceHelper.buildNumberRange(59))
        }
    }

    override fun showCookLevel(mac: String, level: Int) {

    }

    /**
     * Reports for other devices are ignored by comparing the MAC.
     */
    override fun showProgress(mac: String, progress: Int, mode: Int) {
        if (UserInfo.device.mac == mac) {
            status = progress
            // A negative mode still updates status but leaves the model and any pending start
            // untouched, so a waiting start keeps waiting.
            if (mode >= 0) {
                UserInfo.device.currentModel = mode
                // checkCookModel runs again against the model just stored; if it fails,
                // pendingStart stays set for the next report.
                if (pendingStart && DeviceHelper.checkCookModel(this)) {
                    pendingStart = false
                    mDialog.show()
                }
            }
        }

    }

    /**
     * For the current device only, keeps the presenter's online flag, which the start button
     * reads, and the title icon in step with the reported state.
     */
    override fun showSwitch(mac: String, isOnline: Boolean) {
        if (UserInfo.device.mac == mac) {
            mPresenter.online = isOnline
            val bg = if (isOnline) R.drawable.device_wifi_online else R.drawable.device_wifi_offline
            rightIconIv.setImageResource(bg)
        }
    }

    override fun showError(msg: String, type: Int) {

    }
}
