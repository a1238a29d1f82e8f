/*
 * Base screen for a device detail page, built on the shared detail layout. The toolbar's right
 * icon and the state text share one click handler, and EventBus update messages and download
 * results are received only while the screen is started. Tapping the state text runs
 * startCookAction, which casts the screen to DeviceDetailActivity, checks online state and the
 * cook model, and sends a presenter query whose keys depend on the model number. layoutContent
 * places a content panel by moving it up from the screen bottom and gives the same position and
 * height data to the panel's ContentBehavior.
 */
package com.pelralia.lexy.ui.activity.base

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.ContentBehavior
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.ui.activity.DeviceDetailActivity
import com.pelralia.lexy.ui.activity.DeviceMoreActivity
import app.common.DeviceHelper
import app.common.PhoneUtil
import app.common.StatusBarUtils
import app.util.UiUtils.dp2px as dpToPx
import app.util.UiUtils.isNotNullOrEmpty
import app.util.UiUtils.singleClick as setDebounceClickListener
import app.util.UiUtils.showMessage as showTip
import app.util.UiUtils.startActivity
import app.util.UiUtils.setVisible as visible
import kotlinx.android.synthetic.main.activity_device_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseDeviceDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Pixel height used by layoutContent. It includes the status and navigation bars when the
     * navigation bar is shown, and stays 0 until layoutContent runs.
     */
    var screenHeight: Int = 0

    /**
     * Distance in pixels from the screen bottom to the top of the panel, computed from the
     * selected menu position.
     */
    var contentOffset: Int = 0


    override fun getLayoutId(): Int {
        return R.layout.activity_device_detail
    }

    override fun initView() {
        // Both clickable views route to onClick through the debounced listener, so rapid repeated
        // taps do not start duplicate actions.
        stateTv.setDebounceClickListener(this)
        StatusBarUtils.setToolbarPadding(this, mToolbar)
    }

    override fun initData() {
        rightIv.setDebounceClickListener(this)
    }

    override fun onRetry() {

    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop keeps the pair balanced, so the
        // subscribers fire only while visible and EventBus never sees a second registration of the
        // same object.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        StatusBarUtils.setStatusBarColor(this, Color.BLACK, 0f, !StatusBarUtils.isDarkMode())
    }

    /**
     * Delivered on the main thread because it builds and shows a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(result: MessageEvent) {
        val dialog = RemindDialog(this, formatUpdateResult(result))
        dialog.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        // The two checks are independent, so one result can show both a success and a failure tip.
        // For example, successList ["A","B"] gives "A,B" followed by the download_success text.
        if (result.successList.isNotEmpty()) {
            val success = StringBuilder(result.successList.joinToString(separator = ",")).append(getString(R.string.download_success))
            showTip(message = success.toString(), duration = 1)
        }
        if (result.errorList.isNotEmpty()) {
            val fail = StringBuilder(result.errorList.joinToString(separator = ",")).append(getString(R.string.download_failed))
            showTip(message = fail.toString(), duration = 1)
        }
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch and does nothing.
        when (v?.id) {
            R.id.rightIv -> startActivity<DeviceMoreActivity>()
            R.id.stateTv -> startCookAction()
        }
    }


    protected open fun startCookAction() {
        // The cast throws ClassCastException for any subclass that is not DeviceDetailActivity.
        val activity = this as DeviceDetailActivity

        // An offline device stops here with the same message used for unknown models.
        if (!activity.presenter.online) {
            showTip(R.string.not_cook_msg)
            return
        }

        //查询温度信息
        if (activity.type.isNotNullOrEmpty()) {
            // This query is sent before the cook model check, so it goes out even when that check
            // ends the method.
            activity.presenter.queryTemperature(activity.type, activity.mac)
        }
        // A false result from the helper ends the action before any model-specific query is sent.
        if (!DeviceHelper.instance.checkCookModel(activity)) return
        val model = activity.model
        // Every listed model sends a query and sets awaitingResponse. Only the else branch leaves
        // that flag unchanged.
        when (model) {
            1 -> {
                activity.presenter
                        .queryTemp(
                                type = activity.type,
                                mac = activity.mac
                        )
                activity.awaitingResponse = true
            }
            2 -> {
                activity.presenter
                        .queryTempByModel(
                                type = activity.type,
                                mac = activity.mac,
                                keys = listOf("temp", "switch", "rotation", "motorStatus", "cookingTime"),
                                flag = true
                        )
                activity.awaitingResponse = true
            }
            4 -> {
                activity.presenter
                        .queryTempByModel(
                                type = activity.type,
                                mac = activity.mac,
                                keys = listOf("cookingTime", "switch", "cookbookStep"),
                                flag = true
                        )
                activity.awaitingResponse = true
            }
            // These models call selectOperate before querying only cookingTime and switch.
            3, 9, 11, 12, 13, 14, 15 -> {
                activity.selectOperate(activity.model)
                activity.presenter
                        .queryTempByModel(
                                type = activity.type,
                                mac = activity.mac,
                                keys = listOf("cookingTime", "switch"),
                                flag = true
                        )
                activity.awaitingResponse = true
            }
            // This is the only branch that passes flag = false.
            10, 16 -> {
                activity.presenter
                        .queryTempByModel(
                                type = activity.type,
                                mac = activity.mac,
                                keys = listOf("cookingTime", "temp"),
                                flag = false
                        )
                activity.awaitingResponse = true
            }
            // Models 18 to 22 take type and mac from UserInfo.device rather than from the
            // activity. Models 20, 21 and 22 also call selectFryOperate first.
            21 -> {
                activity.selectFryOperate(model)
                activity.presenter
                        .queryTempByModel(
                                type = UserInfo.device.type,
                                mac = UserInfo.device.mac,
                                keys = listOf("cookingType", "motorStatus", "switch", "cookingTime"),
                                flag = true
                        )
                activity.awaitingResponse = true
            }
            22 -> {
                activity.selectFryOperate(model)
                activity.presenter
                        .queryTempByModel(
                                type = UserInfo.device.type,
                                mac = UserInfo.device.mac,
                                keys = listOf("cookingType", "switch", "cookingTime"),
                                flag = true
                        )
                activity.awaitingResponse = true
            }
            20 -> {
                activity.selectFryOperate(model)
                activity.presenter
                        .queryTempByModel(
                                type = UserInfo.device.type,
                                mac = UserInfo.device.mac,
                                keys = listOf("cookingType", "eggDuration", "switch", "cookingTime"),
                                flag = true
                        )
                activity.awaitingResponse = true
            }
            19 -> {
                activity.presenter
                        .queryTempByModel(
                                type = UserInfo.device.type,
                                mac = UserInfo.device.mac,
                                keys = listOf("cookingType", "steakDuration", "switch", "cookingTime", "steakThick"),
                                flag = true
                        )
                activity.awaitingResponse = true
            }
            18 -> {
                activity.presenter
                        .queryTempByModel(
                                type = UserInfo.device.type,
                                mac = UserInfo.device.mac,
                                keys = listOf("cookingType", "motorStatus", "switch", "cookingTime", "temp"),
                                flag = true
                        )
                activity.awaitingResponse = true
            }
            // Model 17 uses the same plain queryTemp call as model 1.
            17 -> {
                activity.presenter
                        .queryTemp(
                                type = activity.type,
                                mac = activity.mac
                        )
                activity.awaitingResponse = true
            }
            else -> {
                showTip(R.string.not_cook_msg)
            }
        }
    }

    /**
     * Shows the content panel, then positions it so that its top sits contentOffset pixels above
     * the screen bottom.
     */
    fun layoutContent(totalCount: Int, selectPosition: Int, isOven: Boolean) {
        content_Rl.visible(true)
        val mToolbar = mToolbar
        val params = mToolbar.layoutParams as LinearLayout.LayoutParams
        val statusBar = StatusBarUtils.getStatusBarHeight(this)
        val navigation = PhoneUtil.getNavigationBarHeight(this)
        // When the navigation bar is shown, the status bar and navigation bar heights are added to
        // displayMetrics height, giving the full physical height.
        screenHeight = resources.displayMetrics.heightPixels.let {
            if (StatusBarUtils.isNavigationBarShown()) {
                it + statusBar + navigation
            } else it
        }
        val itemMenuHeight = resources.getDimension(R.dimen.item_menu_height)
        val topBarHeight = resources.getDimension(R.dimen.top_bar_height)
        val contentOffsetMargin = dpToPx(15)
        val contentTopMargin = dpToPx(10)
        // Worked example with itemMenuHeight 50 and selectPosition 2, so the base is 100. For an
        // oven, 50 / 1.2 + 100 = 141.67, which truncates to 141. Otherwise 100 plus
        // contentOffsetMargin, say 45 px, gives 145.
        contentOffset = (itemMenuHeight * selectPosition).run {
            if (isOven) {
                (itemMenuHeight / 1.2f + this).toInt()
            } else {
                (this + contentOffsetMargin).toInt()
            }
        }
        // This is the height of all totalCount menu rows plus the 15dp margin.
        val marginTop = itemMenuHeight * totalCount + contentOffsetMargin
        // With screenHeight 2000 and contentOffset 145, the panel is moved down 1855 px. The
        // behavior receives the same Y so its drag position starts in step with the view.
        content_Rl.translationY = (screenHeight - contentOffset).toFloat()
        val behavior = ContentBehavior.from(content_Rl)
        behavior.setY((screenHeight - contentOffset).toFloat())
        // The flag is true when the menu rows plus margin are taller than the screen minus the top
        // bar. The height passed is the space left below the rows, which is negative when they
        // overflow the screen.
        behavior.setHeightInfo(
                marginTop > screenHeight - topBarHeight,
                (screenHeight - marginTop).toInt()
        )
    }
}
