/*
 * Shows a single-dish recipe detail screen and lets the user start cooking it on the device held
 * in UserInfo.device. initView attaches the presenter, subscribes to that device and asks for its
 * state, and requests the detail named by the "detail_id" extra. The presenter answers through the
 * view callbacks, mainly showSingleMenuDetail, which stores menuId, jsonString and the shortcut
 * flag and fills the step list. Tapping the make button checks the online state and deviceStatus
 * before it opens one of two confirmation dialogs, whose listeners pass the stored values to
 * ScriptUtils.startCook. EventBus delivers download and update results only between onStart and
 * onStop.
 */
package com.pelralia.lexy.ui.activity.single

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View
import android.widget.RelativeLayout

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.BaseDialogListener
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.di.singleCookDetailModule
import com.pelralia.lexy.mqtt.model.CookControlBean
import com.pelralia.lexy.mqtt.model.CurrentTempBean
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mvp.model.bean.SingleMenuDetailBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.ui.adapter.SingleDishStepAdapter
import app.common.DeviceHelper
import com.pelralia.lexy.utils.ScriptUtils
import app.common.StatusBarUtils as StatusBarHelper
import com.pelralia.lexy.utils.StatusHelper
import app.util.UiUtils.dp2px
import app.util.UiUtils.showMessage as toast
import app.util.UiUtils.setVisible as visibleOrGone

import com.pelralia.lexy.mvp.presenter.single.SingleCookDetailPresenter
import app.view.cook.CookControlView as SingleCookDetailView

import kotlinx.android.synthetic.main.activity_cook_detail2.*

import org.byteam.superadapter.IMulItemViewType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

import java.util.ArrayList

/**
 * des:单品菜谱详情
 */


class SinleCookDetailActivity : BaseActivity(), View.OnClickListener, SingleCookDetailView {

    /**
     * Kodein.lazy builds the container on first injection, so the module receives this activity
     * once it exists rather than during construction.
     */
    override val kodein: Kodein = Kodein.lazy {
        import(singleCookDetailModule(this@SinleCookDetailActivity))
    }

    /**
     * Attached to this view in initView and detached in onDestroy; its state and online values
     * drive the make button.
     */
    private val mPresenter: SingleCookDetailPresenter by instance()

    val shortcutType = "shortcut"
    val commonType = "common"

    /**
     * Each dialog is resolved by the tag strings above, so those strings must match the tags bound
     * in the module.
     */
    val mDialog: RemindTwoButtonDialog by instance(shortcutType)
    val normalDialog: RemindTwoButtonDialog by instance(commonType)
    private val mulItemViewType: IMulItemViewType<SingleMenuDetailBean.StepsBean> by instance()

    //是否是捷径模式
    private var isShortcut = false
    /**
     * Updated from mPresenter.state in onResume and from showProgress; the make button opens a
     * dialog only when it equals 5.
     */
    private var deviceStatus = 0
    /**
     * Scroll distance in pixels over which the title fades in and the toolbar fades out, set to
     * 270 dp in initView.
     */
    private var bgHeight = 0
    private var isLiked = false
    private var mac = ""

