/*
 * Shows one pressure-cooker recipe and its taste variants, and lets the user collect it, start
 * cooking through an hour/minute picker, or open a booking screen. The presenter loads the detail,
 * and showPressureDetail fills dataList. initMainDetail then renders one entry of dataList and
 * derives the cook time that the picker and the booking screen start from. Device callbacks are
 * filtered by the current device's mac. They keep the presenter's online flag and the local state
 * up to date, and every cooking or booking action checks both first.
 */
package com.pelralia.lexy.ui.activity.pressure

import android.graphics.Color
import android.view.View
import android.view.Window

import androidx.recyclerview.widget.LinearLayoutManager

import app.util.UiUtils.formatTwoDigits
import app.util.UiUtils.singleClick as setClickListener
import app.util.UiUtils.setVisible
import app.util.UiUtils.showToast
import app.util.UiUtils.startActivity

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.TasteMenuListView
import com.pelralia.lexy.common.dialog.RemindDialog
import app.mvp.view.PressureDetailView
import com.pelralia.lexy.mvp.model.PressureInfoBean
import com.pelralia.lexy.mvp.model.bean.PressureCookBean
import com.pelralia.lexy.mvp.model.bean.PressureDetailBean
import com.pelralia.lexy.mvp.model.bean.PressureInfoQueryBean
import com.pelralia.lexy.mvp.model.bean.PressureMenuInfoBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.presenter.PressureCookPresenter
import com.pelralia.lexy.ui.adapter.PressureMaterialAdapter
import app.common.DeviceHelper
import com.pelralia.lexy.utils.StatusBarUtil
import app.pressure.listener.CookTimeListener

