/*
 * Shows one pressure-cooker menu as a shortcut screen, starting a cook directly or through a time
 * picker. initView sets up the presenter, asks for device status, subscribes to the device topic
 * and requests the menu and an optional saved cook detail. showPressureMenu and showPressureDetail
 * fill the fields that the click handlers read later, so a click before they arrive uses default
 * values. showSwitch and showProgress record online state and status for this screen's device
 * only, and the control click starts nothing unless the device is online with status 0.
 */
package com.pelralia.lexy.ui.activity.pressure

import android.view.ViewGroup
import android.widget.Checkable
import app.util.UiUtils
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mvp.model.PressureInfoBean
import com.pelralia.lexy.mvp.model.bean.PressureCookBean
import com.pelralia.lexy.mvp.model.bean.PressureDetailBean
import com.pelralia.lexy.mvp.model.bean.PressureInfoQueryBean
import com.pelralia.lexy.mvp.model.bean.PressureMenuInfoBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.presenter.PressureCookPresenter
import app.presenter.PressureMenuConsumer
import app.presenter.ViewErrorConsumer3
import app.pressure.listener.ShortcutConfirmListener
import app.pressure.listener.ShortcutTimeListener
import app.mvp.view.PressureDetailView
import app.common.DeviceHelper
import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.view.OptionsPickerView
import kotlin.properties.Delegates
import kotlinx.android.synthetic.main.activity_pressure_operation.*

class PressureShortcutActivity : BaseActivity(), PressureDetailView {

    // Assigned in initView; reading it earlier throws, because Delegates.notNull has no value
    // until then.
    var mPresenter: PressureCookPresenter by Delegates.notNull()
    // Last status reported by showProgress for deviceMac; 0 is the only value that lets the
    // control button proceed.
    var deviceStatus = 0
    // Equals totalSeconds once a detail loads, and is passed in PressureCookBean to the
    // appointment screen.
    var presetSeconds = 0
    // When true, the next non-zero status for this device opens PressureDetailActivity once and
    // resets the flag.
    var pendingNavigation = false
    var totalSeconds = 0
    // 2 when the detail item is inner, 1 otherwise, and 0 until a detail arrives.
    var cookMode = 0
    // Taken from the menu: 1 opens the time picker, 2 to 4 open the confirm dialog, and any other
    // value makes the control click do nothing.
    var functionSelect = 0
    // Initial picker selection for hour and minute, set from the detail and left at 0 without one.
    var hour = 0
    var minute = 0
    // Captured once here so device callbacks for other MACs can be ignored.
    var deviceMac = ""
    // An empty value skips the detail request, leaving the cook fields at their defaults.
    var detailId: String = ""
    var menuName: String = ""
    var detailImageName: String = ""

