/*
 * Provides the base confirmation screen for a pressure-cook menu: it shows the menu image, title
 * and an hour:minute duration, toggles the favourite state, and hands start, reservation and
 * cooking-tip taps to subclasses. Menu data comes from one of two places. If a "detail_id" extra
 * is present, loadCookDetail runs and the presenter answers through showPressureDetail. Otherwise
 * a serialized PressureCookBean from the intent is used. The presenter is attached in initView and
 * detached in onDestroy, and it re-queries the favourite state on every onResume. The hour and
 * minute fields are shared by loading, the picker and timeControlTv.
 */
package com.pelralia.lexy.ui.activity.pressure

import android.view.View
import android.view.ViewGroup
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import app.mvp.view.PressureDetailView as PressureCookView
import com.pelralia.lexy.mvp.model.bean.PressureCookBean
import com.pelralia.lexy.mvp.model.bean.PressureDetailBean
import com.pelralia.lexy.mvp.model.bean.PressureMenuInfoBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.presenter.PressureCookPresenter
import app.common.DeviceHelper
import app.util.UiUtils.singleClick as onClick
import app.util.UiUtils.showToast
import app.util.UiUtils.formatTwoDigits as to2Str
import kotlinx.android.synthetic.main.activity_pressure_cook_sure.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

abstract class BasePressureSureActivity : BaseActivity(), View.OnClickListener, PressureCookView {

    /**
     * Lazy Kodein container whose singleton binding builds one presenter per container, handing it
     * this activity.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<PressureCookPresenter>() with singleton { PressureCookPresenter(this@BasePressureSureActivity) }
    }

    /**
     * Empty means no id is known yet. Both the collection calls and loadCookDetail use this value.
     */
    var detailId = ""

    /**
     * Current duration selection. It is kept in step with timeControlTv and used as the picker's
     * starting position.
     */
    var hour = 0
    var minute = 0
    /**
     * Filled either from the intent or rebuilt in showPressureDetail, so subclasses see the same
     * bean type from both paths.
     */
    var cookBean: PressureCookBean? = null

    val mPresenter: PressureCookPresenter by instance()
    /**
     * Decides whether a tap on likeIv cancels or adds the collection.
     */
    var isFavorite = false

    override fun getLayoutId(): Int {
        return R.layout.activity_pressure_cook_sure
    }

    override fun initData() {

    }

