/*
 * Sets up a pressure-cooker recipe run. It shows the recipe passed in the intent and lets the user
 * pick a cooking duration and an appointment delay on two wheel pickers. It also toggles the
 * recipe's favourite state and guards the start action. A PressureCookPresenter is attached in
 * initView and detached in onDestroy, and it calls back through the PressureDetailView methods,
 * which write the fields here. The picker and dialog listeners are handed this activity, so the
 * time fields and flags are shared between them and the presenter callbacks. showProgress and
 * showSwitch record the device's idle and online status, which the start button checks before the
 * confirmation dialog opens.
 */
package com.pelralia.lexy.ui.activity.pressure

import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import com.bigkoo.pickerview.builder.OptionsPickerBuilder

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import app.mvp.view.PressureDetailView
import com.pelralia.lexy.mvp.model.PressureInfoBean
import com.pelralia.lexy.mvp.model.bean.PressureCookBean
import com.pelralia.lexy.mvp.model.bean.PressureDetailBean
import com.pelralia.lexy.mvp.model.bean.PressureInfoQueryBean
import com.pelralia.lexy.mvp.model.bean.PressureMenuInfoBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.presenter.PressureCookPresenter
import app.pressure.listener.AppointConfirmListener
import app.pressure.listener.AppointTimeListener
import app.pressure.listener.TimeControlListener
import app.common.DeviceHelper

import app.util.UiUtils.startActivity as activity
import app.util.UiUtils.singleClick as clickWithTrigger
import app.util.UiUtils.formatTwoDigits as formatTime
import app.util.UiUtils.toast

import kotlinx.android.synthetic.main.activity_pressure_apoint_ment.*

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

/**
 * 预约设置
 */
class PressureAppointActivity : BaseActivity(), View.OnClickListener, PressureDetailView {

    /**
     * The provider binding builds a presenter with this activity as its constructor argument, and
     * mPresenter is obtained from this container.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<PressureCookPresenter>() with provider { PressureCookPresenter(this@PressureAppointActivity) }
    }

    val mPresenter: PressureCookPresenter by instance()

    /**
     * Filled only when no detail_id extra is passed; otherwise it stays null.
     */
    var cookBean: PressureCookBean? = null

    // 烹饪时间 小时
    var appointTime = 0

    // 烹饪时间 分钟
    var appointTimeMin = 0

    /**
     * Written only by updateCollectView; onClick reads it to choose between cancelling and adding
     * the favourite.
     */
    var isLiked = false

    // 菜谱详情id
    var detailId = ""

    // 预约时间 小时
    var setTime = 0

    // 预约时间 分钟
    var setTimeMin = 0

    /**
     * Read and cleared only in showProgress: while it is true, a status report with run mode 1 for
     * this device opens PressureDetailActivity once.
     */
    var stateStart = false

    // 设备状态，0 为空闲
    var stateFree = 0

    /**
     * Copied from the bean's isInner, while originalTime and currentTime both start as the bean's
     * time.
     */
    var isMade = 0

    var originalTime = 0

    var currentTime = 0

    var cooktimeSeconds = 7200

    override fun getLayoutId() = R.layout.activity_pressure_apoint_ment