    override fun getLayoutId(): Int = R.layout.activity_pressure_operation

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the view so presenter callbacks stop reaching this finished activity.
        mPresenter.detachView()
    }

    override fun initView() {
        mPresenter = PressureCookPresenter(this)
        mPresenter.attachView(this)
        deviceMac = UserInfo.device.mac
        val productId = UserInfo.device.productId

        mPresenter.queryCurrentStatus(UserInfo.device.productId, UserInfo.device.mac)

        // The product id and MAC fill the two placeholders in the topic pattern.
        mPresenter.subscribeTopic("/laike/%1s/%2s/json/SER/APP/online", UserInfo.device.productId, UserInfo.device.mac)
        val id = intent.getStringExtra("id") ?: ""
        val v = mPresenter.rootView
        if (v != null) {
            v.showLoading()
            // The request is made on the presenter's model, and the disposable is handed to the
            // presenter so it is tracked with its other subscriptions; nothing is requested when
            // rootView is null.
            val disposable = mPresenter.mModel.getPressureMenuInfo(id).subscribe(PressureMenuConsumer(v), ViewErrorConsumer3(v))
            mPresenter.addDisposable(disposable)
        }

        detailId = intent.getStringExtra("detail_id") ?: ""

        if (detailId.length > 0) {
            mPresenter.loadCookDetail(detailId)
        }

        // Clicks within 800 ms of the previous one are ignored
        backIv.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Checkable views skip the 800 ms check, and the timestamp is stored only when a click
            // is accepted.
            if (currentTimeMillis - UiUtils.getLastClickTime(backIv) > 800L || backIv is Checkable) {
                UiUtils.setLastClickTime(backIv, currentTimeMillis)
                finish()
            }
        }

        timeTv.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - UiUtils.getLastClickTime(timeTv) > 800L || timeTv is Checkable) {
                UiUtils.setLastClickTime(timeTv, currentTimeMillis)
                // Built from the fields as they stand at click time, so detail values apply only
                // if showPressureDetail has already run.
                val bean = PressureCookBean(
                    menuName,
                    detailId, presetSeconds, detailImageName,
                    cookMode
                )
                UiUtils.jumpWithExtra(this, PressureAppointActivity::class.java, "data", bean)
            }
        }

        controlRl.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - UiUtils.getLastClickTime(controlRl) > 800L || controlRl is Checkable) {
                UiUtils.setLastClickTime(controlRl, currentTimeMillis)
                // Offline is checked before busy, so an offline device always shows the network
                // toast.
                if (!mPresenter.online) {
                    UiUtils.showToast(this, R.string.mqtt_net_error)
                } else if (deviceStatus != 0) {
                    UiUtils.showToast(this, R.string.cook_error)
                } else {

                    when (functionSelect) {
                        2, 3, 4 -> {
                            showCookConfirmDialog(this)
                        }
                        1 -> {
                            val listener = ShortcutTimeListener(this)
                            val options = PickerOptions(1)
                            options.context = this
                            options.optionsSelectListener = listener
                            options.textContentCancel = getString(R.string.cancel)
                            options.bgColorWheel = -1
                            options.bgColorTitle = -1
                            options.textColorCancel = resources.getColor(R.color.btn_gold_bg)
                            options.textContentConfirm = getString(R.string.sure)
                            options.textColorConfirm = resources.getColor(R.color.btn_gold_bg)
                            options.textColorTitle = resources.getColor(R.color.base_gold_text_color)
                            options.textSizeContent = 22
                            options.itemsVisibleCount = 11
                            options.textColorCenter = resources.getColor(R.color.btn_gold_bg)
                            options.textColorOut = resources.getColor(R.color.base_gold_text_color)
                            // The picker is attached to the activity's content view.
                            options.decorView = window.decorView.findViewById<ViewGroup>(android.R.id.content)
                            options.label1 = ""
                            options.label2 = ""
                            options.label3 = ""
                            options.isCenterLabel = true
                            options.cancelable = false
                            options.cyclic1 = false
                            options.cyclic2 = false
                            options.cyclic3 = false
                            val pvTime = OptionsPickerView<String>(options)

                            // Thirteen hour entries, for the values 0 to 12.
                            val hourLabels = buildNumberList(12)

                            // The last hour only offers "00" as minute
                            val minuteLabel = ArrayList<List<String>>()
                            // Hours 0 to 11 each get 60 minute entries (0 to 59), while the last
                            // hour gets only "00", so the latest choice is 12:00.
                            for (i in hourLabels.indices) {
                                if (i == (hourLabels.size - 1)) {
                                    minuteLabel.add(buildNumberList(0))
                                } else {
                                    minuteLabel.add(buildNumberList(59))
                                }
                            }

                            pvTime.setPicker(hourLabels, minuteLabel, null)
                            // Both lists start at 0, so the stored hour and minute serve directly
                            // as indices; for example, 1 h 30 min selects hour index 1 and minute
                            // index 30.
                            pvTime.setSelectOptions(hour, minute)
                            pvTime.show()

                        }
                    }
                }
            }
        }
    }


    override fun initData() {
    }

    override fun onRetry() {
    }

    override fun start() {
    }

    override fun onFinish() {
    }

    override fun showLoading() {

    }

    override fun hideLoading() {
    }

    // When max is 0, returns the single entry "00"; otherwise it returns max + 1 entries for 0 to
    // max, and a negative max gives an empty list.
    fun buildNumberList(max: Int): ArrayList<String> {
        val list = ArrayList<String>()
        if (max == 0) {
            list.add("00")
        } else {
            for (i in 0..max) {
                list.add(UiUtils.formatTwoDigits(i))
            }
        }

        return list


    }

    override fun showPressureInfoFor(mac: String, info: PressureInfoBean) {

    }

    override fun showPressureQueryFor(mac: String, info: PressureInfoQueryBean) {

    }

    // Only the first entry is used, and a null or empty list leaves every field unchanged. For
    // example, hour 1 and minute 30 give 3600 + 1800 = 5400 seconds.
    override fun showPressureDetail(data: PressureDetailBean) {
        if (data.data.isNullOrEmpty().not()) {
            val item = data.data[0]
            cookMode = if (item.inner) 2 else 1
            val hourSeconds = item.hour * 3600
            val minutes = item.minute * 60
            totalSeconds = hourSeconds + minutes
            hour = item.hour
            minute = item.minute
            presetSeconds = totalSeconds
            menuName = item.name
            detailImageName = item.detailImageName
        }
    }

    // functionSelect is updated even when btnList is empty; in that case the control image and
    // text keep whatever they had before.
    override fun showPressureMenu(info: PressureMenuInfoBean) {
        val bean = info.data
        mTitleTv.text = bean.name
        val context = this@PressureShortcutActivity
        DeviceHelper.loadMenuImage(context, imageIv, bean.image)
        stepInfoTv.text = bean.propertyDescription
        attentionInfoTv.text = bean.precautions
        val btnList = bean.btnList
        functionSelect = bean.functionSelect
        if (btnList.isNotEmpty()) {
            val item: PressureMenuInfoBean.BtnBean
            // With two or more buttons, the second one drives the control and the time entry is
            // shown; with exactly one, that button is used and the time entry is hidden.
            if (btnList.size > 1) {
                UiUtils.setVisible(timeTv, true)
                item = btnList[1]
            } else {
                UiUtils.setVisible(timeTv, false)
                item = btnList[0]
            }

            DeviceHelper.loadMenuImage(context, controlIv, item.image)
            controlBt.text = item.name

        }

    }

    override fun showSwitch(mac: String, enable: Boolean) {
        // Online state is stored on the presenter, where the control click reads it.
        if (deviceMac == mac) {
            mPresenter.online = enable
        }
    }

    override fun showProgress(mac: String, status: Int, need: Int) {
        // Status is mirrored into the presenter's deviceState, and reports for other MACs are
        // dropped.
        if (deviceMac == mac) {
            deviceStatus = status
            mPresenter.deviceState = status
            if (deviceStatus != 0 && pendingNavigation) {
                // Cleared before the jump so that later non-zero statuses do not open the detail
                // screen again.
                pendingNavigation = false
                UiUtils.jump(this, PressureDetailActivity::class.java)
            }
        }
    }

    override fun setPressureEnabled(value: Boolean) {

    }

    override fun setPressureLoading(loading: Boolean) {
    }

    override fun showError(msg: String, code: Int) {
    }

    override fun setPressureVisible(value: Boolean) {

    }

    // The dialog takes the activity itself, and its button clicks go to a ShortcutConfirmListener
    // built around it.
    fun showCookConfirmDialog(activity: PressureShortcutActivity) {
        val dialog = RemindTwoButtonDialog(activity, activity.getString(R.string.pressure_cook_sure_msg), activity.getString(R.string.begin_make))
        dialog.setCancel(activity.getString(R.string.std_back))
        dialog.setSure(activity.getString(R.string.begin_make))
        dialog.setOnDialogButtonClickListener(ShortcutConfirmListener(activity))
        dialog.show()
    }

}