    /**
     * Sent to the presenter for liking, unliking and the detail query; it stays empty when the
     * intent has no "detail_id".
     */
    private var detailId = ""// detail id
    /**
     * jsonString and menuId stay empty until showSingleMenuDetail runs; the dialog listeners read
     * them when OK is clicked.
     */
    private var jsonString = ""
    private var menuId = ""// parent menu id
    private var showFlag = true


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackIv -> {
                finish()
            }
            // Chooses cancel or add from the stored isLiked, which changes only when
            // updateLikeIcon runs from a presenter callback.
            R.id.likeIv -> {
                if (isLiked) {
                    mPresenter.cancelCollection(UserInfo.device.deviceId, detailId)
                } else {
                    mPresenter.addCollection(UserInfo.device.deviceId, detailId)
                }
            }
            // Offline shows the disconnected notice; online with a status other than 5 shows that
            // status; otherwise the dialog depends on isShortcut.
            R.id.makeBtn -> if (mPresenter.online) {
                if (deviceStatus == 5) {
                    if (isShortcut) {
                        mDialog.show()
                    } else {
                        normalDialog.show()
                    }
                } else {
                    StatusHelper.showDeviceStatus(this, deviceStatus)
                }
            } else {
                StatusHelper.showDisconnected(this)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    //下载单品制作数据后的回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // Success and failure lists are joined with commas and each is shown as its own toast, so
        // one event can show two messages.
        if (event.successList.isNotEmpty()) {
            toast(message = event.successList.joinToString(",") + getString(R.string.download_success), duration = 1)
        }
        if (event.errorList.isNotEmpty()) {
            toast(message = event.errorList.joinToString(",") + getString(R.string.download_failed), duration = 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Every MessageEvent opens a new RemindDialog with text built by formatUpdateResult.
        RemindDialog(this, formatUpdateResult(event)).show()
    }


    override fun onResume() {
        super.onResume()
        // Reads the status again, because showProgress also stores it in the presenter while this
        // screen may be in the background.
        deviceStatus = mPresenter.state
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop keeps the @Subscribe methods active only
        // while the activity is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * dialog点击事件
     */
    private class RemindDialogListener internal constructor(private val activity: SinleCookDetailActivity) : BaseDialogListener() {

        /**
         * Starts cooking with the shortcut flag set to true, using the jsonString and menuId held
         * by the activity at click time.
         */
        override fun onOkClick() {
            ScriptUtils.startCook(activity, activity.jsonString, activity.menuId, true)
            activity.mDialog.dismiss()
        }


        override fun onCancelClick() {
            activity.mDialog.dismiss()
        }
    }


    private class NormalDialogListener internal constructor(private val activity: SinleCookDetailActivity) : BaseDialogListener() {

        /**
         * Same as the shortcut listener, but passes false to startCook.
         */
        override fun onOkClick() {
            ScriptUtils.startCook(activity, activity.jsonString, activity.menuId, false)
            activity.normalDialog.dismiss()
        }

        override fun onCancelClick() {
            activity.normalDialog.dismiss()
        }

    }

    /**
     * Stores the flag so that the next like tap chooses between cancelCollection and
     * addCollection.
     */
    fun updateLikeIcon(isLiked: Boolean) {
        this.isLiked = isLiked
        //设置收藏图标的状态
        if (isLiked) {
            likeIv.setImageResource(R.drawable.nav_icon_like_s)
        } else {
            likeIv.setImageResource(R.drawable.nav_icon_like_w_n)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cook_detail2
    }

    override fun initView() {
        // The view is attached before the device and detail queries below, so their results have a
        // view to reach.
        mPresenter.attachView(this)

        StatusBarHelper.setTransparent(this)
        StatusBarHelper.setToolbarPadding(this, mToolBar2)
        bgHeight = dp2px(this, 270)

        mac = UserInfo.device.mac
        mPresenter.subscribeDevice(UserInfo.device.type, mac)
        mPresenter.queryDeviceState(UserInfo.device.type, mac)


        // Provisional value; showSingleMenuDetail overwrites it with parentMenu.menuType == 2 once
        // the detail loads.
        isShortcut = intent.getBooleanExtra("is_shortcut", false)
        showFlag = intent.getBooleanExtra("show", true)
        likeIv.visibleOrGone(showFlag)
        makeBtn.visibleOrGone(showFlag)

        titleTv.text = intent.getStringExtra("name") ?: ""
        titleTv.alpha = 0f
        detailId = intent.getStringExtra("detail_id") ?: ""
        if (detailId.isNotEmpty())
            mPresenter.queryDetail(detailId)

        // Makes the background image a square whose side is the screen width.
        val params = RelativeLayout.LayoutParams(resources.displayMetrics.widthPixels, resources.displayMetrics.widthPixels)
        bgIv.layoutParams = params
    }

    override fun initData() {
        mBackIv.setOnClickListener(this)
        likeIv.setOnClickListener(this)
        makeBtn.setOnClickListener(this)
        mDialog.setOnDialogButtonClickListener(RemindDialogListener(this))
        normalDialog.setOnDialogButtonClickListener(NormalDialogListener(this))
        // Example: with bgHeight at 810 px and scrollY at 81, the title alpha is 0.1 and the
        // toolbar alpha is 0.9; from 810 onward they stay at 1 and 0.
        scrollView.setOnScrollChangeListener { _: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int -> //控制标题和顶部栏的透明度渐变
            var alpha: Float
            if (scrollY < bgHeight) {
                alpha = scrollY.toFloat() / bgHeight
                //设置文字颜色渐变
                titleTv.alpha = alpha
                alpha = 1 - alpha

                mToolBar2.alpha = alpha
            } else {
                //设置文字颜色渐变
                titleTv.alpha = 1f
                mToolBar2.alpha = 0f
            }
        }
    }

    override fun start() {

    }

    override fun showSingleMenuDetail(data: SingleMenuDetailBean, jsonString: String) {
        // Only the first data entry is used, and the make button is enabled only after non-empty
        // detail arrives.
        if (!data.data.isNullOrEmpty()) {
            val dataBean = data.data[0]
            menuId = dataBean.parentMenu.menuId
            isShortcut = dataBean.parentMenu.menuType == 2
            this.jsonString = jsonString
            makeBtn.isEnabled = true
            // Only the first measure is shown; with no measures the step list and the background
            // image are not loaded.
            if (dataBean.measures.isNotEmpty()) {
                val measuresBean = dataBean.measures[0]
                val stepList = ArrayList<SingleMenuDetailBean.StepsBean>()
                // A blank step that carries TopInfo is placed first, so the recipe summary becomes
                // the first row ahead of the real steps.
                val topItem = SingleMenuDetailBean.StepsBean(0, 0, "", "", "", "", "", "", arrayListOf())
                topItem.topInfo = SingleMenuDetailBean.TopInfo(measuresBean.minute, measuresBean.hour, measuresBean.people, measuresBean.foods, dataBean.parentMenu.name, dataBean.parentMenu.keyWord
                        ?: "", dataBean.parentMenu.eatingQuality)
                stepList.add(topItem)

                stepList.addAll(measuresBean.steps)

                val adapter = SingleDishStepAdapter(this, stepList, mulItemViewType)
                val layoutManager = LinearLayoutManager(this)
                stepRv.layoutManager = layoutManager
                stepRv.adapter = adapter

                DeviceHelper.loadMenuImage(this, bgIv, dataBean.parentMenu.appImageName
                        ?: "", "", 0)
            }

        }
    }


    override fun showProgress(mac: String, status: Int, progress: Int) {
        // Updates from other devices are ignored; the status is also written back so that onResume
        // reads the same value.
        if (this.mac == mac) {
            deviceStatus = status
            mPresenter.state = status
        }
    }

    override fun showSwitch(mac: String, isOn: Boolean) {

    }

    override fun showLoading(isSuccess: Boolean) {
        // This overload marks the dish as liked whatever isSuccess is, while setPowerEnabled below
        // marks it as not liked.
        updateLikeIcon(true)
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun setPowerEnabled(isSuccess: Boolean) {
        updateLikeIcon(false)
    }

    override fun showLoading() {
        loadingDialog.show()
    }


    override fun showError(msg: String, errorCode: Int) {
        // A negative code means the request failed; any other code is shown as an error code, and
        // in both cases the make button is disabled until the detail loads again.
        if (errorCode < 0) {
            StatusHelper.showRequestFailed(this)
        } else {
            StatusHelper.showErrorCode(this, errorCode)
        }
        makeBtn.isEnabled = false
    }

    /**
     * The remaining callbacks are empty, so these presenter updates change nothing on this screen.
     */
    override fun onRetry() {
    }

    override fun showDeviceName(name: String) {
    }

    override fun showCookControl(deviceKey: String, data: CookControlBean) {
    }

    override fun showCurrentTemp(deviceKey: String, data: CurrentTempBean) {
    }

    override fun showTempLevel(deviceKey: String, level: Int) {
    }

    override fun showCookControlError(deviceKey: String, cook: CookControlBean) {
    }

    override fun showMessage(message: String) {
    }

    override fun setRefreshing(enable: Boolean) {
    }

    override fun setStartEnabled(enable: Boolean) {
    }

    override fun setPauseEnabled(enable: Boolean) {
    }

    override fun setResetEnabled(enable: Boolean) {
    }

    override fun onFinish() {
    }

    companion object
}
