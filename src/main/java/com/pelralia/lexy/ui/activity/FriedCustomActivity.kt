/*
 * Lets the user build a custom frying program: a fry type and a temperature are picked on two
 * wheels, and after a confirm dialog the choices are packed into a FriedCustomBean.ParamsBean and
 * passed to FriedCustomSureActivity. A BoilWaterPresenter, created and attached in initView,
 * subscribes to the current device's topic. It reports back through showSwitch, which sets the
 * online state, and showProgress, which sets the device mode, and together these gate the control
 * button. For CF8-type devices the dialog waits until a temperature query brings a positive
 * progress value. A "data" extra, read at creation or in onNewIntent, preselects both wheels.
 */
package com.pelralia.lexy.ui.activity

import android.content.Intent
import android.graphics.Color
import android.widget.Checkable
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
import app.common.StatusBarUtils
import app.util.UiUtils
import kotlinx.android.synthetic.main.activity_fried_custom.*
import kotlin.properties.Delegates

/**
 * 自定义炸物页面
 */
class FriedCustomActivity : BaseActivity(),CookControlView{

    override fun getLayoutId() = R.layout.activity_fried_custom

    override fun initData() {

    }

    override fun start() {

    }

    override fun onRetry() {

    }

    /**
     * Assigned in initView; reading it before then throws IllegalStateException from
     * Delegates.notNull.
     */
    private var dialogLazy by Delegates.notNull<RemindTwoButtonDialog>()

    /**
     * Set by the control button for CF8 devices; showProgress then shows the dialog once and
     * clears the flag.
     */
    private var shouldShowDialog = false

    private var presenterLazy by Delegates.notNull<BoilWaterPresenter>()

    private fun getDialog() = dialogLazy

    private fun getPresenter() = presenterLazy

    /**
     * Motor code sent in the params: wheel positions 0, 1 and 2 map to 1, 2 and 4, and anything
     * else maps to 1.
     */
    private var motorStatus = 1

    private var tempList by Delegates.notNull<List<String>>()

    /**
     * Ranges from 100 to 240 in steps of 5, derived as wheel position × 5 + 100.
     */
    private var temperature = 100

    private var fireList by Delegates.notNull<List<String>>()

    /**
     * Last device mode reported by showProgress. Only 0x05 lets the control button go on; 0x06 and
     * 0x07 show their own toasts.
     */
    private var mode = 0

    private var fryIndex = 0

    private var tempIndex = 0

    override fun onDestroy() {
        super.onDestroy()
        getPresenter().detachView()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Re-reads the extra so that relaunching the activity with new params moves the wheels.
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        //设置浸入式
        StatusBarUtils.setStatusBarColor(this,Color.BLACK,0f,!StatusBarUtils.isDarkMode())
    }

    override fun initView() {

        presenterLazy = BoilWaterPresenter(this)

        getPresenter().attachView(this)
        getPresenter().subscribeSysTopic(UserInfo.device.type,UserInfo.device.mac)
        getPresenter().queryTemperature(UserInfo.device.type,UserInfo.device.mac)

        fireList = resources.getStringArray(R.array.fire_type).toList()

        // 29 entries for indices 0..28, giving 100 to 240; for example, index 3 gives "115"
        // followed by the unit text.
        tempList = (0..28).mapTo(java.util.ArrayList<String>()){
            val temp = it * 5 + 100
            temp.toString() + getString(R.string.temperature_unit)
        }

        fryWv.setData(fireList)
        tempWv.setData(tempList)

        fryWv.setOnItemSelectedListener(object : WheelView.OnItemSelectedListener{
            override fun onItemSelected(wheelView: WheelView, data: Any?, position: Int) {
                fryIndex = position
                motorStatus = when(position){
                    0 -> 1
                    1 -> 2
                    2 -> 4
                    else -> 1
                }
            }
        })
        tempWv.setOnItemSelectedListener(object : WheelView.OnItemSelectedListener{
            override fun onItemSelected(wheelView: WheelView, data: Any?, position: Int) {
                tempIndex = position
                // For example, position 10 gives 10 × 5 + 100 = 150.
                temperature = position * 5 + 100
            }
        })

        fryWv.setCyclic(false)
        tempWv.setCyclic(false)

        sizeCv.maxValue = 10
        sizeCv.currentValue = 0

        fireCv.maxValue = 10
        fireCv.currentValue = 0

        timeCv.maxValue = 10
        timeCv.currentValue = 0

        fryWv.setSelectedItemPosition(fryIndex)
        tempWv.setSelectedItemPosition(tempIndex)

        val statusBarUtils = StatusBarUtils

        statusBarUtils.setToolbarPadding(this,mToolbar)

        // Repeats the onResume status-bar setting after a 500 ms delay and posts it back to the UI
        // thread, because view work must run there.
        Thread{
            Thread.sleep(500)
            runOnUiThread {
                StatusBarUtils.setStatusBarColor(this,Color.BLACK,0f,!StatusBarUtils.isDarkMode())
            }
        }.start()

        // 800ms guard against repeated clicks
        backIv.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            // A click passes only if more than 800 ms have gone by since the last accepted one,
            // unless the view implements Checkable, in which case every click passes.
            if ((currentTime - UiUtils.getLastClickTime(backIv)) > 800L || backIv is Checkable){
                UiUtils.setLastClickTime(backIv,currentTime)
                finish()
            }

        }