import kotlinx.android.synthetic.main.activity_pressure_cook_detail.*

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class PressureCookDetailActivity : BaseActivity(), PressureDetailView, View.OnClickListener {

    /**
     * The bindings live in this activity's own container, so each activity instance gets its own
     * presenter and taste popup, created lazily on first use.
     */
    override val kodein = Kodein {
        bind<PressureCookPresenter>() with singleton { PressureCookPresenter(this@PressureCookDetailActivity) }
        bind<TasteMenuListView>() with singleton { TasteMenuListView(this@PressureCookDetailActivity) }
    }

    val mPresenter: PressureCookPresenter by instance()
    private val mListView: TasteMenuListView by instance()

    /**
     * Mirrors the collected state last reported through the view callbacks; the like button uses
     * it to choose between collecting and cancelling.
     */
    private var isLikes = false
    private var isOrder = false
    var innerAuth = 0
    /**
     * Last device status from showProgress; any value other than 0 blocks cooking and booking.
     */
    private var state = 0
    var isAppoints = false
    /**
     * Initial picker selections and the recipe time in seconds, all derived in initMainDetail.
     */
    var itemSize: Int = 0
    var selectSize: Int = 0
    var totalSize: Int = 0
    var initSize: Int = 0
    var detailId = ""
    private var detailImageName: String? = ""
    private var detailTitle = ""
    private var tasteList = arrayListOf<String>()
    private val dataList = arrayListOf<PressureDetailBean.DataBean>()

    override fun initView() {
        mPresenter.attachView(this)
        mBackIv.setClickListener(this)
        likeIv.setClickListener(this)
        tasteTv.setClickListener(this)
        makeBtn.setClickListener(this)
        appointmentTv.setClickListener(this)
        StatusBarUtil.setStatusColor(this)
        StatusBarUtil.setMarginTopForStatus(this, mToolBar2)

        // An absent extra becomes an empty id, and then no detail is requested.
        detailId = intent.getStringExtra("detail_id") ?: ""
        intent.getStringExtra("id")
        if (detailId.isNotEmpty()) {
            mPresenter.loadCookDetail(detailId)
        }
        // Picking a taste in the popup re-renders the screen from the dataList entry at that
        // position.
        mListView.setMenuListClickListener {
            initMainDetail(it)
        }
        // The status query and the online-topic subscription feed showSwitch and showProgress,
        // which set the flags checked before cooking or booking.
        mPresenter.queryCurrentStatus(UserInfo.device.productId, UserInfo.device.mac)
        mPresenter.subscribeTopic("/laike/%1s/%2s/json/SER/APP/online", UserInfo.device.productId, UserInfo.device.mac)
    }

    /**
     * Renders the chosen entry's ingredients, steps and name. It also converts its hour and minute
     * into seconds; for example, 1 h 30 min gives 3600 + 1800 = 5400. This total, kept as
     * totalSize, is what the booking screen receives. Does nothing until a detail has arrived.
     */
    private fun initMainDetail(position: Int) {
        if (dataList.isNotEmpty()) {
            val dataBean = dataList[position]
            totalSize = dataBean.hour * 3600 + dataBean.minute * 60
            initSize = totalSize
            // These two values are later passed to setSelectOptions as the initial hour and minute
            // indices of the time picker.
            itemSize = DeviceHelper.instance.getHours(totalSize)
            selectSize = DeviceHelper.instance.getMinutes(totalSize)
            materialRv.adapter = PressureMaterialAdapter(this, dataBean.foods)
            materialRv.layoutManager = LinearLayoutManager(this)
            val stepList = arrayListOf<String>()
            dataBean.steps.forEach {
                stepList.add(it.stepDescribe)
            }
            // Step descriptions are shown as one block, one step per line.
            describeStepTv.text = stepList.joinToString("\n")
            titleTv.text = dataBean.name
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-queried on every resume, so the heart icon reflects changes made on other screens.
        mPresenter.queryCollectionState(UserInfo.device.deviceId, detailId)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackIv -> {
                finish()
            }
            R.id.likeIv -> {
                // Toggles based on the last reported state; the icon only changes when the
                // presenter calls back.
                if (isLikes) {
                    mPresenter.cancelCollection(UserInfo.device.deviceId, detailId)
                } else {
                    mPresenter.collectMenu(UserInfo.device.deviceId, detailId)
                }
            }
            R.id.tasteTv -> {
                // The popup only opens when at least one entry offered a flavour.
                if (tasteList.isNotEmpty()) {
                    mListView.setListData(tasteList)
                    mListView.showPopupWindow(buttonLl)
                }
            }
            R.id.makeBtn -> {
                // The online flag is set by showSwitch for this device's mac.
                if (!mPresenter.online) {
                    showToast(this, R.string.mqtt_net_error)
                } else {
                    if (state != 0) {
                        showToast(this, R.string.cook_error)
                    } else {
                        val listener = CookTimeListener(this)
                        val pvOptions = OptionsPickerBuilder(this, listener)
                                .setCancelText(getString(R.string.cancel))
                                .setBgColor(Color.WHITE)
                                .setTitleBgColor(Color.WHITE)
                                .setCancelColor(resources.getColor(R.color.btn_gold_bg))
                                .setSubmitText(getString(R.string.sure))
                                .setSubmitColor(resources.getColor(R.color.btn_gold_bg))
                                .setTitleColor(resources.getColor(R.color.base_gold_text_color))
                                .setContentTextSize(22)
                                .setItemVisibleCount(11)
                                .setTextColorCenter(resources.getColor(R.color.btn_gold_bg))
                                .setTextColorOut(resources.getColor(R.color.base_gold_text_color))
                                .setDecorView(window.decorView.findViewById(Window.ID_ANDROID_CONTENT))
                                .setLabels("", "", "")
                                .isCenterLabel(true)
                                .setOutSideCancelable(false)
                                .setCyclic(false, false, false)
                                .build<String>()

                        // Hours 0..12; the last hour only allows 00 minutes
                        val options1Items = buildNumberList(12)
                        val options2Items = arrayListOf<List<String>>()
                        // Each hour index gets its own minute column: indices 0..11 get 60
                        // entries, while the last index (12) gets a single entry, so the longest
                        // selectable time is 12 h 00 min.
                        options1Items.forEachIndexed { index, _ ->
                            if (index == options1Items.size - 1) {
                                options2Items.add(buildNumberList(0))
                            } else {
                                options2Items.add(buildNumberList(59))
                            }
                        }
                        pvOptions.setPicker(options1Items, options2Items)
                        // Starts the wheels at the recipe's own time rather than at zero.
                        pvOptions.setSelectOptions(itemSize, selectSize)
                        pvOptions.show()
                    }
                }
            }
            R.id.appointmentTv -> {
                if (!mPresenter.online) {
                    showToast(this, R.string.mqtt_net_error)
                } else {
                    if (state != 0) {
                        showToast(this, R.string.cook_error)
                    } else {
                        // Booking is only offered when the loaded detail allows ordering;
                        // otherwise a dialog explains this.
                        if (isOrder) {
                            startActivity(
                                PressureAppointActivity::class.java,
                                "data",
                                PressureCookBean(
                                    detailTitle,
                                    detailId,
                                    totalSize,
                                    detailImageName ?: "",
                                    innerAuth
                                )
                            )
                        } else {
                            val remindDialog = RemindDialog(this, getString(R.string.appointment_msg))
                            remindDialog.setSure(getString(R.string.close))
                            remindDialog.show()
                        }
                    }
                }
            }
        }
    }

    override fun showPressureDetail(data: PressureDetailBean) {
        // An empty or missing list leaves the screen unchanged.
        if (!data.data.isNullOrEmpty()) {
            // The header, booking permission and access flag are all taken from the first entry
            // only.
            val dataBean = data.data[0]
            dataList.clear()
            DeviceHelper.instance.loadMenuImage(this, bgIv, dataBean.detailImageName ?: "", "", 0)
            detailImageName = dataBean.detailImageName
            detailTitle = dataBean.name
            // Uses the image view's height as measured at this moment.
            picrl.layoutParams = picrl.layoutParams.apply {
                height = bgIv.height
            }
            taste.isEnabled = dataBean.flavorMenu
            tasteTv.isEnabled = dataBean.flavorMenu
            isOrder = dataBean.order
            // Encoded as 2 for inner recipes and 1 otherwise; this is passed on to the booking
            // screen.
            innerAuth = if (dataBean.inner) 2 else 1
            arrowIv.setVisible(dataBean.flavorMenu)
            dataList.addAll(data.data)
            // The position of each entry in dataList is what the taste popup's click index is
            // applied to.
            dataList.forEach { item ->
                if (item.flavorMenu) {
                    tasteList.add(item.flavor)
                }
            }
            // The first entry is shown until another taste is picked.
            initMainDetail(0)
        }
    }

    override fun showPressureMenu(info: PressureMenuInfoBean) {

    }

    override fun setPressureVisible(state: Boolean) {
        // Marks the recipe as not collected and shows the failure toast.
        updateCollectStatus(false, true)
    }

    override fun setPressureEnabled(state: Boolean) {
        // Marks the recipe as collected and shows the success toast.
        updateCollectStatus(true, true)
    }

    override fun showError(msg: String, errorCode: Int) {

    }

    override fun setPressureLoading(state: Boolean) {
        // Applies a state reported by the query without any toast.
        isLikes = state
        updateCollectStatus(isLikes, false)
    }

    /**
     * Sets the field and the heart icon together so they cannot disagree. The isCollect flag
     * decides whether the user also gets a toast.
     */
    private fun updateCollectStatus(isLikes: Boolean, isCollect: Boolean) {
        this.isLikes = isLikes
        likeIv.setImageResource(
            if (isLikes) {
                R.drawable.btn_myfavorite_s
            } else {
                R.drawable.btn_myfavorite_n
            }
        )
        if (isCollect) {
            if (isLikes) {
                showToast(this, R.string.connection_success)
            } else {
                showToast(this, R.string.connection_failed)
            }
        }
    }

    override fun showPressureInfoFor(mac: String, info: PressureInfoBean) {

    }

    override fun showPressureQueryFor(mac: String, info: PressureInfoQueryBean) {

    }

    override fun onFinish() {

    }

    override fun showLoading() {

    }

    override fun showSwitch(mac: String, isOnline: Boolean) {
        // Events for other devices are ignored.
        if (UserInfo.device.mac == mac) {
            mPresenter.online = isOnline
        }
    }

    override fun showProgress(mac: String, status: Int, progress: Int) {
        if (UserInfo.device.mac == mac) {
            this.state = status
            // Status 2 opens the running-cook screen, but only when isAppoints is true.
            if (status == 2 && isAppoints) {
                startActivity(PressureDetailActivity::class.java)
            }
        }
    }

    override fun hideLoading() {

    }

    override fun onRetry() {

    }

    /**
     * Builds picker labels from 0 up to size inclusive, each passed through formatTwoDigits; for
     * example, size 12 gives 13 labels. A size of 0 yields the single label "00".
     */
    private fun buildNumberList(size: Int): ArrayList<String> {
        val list = arrayListOf<String>()
        if (size == 0) {
            list.add("00")
        } else {
            for (item in 0..size) {
                list.add(item.formatTwoDigits())
            }
        }
        return list
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pressure_cook_detail
    }

    override fun initData() {

    }
}