    override fun onFinish() {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(msg: String, errorCode: Int) {
    }

    /**
     * Sets the favourite state straight from the flag, without a toast.
     */
    override fun setPressureLoading(isLoading: Boolean) {
        setFavorite(isLoading, false)
    }

    override fun showPressureMenu(info: PressureMenuInfoBean) {
    }

    /**
     * Always clears the favourite state and shows the failure toast. The parameter is ignored.
     */
    override fun setPressureVisible(isVisible: Boolean) {
        setFavorite(false, true)
    }

    /**
     * Always sets the favourite state and shows the success toast. The parameter is ignored.
     */
    override fun setPressureEnabled(isEnabled: Boolean) {
        setFavorite(true, true)
    }

    override fun showSwitch(mac: String, isOpen: Boolean) {
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the like icon is refreshed after returning from other screens.
        mPresenter.queryCollectionState(UserInfo.device.deviceId, detailId)
    }

    override fun showProgress(mac: String, position: Int, progress: Int) {
    }

    override fun onRetry() {
    }

    override fun initView() {
        mPresenter.attachView(this)

        if (intent != null && intent.getStringExtra("detail_id") != null) {
            detailId = intent.getStringExtra("detail_id") ?: ""
        }
        // Without a detail id, the "data" extra is cast straight to PressureCookBean, so the
        // screen relies on it being present.
        if (detailId.isEmpty()) {
            cookBean = intent.getSerializableExtra("data") as PressureCookBean
            cookBean?.let {
                detailId = it.detailId
                DeviceHelper.loadMenuImage(this, bgIv, it.picInfo, "", 0)
                val title = it.name
                mTitleTv.text = title
                hour = DeviceHelper.getHours(it.time)
                minute = DeviceHelper.getMinutes(it.time)
                timeControlTv.text = "${hour.to2Str()}:${minute.to2Str()}"
            }
        } else {
            // The screen stays unfilled until the presenter calls showPressureDetail.
            mPresenter.loadCookDetail(detailId)
        }
        backIv.onClick(this)
        likeIv.onClick(this)
        timeCl.onClick(this)
        cookSkillTv.onClick(this)
        makeBtn.onClick(this)
        appointmentTv.onClick(this)
    }

    override fun showPressureDetail(data: PressureDetailBean) {
        // Only the first entry is shown. A null or empty list leaves the screen unchanged.
        data.data?.let {
            if (it.isEmpty()) {
                return
            }
            val bean: PressureDetailBean.DataBean = it[0]
            DeviceHelper.loadMenuImage(this, bgIv, bean.detailImageName, "", 0)
            val title = bean.name
            mTitleTv.text = title
            hour = bean.hour
            minute = bean.minute
            timeControlTv.text = "${hour.to2Str()}:${minute.to2Str()}"
            // The duration is stored in seconds. For example, 1 h 30 min gives 1*3600 + 30*60 =
            // 5400.
            cookBean = PressureCookBean(bean.name, detailId, bean.hour * 60 * 60 + bean.minute * 60, bean.detailImageName)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> {
                finish()
            }
            R.id.likeIv -> {
                if (isFavorite) {
                    mPresenter.cancelCollection(UserInfo.device.deviceId, detailId)
                } else {
                    mPresenter.collectMenu(UserInfo.device.deviceId, detailId)
                }
            }
            R.id.appointmentTv -> {
                onAppointmentClick()
            }
            R.id.cookSkillTv -> {
                onCookSkillClick()
            }
            R.id.makeBtn -> {
                onMakeClick()
            }
            R.id.timeCl -> {
                // Reads the displayed "HH:MM" back into hour and minute so the picker opens on
                // what the user sees. Text without exactly one colon keeps the previous values.
                val time = timeControlTv.text.toString().split(":")
                if (time.size == 2) {
                    hour = time[0].toInt()
                    minute = time[1].toInt()
                }
                //条件选择器
                val options = com.bigkoo.pickerview.configure.PickerOptions(1)
                options.context = this
                // Option indices equal the values because both lists start at 00. Picking indices
                // 2 and 15 gives 2*3600 + 15*60 = 8100 seconds and the text "02:15".
                options.optionsSelectListener = com.bigkoo.pickerview.listener.OnOptionsSelectListener { options1, options2, options3, v ->
                    hour = options1
                    minute = options2
                    onDurationChanged(options2 * 60 + options1 * 3600)
                    timeControlTv.text = "${options1.to2Str()}:${options2.to2Str()}"
                }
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
                options.decorView = window.decorView.findViewById<ViewGroup>(android.R.id.content)
                options.label1 = ""
                options.label2 = ""
                options.label3 = ""
                options.isCenterLabel = true
                // The picker can only be dismissed through its cancel or confirm buttons.
                options.cancelable = false
                options.cyclic1 = false
                options.cyclic2 = false
                options.cyclic3 = false
                val pvOptions = com.bigkoo.pickerview.view.OptionsPickerView<String>(options)
                // Gives 25 hour entries, 00 to 24, because the range is inclusive.
                val hoursData = buildTwoDigitRange(24)
                val minutesData = java.util.ArrayList<List<String>>().let {
                    for (i in hoursData.indices) {
                        // 遍历24小时
                        val options2Items: java.util.ArrayList<String> = if (i == hoursData.size - 1) {
                            buildTwoDigitRange(0)
                        } else {
                            // 添加小时对应的分钟数据
                            buildTwoDigitRange(59)
                        }
                        it.add((options2Items))
                    }
                    it
                }
                pvOptions.setPicker(hoursData, minutesData, null)
                // Restores the wheels to the current hour and minute, used as indices.
                pvOptions.setSelectOptions(hour, minute)
                // 显示
                pvOptions.show()
            }
        }
    }

    /**
     * 点击烹饪技巧
     */
    abstract fun onCookSkillClick()

    /**
     *  开始制作
     */
    abstract fun onMakeClick()

    /**
     * 点击预约按钮
     */
    abstract fun onAppointmentClick()

    /**
     *  选择时长后回调，参数为总秒数
     */
    open fun onDurationChanged(seconds: Int) {}

    /**
     *  生成2位数数据列表
     */
    fun buildTwoDigitRange( range: Int):ArrayList<String>{
        // Builds an inclusive list from 0 to range, zero-padded. For example, 59 gives 60 entries,
        // 0 gives only "00", and a negative range gives an empty list.
        val list = ArrayList<String>()
        if (range == 0) {
            list.add("00")
        } else {
            for (i in 0..range) {
                list.add(i.to2Str())
            }
        }
        return list
    }

    /**
     *  更新样式
     */
    fun updateButtonTexts(mode: Int) {
        // Mode 1 labels the screen for cooking now and mode 2 for a reservation. Any other value
        // leaves the texts as they are.
        when(mode) {
            1 -> {
                timeTitleTv.setText(R.string.std_estimated_cooking_time)
                makeBtn.setText(R.string.begin_make)
                appointmentTv.setText(R.string.std_reservation)
            }
            2 -> {
                timeTitleTv.setText(R.string.std_reservation_time)
                makeBtn.setText(R.string.std_start_reservation)
                appointmentTv.setText(R.string.std_cancel_reservation)
            }
        }
    }

    /**
     * Stores the state and swaps the like icon. When isToast is set, it also shows a success or
     * failure toast that matches the new state.
     */
    fun setFavorite(isFavorite: Boolean, isToast: Boolean) {
        this.isFavorite = isFavorite
        likeIv.setImageResource(if (isFavorite) R.drawable.btn_myfavorite_s else R.drawable.btn_myfavorite_n)
        if (isToast) {
            if (isFavorite) {
                showToast(R.string.connection_success)
            } else {
                showToast(R.string.connection_failed)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the view so the presenter stops calling back into a destroyed activity.
        mPresenter.detachView()
    }
}