        dialogLazy = RemindTwoButtonDialog(this,getString(R.string.send_device_msg),getString(R.string.custom_cook_title))
        dialogLazy.setSure(getString(R.string.affirm))

        getDialog().setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener{
            override fun onYesButtonClick() {
                // For example, the second fry type at 150 gives ParamsBean(1, 18, 2, 150).
                val param = FriedCustomBean.ParamsBean(1, 18, motorStatus, temperature)
                UiUtils.startActivity(this@FriedCustomActivity,FriedCustomSureActivity::class.java,"data",param)
            }

        })

        controlBt.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            if ((currentTime - UiUtils.getLastClickTime(controlBt)) > 800L || controlBt is Checkable){
                UiUtils.setLastClickTime(controlBt,currentTime)
                //判断链接
                if (getPresenter().isOnline){

                    if (DeviceHelper.instance.checkCookModel(this)){

                        when(mode){
                            0x05 -> {
                                // CF8 devices do not get the dialog here; the fresh query's reply
                                // reaches showProgress, which shows the dialog there.
                                if (UiUtils.isCF8Type(UserInfo.device.type)){
                                    shouldShowDialog = true
                                    getPresenter().queryTemperature(UserInfo.device.type,UserInfo.device.mac)
                                }else{
                                    getDialog().show()
                                }
                            }
                            0x06 -> UiUtils.showToast(this,R.string.download_msg)
                            0x07 -> UiUtils.showToast(this,R.string.update_error)
                            else -> UiUtils.showToast(this,R.string.cook_error)
                        }

                    }
                }else{
                    UiUtils.showToast(this,R.string.mqtt_net_error)
                }
            }
        }


        // Runs last so that tempList and the wheels exist before the extra is applied.
        handleIntent(intent)

    }

    private fun handleIntent(intent: Intent?) {
        intent?.let {
            val param = it.getSerializableExtra("data") as? FriedCustomBean.ParamsBean
            param?.let {
                motorStatus = it.motorStatus
                temperature = it.temp
                // The lookup uses DeviceHelper's unit text, while tempList uses
                // R.string.temperature_unit; indexOf returns -1 when no entry matches.
                tempIndex = tempList.indexOf(it.temp.toString() + DeviceHelper.instance.getTemperatureUnitText(this))
                // Reverse of the wheel's motor mapping: 1, 2 and 4 map to positions 0, 1 and 2.
                fryWv.setSelectedItemPosition(when(motorStatus){
                    1 -> 0
                    2 -> 1
                    4 -> 2
                    else -> 0
                })
                // Inverse of the temperature formula; for example, 150 gives position 10.
                tempWv.setSelectedItemPosition((temperature - 100) / 5)
            }

        }
    }

    override fun showFry(mac: String, data: FryBean, isQuery: Boolean) {

    }

    override fun showFriedEgg(mac: String, data: FriedEggBean, isQuery: Boolean) {

    }

    override fun showCookFlag(mac: String, flag: Boolean) {

    }

    override fun showCookLevel(mac: String, level: Int) {

    }

    override fun showCake(mac: String, data: CakeBean, isQuery: Boolean) {

    }

    override fun showFriedSteak(mac: String, data: FriedSteakBean, isQuery: Boolean) {

    }

    override fun showBoilWater(mac: String, data: BoilWaterTimeBean, isQuery: Boolean) {

    }

    override fun showFriedCustom(mac: String, data: FriedCustomBean, isQuery: Boolean) {

    }

    override fun showLoading() {
    }

    override fun onFinish() {
    }

    override fun showProgress(mac: String, mode : Int, progress: Int) {
        // Updates for any other device are ignored.
        if (UserInfo.device.mac == mac){
            this.mode = mode
            if (progress > 0){
                // Only positive progress updates currentModel and can release a pending dialog.
                UserInfo.device.currentModel = progress
                if (shouldShowDialog){
                    // If the check fails, the flag stays set, so a later progress update can still
                    // show the dialog.
                    if (DeviceHelper.instance.checkCookModel(this)){
                        getDialog().show()
                        shouldShowDialog = false
                    }
                }
            }
        }
    }

    override fun showSwitch(mac: String, isOnline: Boolean) {
        if (UserInfo.device.mac == mac){
            // Stores the state that the control button reads and switches the wifi icon to match.
            getPresenter().isOnline = isOnline
            if (isOnline){
                rightIconIv.setImageResource(R.drawable.device_wifi_online)
            }else{
                rightIconIv.setImageResource(R.drawable.device_wifi_offline)
            }
        }
    }

    override fun hideLoading() {}
    override fun showError(msg: String, code: Int) {}
}