    override fun initView() {

        mPresenter.attachView(this)
        // A detail_id extra takes precedence; when it is present, the bean branch is skipped and
        // the header, title and time labels keep their layout values.
        detailId = intent?.getStringExtra("detail_id") ?: ""
        if (detailId.isEmpty()) {
            intent.getSerializableExtra("data").let {
                cookBean = (it as PressureCookBean)
                cookBean?.run {
                    // 获取菜谱详情id
                    this@PressureAppointActivity.detailId = detailId
                    isMade = isInner
                    originalTime = time
                    currentTime = time
                    DeviceHelper.loadMenuImage(this@PressureAppointActivity, bgIv, picInfo, "", 0)
                    mTitleTv.text = name
                    // The bean's time is split into hours and minutes, which also serve as the
                    // initial duration-picker positions because those lists start at 00.
                    appointTime = DeviceHelper.getHours(time)
                    appointTimeMin = DeviceHelper.getMinutes(time)
                    timeControlTv.text = "${formatTime(appointTime)}:${formatTime(appointTimeMin)}"
                    // The appointment label starts at 02:00, which matches position 0 of the
                    // appointment hour list.
                    appointTimeControlTv.text = "02:00"
                }
            }
        }

        // All five views share onClick, which dispatches on the view id.
        backIv.clickWithTrigger(listener = this)
        likeIv.clickWithTrigger(listener = this)
        timeCl.clickWithTrigger(listener = this)
        buttonLl.clickWithTrigger(listener = this)
        appointTimeCl.clickWithTrigger(listener = this)

        // 订阅在线状态topic
        mPresenter.queryCurrentStatus(UserInfo.device.productId, UserInfo.device.mac)
        mPresenter.subscribeTopic("/laike/%1s/%2s/json/SER/APP/online", UserInfo.device.productId, UserInfo.device.mac)
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        // 查询收藏状态
        mPresenter.queryCollectionState(UserInfo.device.deviceId, detailId)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onRetry() {

    }

    override fun onFinish() {

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showPressureMenu(info: PressureMenuInfoBean) {}

    /**
     * Reports for other devices are ignored by this mac comparison.
     */
    override fun showProgress(mac: String, runMode: Int, state: Int) {
        if (UserInfo.device.mac == mac) {
            // The run mode (0 idle) is stored as the idle flag; the start button only proceeds while
            // it is 0.
            stateFree = runMode
            if (stateFree == 1 && stateStart) {
                // Cleared before navigating, so repeated run-mode-1 reports don't open the detail
                // screen again.
                stateStart = false
                activity(PressureDetailActivity::class.java)
            }
        }
    }

    override fun showPressureDetail(data: PressureDetailBean) {

    }

    override fun setPressureLoading(data: Boolean) {
        // Sets the icon to match data without showing a toast.
        updateCollectView(data)
    }

    override fun setPressureVisible(data: Boolean) {
        // Both this method and the next ignore data: this one always shows the unliked icon with
        // the failure toast, the next the liked icon with the success toast.
        updateCollectView(false, true)
    }

    override fun setPressureEnabled(data: Boolean) {
        updateCollectView(true, true)
    }

    override fun showSwitch(mac: String, switch: Boolean) {
        if (UserInfo.device.mac == mac) {
            // The start button refuses to proceed while this is false.
            mPresenter.online = switch
        }
    }

    override fun showPressureInfoFor(mac: String, info: PressureInfoBean) {

    }

    override fun showPressureQueryFor(mac: String, query: PressureInfoQueryBean) {

    }

    override fun showError(msg: String, code: Int) {

    }

    override fun onClick(v: View?) {

        when (v?.id) {
            // 返回
            R.id.backIv -> {
                finish()
            }
            // 收藏
            R.id.likeIv -> {
                // isLiked is not changed here; it changes only when updateCollectView runs.
                if (isLiked) {
                    mPresenter.cancelCollection(UserInfo.device.deviceId, detailId)
                } else {
                    mPresenter.collectMenu(UserInfo.device.deviceId, detailId)
                }

            }
            // 烹饪时间
            R.id.timeCl -> {
                val listener = TimeControlListener(this)

                // 小时选择
                val optionsPickerView = OptionsPickerBuilder(this, listener)
                        .setCancelText(getString(R.string.cancel))
                        .setCancelColor(resources.getColor(R.color.btn_gold_bg))
                        .setSubmitText(getString(R.string.sure))
                        .setSubmitColor(resources.getColor(R.color.btn_gold_bg))
                        .setTitleColor(resources.getColor(R.color.base_gold_text_color))
                        .setBgColor(Color.WHITE)
                        .setTitleBgColor(Color.WHITE)
                        .setContentTextSize(22)
                        .setItemVisibleCount(11)
                        // 选中 item 字体颜色
                        .setTextColorCenter(resources.getColor(R.color.btn_gold_bg))
                        // 字体颜色
                        .setTextColorOut(resources.getColor(R.color.base_gold_text_color))
                        .setDecorView(window.decorView.findViewById<ViewGroup>(android.R.id.content))
                        .setLabels("", "", "")
                        .isCenterLabel(true)
                        .setOutSideCancelable(false)
                        .setCyclic(false, false, false)
                        .build<String>()

                // Hours 00 to 12 give 13 entries, and the minute lists added below are parallel to
                // them by index.
                val firstList = getTimeList(12)

                val secondList: MutableList<List<String>> = mutableListOf()

                for (i in firstList.indices) {
                    // The last hour, 12, offers only 00 minutes, so the longest duration is 12:00,
                    // while hour 11 gets 00..59 and allows 11:59.
                    if (i == firstList.size - 1) {
                        // 分
                        secondList.add(getTimeList(0))
                    } else {
                        // 分
                        secondList.add(getTimeList(59))
                    }
                }

                optionsPickerView.setPicker(firstList, secondList, null)
                // Positions equal the values here, so appointTime 1 and appointTimeMin 30
                // preselect 01:30.
                optionsPickerView.setSelectOptions(appointTime, appointTimeMin)
                // 弹出对话框
                optionsPickerView.show()
            }
            // 开始烹饪
            R.id.buttonLl -> {
                // 这里判断是否在线
                if (!mPresenter.online) {
                    // Being offline is reported before the idle check, so an offline device never
                    // reaches the busy-device message.
                    toast(R.string.mqtt_net_error)
                    return
                }

                // 判断设备是否空闲
                if (stateFree != 0) {
                    // stateFree starts at 0, so until a status report arrives the device counts as
                    // idle.
                    toast(R.string.cook_error)
                    return
                }

                // 弹框提示是否开始烹饪
                // 确认并开始
                val dialog = RemindTwoButtonDialog(this, getString(R.string.pressure_cook_sure_msg), getString(R.string.begin_make))
                dialog.setCancel(getString(R.string.std_back))
                dialog.setSure(getString(R.string.begin_make))
                // Nothing starts until the user confirms; the listener is handed this activity.
                dialog.setOnDialogButtonClickListener(AppointConfirmListener(this))
                dialog.show()

            }
            // 预约时间
            R.id.appointTimeCl -> {
                val listener = AppointTimeListener(this)

                // 小时选择
                val optionsPickerView = OptionsPickerBuilder(this, listener)
                        .setCancelText(getString(R.string.cancel))
                        .setCancelColor(resources.getColor(R.color.btn_gold_bg))
                        .setSubmitText(getString(R.string.sure))
                        .setSubmitColor(resources.getColor(R.color.btn_gold_bg))
                        .setTitleColor(resources.getColor(R.color.base_gold_text_color))
                        .setBgColor(Color.WHITE)
                        .setTitleBgColor(Color.WHITE)
                        .setContentTextSize(22)
                        .setItemVisibleCount(11)
                        // 选中 item 字体颜色
                        .setTextColorCenter(resources.getColor(R.color.btn_gold_bg))
                        // 字体颜色
                        .setTextColorOut(resources.getColor(R.color.base_gold_text_color))
                        .setDecorView(window.decorView.findViewById<ViewGroup>(android.R.id.content))
                        .setLabels("", "", "")
                        .isCenterLabel(true)
                        .setOutSideCancelable(false)
                        .setCyclic(false, false, false)
                        .build<String>()

                // Ten hour entries, 02 to 11, so a position is two less than the hour it shows.
                val firstList: MutableList<String> = mutableListOf()
                for (i in 2..11) {
                    firstList.add(formatTime(i))
                }

                val secondList: MutableList<List<String>> = mutableListOf()

                // Every appointment hour gets the full 00..59 minutes, allowing up to 11:59.
                for (i in firstList.indices) {
                    // 分
                    secondList.add(getTimeList(59))
                }
                optionsPickerView.setPicker(firstList, secondList, null)
                // setTime and setTimeMin are positions, so 0 and 0 select 02:00, the default
                // label.
                optionsPickerView.setSelectOptions(setTime, setTimeMin)
                // 弹出对话框
                optionsPickerView.show()
            }
        }
    }

    /**
     * 生成 00 到 max 的两位数列表，max 为 0 时只有 "00"
     */
    fun getTimeList(max: Int): ArrayList<String> {
        val list = ArrayList<String>()
        // A single 00 entry is used for the last duration hour.
        if (max == 0) {
            list.add("00")
        } else {
            // The range is inclusive, so max 59 yields 60 entries, 00 to 59.
            for (i in 0..max) {
                list.add(formatTime(i))
            }
        }
        return list
    }

    /**
     * 刷新收藏UI
     * @param need : 收藏状态
     * @param isSuccess ：是否弹出提示
     */
    fun updateCollectView(need: Boolean, isSuccess: Boolean = false) {
        isLiked = need
        val resId = if (need) {
            R.drawable.btn_myfavorite_s
        } else {
            R.drawable.btn_myfavorite_n
        }
        likeIv.setImageResource(resId)
        // isSuccess only controls whether a toast is shown, while need picks both the icon and the
        // message.
        if (isSuccess) {
            if (need) {
                toast(R.string.connection_success)
            } else {
                toast(R.string.connection_failed)
            }
        }
    }
}
