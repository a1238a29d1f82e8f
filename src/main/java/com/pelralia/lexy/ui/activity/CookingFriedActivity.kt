/*
 * Runs a step-by-step cooking screen for one device: the recipe JSON in the "content" extra is
 * parsed into TestBean and CustomCookBean, and each recipe step becomes one ViewPager page, after
 * an optional material page. Presenter callbacks for the matching mac push state into
 * ControlModel, DeviceStautsModel and ChildStepModel, and this activity observes the first two to
 * show dialogs and send step or parameter commands back through the presenter. A page index
 * becomes a device step number by adding an offset, and that offset depends on whether type is
 * "KAMCP101", which has no material page. EventBus events are received between registration in
 * initView and unregistration in onDestroy, and dialog dismissals come back through
 * DismissListener to adjust buttons or post control data.
 */
package com.pelralia.lexy.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import app.util.UiUtils.startActivity as launch
import app.util.UiUtils.singleClick as setThrottleClickListener
import app.util.UiUtils.showToast
import app.util.UiUtils.setVisible as visible
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.MenuListView
import com.pelralia.lexy.common.dialog.NoButtonDialog
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.common.dialog.RemindSkipDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import app.lexy.core.event.bus.LiveBus
import com.pelralia.lexy.mqtt.model.CookBean
import com.pelralia.lexy.mqtt.model.DeviceStartResultBean
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.KneadBean
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mqtt.model.TimeTempBean
import com.pelralia.lexy.mvp.model.ChildStepModel
import com.pelralia.lexy.mvp.model.ControlModel
import com.pelralia.lexy.mvp.model.DeviceStautsModel
import com.pelralia.lexy.mvp.model.bean.CustomCookBean
import com.pelralia.lexy.mvp.model.bean.DeviceStatusBean
import com.pelralia.lexy.mvp.model.bean.TestBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.presenter.CookerPresenter2 as CookPresenter
import app.mvp.view.CookingView
import com.pelralia.lexy.ui.adapter.CookFragmentAdapter
import com.pelralia.lexy.ui.fragment.DescribeFragment
import com.pelralia.lexy.ui.fragment.FinishFragment
import com.pelralia.lexy.ui.fragment.FriedControlFragment
import com.pelralia.lexy.ui.fragment.MaterialFragment
import app.common.DeviceHelper
import com.pelralia.lexy.utils.ErrorCodeUtil
import com.pelralia.lexy.utils.StatusBarUtil
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_cooking.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import androidx.lifecycle.ViewModelProviders
import kotlin.properties.Delegates

/**
 * Acts as the CookingView for CookPresenter and as the single click handler for every toolbar and
 * bottom button, dispatching on view id in onClick.
 */
class CookingFriedActivity : BaseActivity(), CookingView, View.OnClickListener {

    override fun onRetry() {

    }

    /**
     * Bindings are built lazily and each is a singleton within this container, so every dialog,
     * model and the presenter is created once per activity instance. The view models come from
     * this activity's ViewModelStore, so any ViewModelProviders.of lookup on this activity for the
     * same class returns the same instance.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<Gson>() with singleton { Gson() }
        bind<ControlModel>() with singleton { ViewModelProviders.of(this@CookingFriedActivity).get(ControlModel::class.java) }
        bind<DeviceStautsModel>() with singleton { ViewModelProviders.of(this@CookingFriedActivity).get(DeviceStautsModel::class.java) }
        bind<ChildStepModel>() with singleton { ViewModelProviders.of(this@CookingFriedActivity).get(ChildStepModel::class.java) }
        bind<MenuListView>() with singleton { MenuListView(this@CookingFriedActivity) }
        // The three NoButtonDialog bindings differ only by tag and message; the lookups below must
        // use the same tag strings to get the intended dialog.
        bind<NoButtonDialog>(tag = "pause") with singleton { NoButtonDialog(this@CookingFriedActivity, getString(R.string.pause_msg), true) }
        bind<NoButtonDialog>(tag = "complete") with singleton { NoButtonDialog(this@CookingFriedActivity, getString(R.string.complete_msg), true) }
        bind<NoButtonDialog>(tag = "end") with singleton { NoButtonDialog(this@CookingFriedActivity, getString(R.string.finish_cooking_msg), true) }
        bind<RemindTwoButtonDialog>() with singleton { RemindTwoButtonDialog(this@CookingFriedActivity, getString(R.string.cooking_finish_msg), "") }
        bind<CookPresenter>() with singleton { CookPresenter(this@CookingFriedActivity) }
    }

    private val gson: Gson by instance()
    private val controlModel: ControlModel by instance()
    private val statusModel: DeviceStautsModel by instance()
    private val stepModel: ChildStepModel by instance()
    private val menuListView: MenuListView by instance()
    /**
     * Assigned in initView before any listener can read it; reading it earlier throws
     * IllegalStateException from the notNull delegate.
     */
    private var dialog: RemindSkipDialog by Delegates.notNull()
    private val pauseDialog: NoButtonDialog by instance("pause")
    private val completeDialog: NoButtonDialog by instance("complete")
    private val endDialog: NoButtonDialog by instance("end")
    private val finishDialog: RemindTwoButtonDialog by instance()
    private val mPresenter: CookPresenter by instance()
    private var fragmentAdapter: CookFragmentAdapter by Delegates.notNull()
    private var testBean: TestBean? = null
    /**
     * Changed only in onPageSelected, and read everywhere a page index must become a step index or
     * step number.
     */
    private var currentPage: Int = 0                //当前页码
    private var pageCount: Int = 0     //总页码数
    private var launchCount = 0
    /**
     * Set true on every page change and cleared only when the device reports switch 1 (running);
     * while true, finish events from ControlModel are ignored.
     */
    private var pageLocked: Boolean = false           //页面锁定状态
    /**
     * Set by the pause state and by the continue button, and cleared on each page change; it
     * decides whether a zero-time status advances the step or only shows a toast.
     */
    private var userTriggered: Boolean = false        //用户手动触发记录
    private var liked: Boolean = false
    private var customCookBean: CustomCookBean? = null
    /**
     * Becomes true once a control step reports finished; while true, the next button sends the
     * step directly instead of going through checkNext.
     */
    private var stepDone = false
    private var cookId: String = ""
    private val className = CookingFriedActivity::class.java.simpleName
    private var content: String = ""
    /**
     * Button states passed to updateButtons; the value 0 is a separate state used for the first
     * page and for a finished step, where only the next button is shown.
     */
    private val stateCooking = 1
    private val stateStart = 2
    private val statePause = 3
    private val stateFinish = 4
    private var mac = ""
    private var type = ""
    private var menuId = ""
    private var menuKey = ""
    /**
     * Step from the "step" extra, where -1 means none. It is reset when a control page is
     * selected, and when it is 0 or more, showCookResult forwards it to stepModel.
     */
    private var targetStep = -1
    /**
     * Last switch value reported by the device, -1 until one arrives; showCookRange passes it
     * along with temperature and time.
     */
    private var switchState = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_cooking
    }

    /**
     * Attaches the presenter and registers for EventBus before anything can report back, then
     * queries device info, actual temperature and cooking temperature for the stored device.
     */
    override fun initView() {
        mPresenter.attachView(this)
        EventBus.getDefault().register(this)
        mac = UserInfo.device.mac
        type = UserInfo.device.type
        mPresenter.queryDeviceInfo(UserInfo.device.type, mac)
        mPresenter.queryActualTemp(UserInfo.device.type, mac)
        mPresenter.queryCookingTemp(UserInfo.device.type, mac)
        content = intent.getStringExtra("content") ?: ""
        // The same JSON is read through two bean classes. Description and finish pages take their
        // step from testBean, and control pages take the entry at the same index from
        // customCookBean.
        testBean = gson.fromJson(content, TestBean::class.java)
        customCookBean = gson.fromJson(content, CustomCookBean::class.java)
        mTitleTv.setText(R.string.cooking)
        menuId = testBean?.data?.parentMenu?.menuId ?: ""
        menuKey = testBean?.data?.key ?: ""
        cookId = testBean?.data?.id ?: ""
        var fragmentList: MutableList<Fragment> = mutableListOf()
        var materialFragment = MaterialFragment.create(0, content)
        // The material page is page 0 except for "KAMCP101", so for other types page n shows
        // steps[n - 1].
        if (type != "KAMCP101")
            fragmentList.add(materialFragment)
        val stepsLong: Int = testBean?.data?.stepsLong ?: 0
        var steps = testBean?.data?.steps
        // The content must contain data.steps; the !! throws if the custom bean has none.
        var stepsCLick = customCookBean?.data?.steps!!
        dialog = RemindSkipDialog(this)
        testBean?.data?.steps?.let {
            for (step in it) {
                // clickType selects the page kind: 0 is a description, 2 is the finish page, and
                // 1, 3 or 4 is a control page. Any other value adds no page.
                when (step.clickType) {
                    0 -> {
                        //证明是纯描述的界面
                        fragmentList.add(DescribeFragment.newInstance(
                                step.step - 1,
                                step,
                                stepsLong,
                                testBean?.data?.parentMenu?.name ?: ""
                        ))
                    }
                    2 -> {
                        //证明是最后一页
                        fragmentList.add(FinishFragment.newInstance(
                                step.step - 1,
                                step,
                                stepsLong,
                                testBean?.data?.parentMenu?.name ?: ""
                        ))
                    }

                    1, 3, 4 -> {
                        // The position of this step in testBean's list picks the matching entry of
                        // customCookBean's list, since both lists come from the same JSON.
                        var index = steps!!.indexOf(step)
                        fragmentList.add(FriedControlFragment.newInstance(
                                step.step - 1,
                                stepsCLick[index],
                                stepsLong,
                                testBean?.data?.parentMenu?.name ?: "",
                                0,
                                0
                        ))

                    }
                }
            }
        }
        // Kept so updateButtons and showCookResult can recognise the last page as pageCount - 1.
        pageCount = fragmentList.size
        fragmentAdapter = CookFragmentAdapter(supportFragmentManager, fragmentList)
        viewPager.adapter = fragmentAdapter
        // Keeping the limit at the page count lets the ViewPager retain every fragment, so control
        // pages keep their state when the user swipes away.
        viewPager.offscreenPageLimit = fragmentList.size
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Every page change dismisses the open dialogs, clears userTriggered and locks the
            // page. Page 0 then gets state 0, the last page gets the finish state, and any other
            // page gets a state based on the clickType of its step.
            override fun onPageSelected(position: Int) {
                currentPage = position
                if (completeDialog.isShowing) {
                    completeDialog.dismiss()
                }
                if (pauseDialog.isShowing) {
                    pauseDialog.dismiss()
                }
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                userTriggered = false
                pageLocked = true
                // For "KAMCP101", page 0 is already a step page but still gets state 0, which
                // shows only the next button.
                if (position == 0) {
                    updateButtons(0)
                } else if (position == fragmentList.size - 1) {
                    updateButtons(stateFinish)
                } else {
                    testBean?.let {
                        // Offset by one for the material page, e.g. page 2 reads steps[1];
                        // "KAMCP101" has no material page.
                        when (it.data.steps[stepIndex()].clickType) {
                            0 -> {
                                updateButtons(stateCooking)
                                pageLocked = true
                            }

                            1, 3, 4 -> {
                                // Clears the step taken from the launch intent so that it is not
                                // applied again to a newly selected control page.
                                targetStep = -1
                                updateButtons(stateCooking)
                                stepDone = false
                                pageLocked = true
                            }

                            2 -> {
                                updateButtons(stateFinish)
                                pageLocked = true
                            }
                        }
                    }
                }
            }
        })
        // Read before the observers are attached, and read again at 325 when a CookBean extra is
        // present.
        targetStep = intent.getIntExtra("step", -1)
        //监听配置控制
        controlModel.control.observe(this@CookingFriedActivity, Observer {
            // Reacts only while a control fragment is shown and the page is unlocked. A finish
            // event for a step whose operation is not 2 shows the complete dialog, marks the step
            // done and reduces the buttons to next only.
            val controlData = it as ControlModel.ControlBean?
            var fragment = fragmentAdapter.getItem(currentPage)
            if (fragment is FriedControlFragment) {
                if (!pageLocked && controlData != null) {
                    testBean?.let {
                        if (it.data.steps[stepIndex()].operation != 2
                                && controlData.controlType == ControlModel.finishType) {
                            completeDialog.let {
                                it.show()
                            }
                            stepDone = true
                            updateButtons(0)
                        }
                    }
                }
            }
        })
        //监听status数据变化
        statusModel.control.observe(this@CookingFriedActivity, Observer {
            // Beans posted by this activity carry its own className (see showCookRange, showCook
            // and showCookResult) and are skipped, so only status posted from elsewhere triggers
            // commands.
            var controlData = it as DeviceStatusBean?
            controlData?.let {
                if (it.className != className) {
                    // For the current page this equals the page's own step number: page 2 gives 3,
                    // or 4 for "KAMCP101".
                    var nextStep = 0
                    if (UserInfo.device.type == "KAMCP101") {
                        nextStep = currentPage + 2
                    } else
                        nextStep = currentPage + 1
                    // A hot start shows the first skip-dialog variant and starts hot cooking at
                    // that step with the bean's time, gears, blade and temp.
                    if (it.isHot) {
                        dialog.setMsgText(getString(R.string.skip_msg1))
                        dialog.setButton(getString(R.string.skip_step1))
                        dialog.show()
                        mPresenter.startHotCook(
                                type,
                                mac,
                                menuId,
                                menuKey,
                                nextStep,
                                it.time,
                                it.gears,
                                it.blade,
                                it.temp
                        )
                    } else {
                        // With no time set, the recipe advances only after a pause or continue by
                        // the user, to page + 2 (page + 3 for "KAMCP101"); otherwise a toast asks
                        // for a time.
                        if (it.time == 0) {
                            if (userTriggered) {
                                nextStep = currentPage + 2
                                if (UserInfo.device.type == "KAMCP101") {
                                    nextStep = currentPage + 3
                                }
                                sendStep(nextStep)
                            } else {
                                showToast(R.string.time_null_error)
                            }
                        } else {
                            // At least one of gears and temp must be non-zero. When one is, the
                            // parameters are sent for the page's step and the second skip-dialog
                            // variant is shown.
                            if (it.gears == 0 && it.temp == 0) {
                                showToast(R.string.set_gears_temp)
                            } else {
                                mPresenter.sendCookingParams(type, mac, nextStep, menuId, menuKey, it.time, it.gears, it.blade, it.temp)
                                dialog.setMsgText(getString(R.string.skip_msg))
                                dialog.setButton(getString(R.string.skip_step))
                                dialog.show()
                            }
                        }
                    }
                }
            }
        })
        // The skip button moves to the next step with the same offsets as the next button: page 2
        // sends 4, or 5 for "KAMCP101".
        dialog.setListenr {

            var step = 0
            if (UserInfo.device.type == "KAMCP101") {
                step = currentPage + 3
            } else
                step = currentPage + 2
            sendStep(step)
        }
        //监听进入后的数据变化
        val cookBean: CookBean? = intent.getSerializableExtra("data") as? CookBean
        // When launched with a CookBean, the page is derived from its step. For other types, step
        // 3 gives page 2. For "KAMCP101", step 3 gives page 1 and steps below 2 give page 0. The
        // page listener updates currentPage before showCookResult reads it.
        cookBean?.let { cBean ->
            var step = cBean.params.cookbookStep.step
            viewPager.currentItem = if (type == "KAMCP101") {
                if (step > 1) {
                    step - 2
                } else {
                    0
                }
            } else {
                step - 1
            }
            targetStep = intent.getIntExtra("step", -1)
            // Replays the launch state as a touch result so that buttons and models match what the
            // device is already doing.
            showCookResult(mac, cBean, true)
        }
        mPresenter.queryCollectionState(UserInfo.device.deviceId, cookId)
        finishDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            // Confirming the end shows the end dialog and sends step 0. showCookGate later
            // dismisses that dialog and leaves when the device reports success.
            override fun onYesButtonClick() {
                endDialog?.let {
                    it.show()
                }
                mPresenter.sendCookStepWithIndex(
                        type,
                        mac,
                        menuId,
                        menuKey,
                        0
                )
            }
        })
        StatusBarUtil.setToolbarPadding(this, mToolbar)
        // The select codes are 0 for pause, 1 for end, 2 for complete, 3 for finish and 4 for
        // skip; DismissListener acts only on 1 and 2.
        finishDialog.setOnDismissListener(DismissListener(3, this))
        dialog.setOnDismissListener(DismissListener(4, this))
        pauseDialog.setOnDismissListener(DismissListener(0, this))
        endDialog.setOnDismissListener(DismissListener(1, this))
        completeDialog.setOnDismissListener(DismissListener(2, this))
    }

    override fun initData() {
        beforeBtn.setOnClickListener(this)
        nextBt.setOnClickListener(this)
        pauseBt.setOnClickListener(this)
        continueBt.setOnClickListener(this)
        finishBt.setOnClickListener(this)
        backIv.setOnClickListener(this)
        likeIv.setOnClickListener(this)
        moreIv.setOnClickListener(this)
        // finishBtn uses the throttled single-click helper, unlike the other buttons.
        finishBtn.setThrottleClickListener(this)
        mPresenter.queryCollectionState(UserInfo.device.deviceId, testBean?.data?.id ?: "")
        // Menu position 1 opens PrepareActivity with the recipe content. Every other position
        // opens MenuInfoActivity and passes the position as "type".
        menuListView.setMenuListClickListener { position ->
            if (position != 1) {
                val intent = Intent(this@CookingFriedActivity, MenuInfoActivity::class.java)
                intent.putExtra("type", position)
                intent.putExtra("content", content)
                startActivity(intent)
            } else {
                launch(PrepareActivity::class.java, "content", content)
            }
        }
    }

    /**
     * As a nested class it can read the activity's private members, and each instance is bound to
     * one dialog through its select code.
     */
    private class DismissListener(
            private val select: Int,
            private val activity: CookingFriedActivity
    ) : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {
            if (select == 1) {
                activity.testBean?.let {
                    it.data?.let {
                        it.steps?.let {
                            // Reads the step for the current page; the material page has none.
                            if (it.getOrNull(activity.stepIndex())?.clickType == 0) {
                                activity.controlModel.setControlData(ControlModel.ControlBean(activity.currentPage, ControlModel.clickType))
                            }
                        }
                    }
                }

            }
            // Closing the complete dialog on a control step that has not finished switches to the
            // pause buttons and marks the pause dialog successful. The material page has no step,
            // so getOrNull gives null, the default 0 applies and nothing happens.
            if (select == 2) {
                activity.testBean?.let {
                    it.data?.let {
                        it.steps?.let {
                            if ((it.getOrNull(activity.stepIndex())?.clickType ?: 0) != 0 && !activity.stepDone
                            ) {
                                activity.updateButtons(activity.statePause)
                                activity.pauseDialog
                                        .setSuccess(true)
                            }
                        }
                    }
                }
            }

        }

    }

    /**
     * Each state sets the visibility of all five bottom buttons. The page checks that follow
     * override that result: page 0 never shows the back button, and finishBtn is hidden while
     * paused or on the last page.
     */
    fun updateButtons(state: Int) {
        if (state == 0) {
            beforeBtn.visible(false)
            nextBt.visible(true)
            pauseBt.visible(false)
            continueBt.visible(false)
            finishBt.visible(false)
        } else if (state == stateCooking) {            //烹饪阶段
            beforeBtn.visible(true)
            nextBt.visible(true)
            pauseBt.visible(false)
            continueBt.visible(false)
            finishBt.visible(false)
        } else if (state == stateStart) {        //点了开始
            beforeBtn.visible(false)
            nextBt.visible(false)
            pauseBt.visible(true)
            continueBt.visible(false)
            finishBt.visible(false)
        } else if (state == statePause) {       //点了暂停
            // Entering the pause state also sets userTriggered, which lets a later zero-time
            // status advance the step.
            userTriggered = true
            beforeBtn.visible(true)
            nextBt.visible(false)
            pauseBt.visible(false)
            continueBt.visible(true)
            finishBt.visible(false)
        } else if (state == stateFinish) {
            beforeBtn.visible(true)
            nextBt.visible(false)
            pauseBt.visible(false)
            continueBt.visible(false)
            finishBt.visible(true)
        }
        if (currentPage == 0) {
            beforeBtn.visible(false)
        }
        if (state == statePause || currentPage == pageCount - 1) {
            finishBtn.visible(false)
        } else {
            finishBtn.visible(true)
        }
    }

    //点击事件
    override fun onClick(v: View?) {
        // Every device command first checks mPresenter.online and shows the network toast when the
        // device is offline.
        when (v?.id) {
            R.id.backIv -> {
                launch(DeviceDetailActivity::class.java)
                finish()
            }

            R.id.beforeBtn -> {
                if (mPresenter.online) {
                    // The current page shows step page + 1 (page + 2 for "KAMCP101"), so this
                    // sends the previous step. For example, page 3 sends 3 while next sends 5.
                    sendStep(if (UserInfo.device.type == "KAMCP101") currentPage + 1 else currentPage)
                } else showToast(R.string.mqtt_net_error)
            }

            R.id.finishBtn -> {
                if (mPresenter.online) {
                    finishDialog.show()
                } else showToast(R.string.mqtt_net_error)
            }
            R.id.nextBt -> {
                var nextStep = 0
                if (UserInfo.device.type == "KAMCP101") {
                    nextStep = currentPage + 3
                } else
                    nextStep = currentPage + 2
                if (mPresenter.online) {
                    // Once a step is done it is skipped straight away. The material page (page 0
                    // of other types) has no step to check and also sends directly; every other
                    // page goes through checkNext.
                    if (stepDone) {
                        sendStep(nextStep)
                    } else {
                        if (currentPage == 0) {
                            if (UserInfo.device.type == "KAMCP101") {
                                checkNext(nextStep)
                            } else {
                                sendStep(nextStep)
                            }
                        } else {
                            checkNext(nextStep)
                        }
                    }
                } else showToast(R.string.mqtt_net_error)
            }
            R.id.pauseBt -> {
                if (mPresenter.online) {
                    // Sends the pause command and shows the pause dialog at once, before any reply
                    // arrives.
                    mPresenter.sendPause(type, mac)
                    pauseDialog.show()
                } else showToast(R.string.mqtt_net_error)
            }

            R.id.continueBt -> {
                if (mPresenter.online) {
                    userTriggered = true
                    // Resuming does not send a command here; it posts a click event for the
                    // current page through ControlModel.
                    controlModel.setControlData(ControlModel.ControlBean(currentPage, ControlModel.clickType))
                } else showToast(R.string.mqtt_net_error)
            }

            R.id.likeIv -> {
                // Chooses cancel or add from the local liked flag; the server's answer comes back
                // through the setCooking* callbacks into updateLike.
                if (liked) {
                    mPresenter.cancelCollection(UserInfo.device.deviceId, cookId)
                } else {
                    mPresenter.addCollection(UserInfo.device.deviceId, cookId)
                }
            }

            R.id.finishBt -> {
                if (mPresenter.online) {
                    finishDialog.show()
                } else showToast(R.string.mqtt_net_error)
            }

            R.id.moreIv -> {
                menuListView.showPopupWindow(moreIv)
            }
        }
    }

    override fun showError(msg: String, errorCode: Int) {
        // Negative codes mean the request itself failed, so a generic network toast is shown;
        // other codes are mapped to messages by ErrorCodeUtil.
        if (errorCode < 0) {
            showToast(R.string.net_error)
        } else
            ErrorCodeUtil.show(this, errorCode)
    }

    override fun onFinish() {
        showToast(R.string.net_timeout)
        hideLoading()
    }

    /**
     * Reads the current page's step with the same index as stepIndex(). Control steps (clickType
     * 1, 3 or 4) post a click event instead of advancing, and other steps send nextStep. Callers
     * avoid page 0 for types other than "KAMCP101", where the index would be -1.
     */
    fun checkNext(nextStep: Int) {
        testBean?.let {
            if (it.data.steps[if (UserInfo.device.type == "KAMCP101") currentPage else currentPage - 1].clickType == 1 ||
                    it.data.steps[if (UserInfo.device.type == "KAMCP101") currentPage else currentPage - 1].clickType == 3 ||
                    it.data.steps[if (UserInfo.device.type == "KAMCP101") currentPage else currentPage - 1].clickType == 4
            ) {
                controlModel.setControlData(ControlModel.ControlBean(currentPage, ControlModel.clickType))
            } else {
                sendStep(nextStep)
            }
        }
    }

    override fun setCookingEnabled(success: Boolean) {
       // A successful add marks the recipe liked and shows the success toast.
       updateLike(true,true)
    }

    override fun setCookingLoading(isLiked: Boolean) {
        // Syncs the icon with the queried state without a toast.
        updateLike(isLiked, false)
    }

    override fun setCookingVisible(success: Boolean) {
        // Marks the recipe not liked and shows the failure-string toast whatever value success
        // has.
        updateLike(false, true)
    }

    /**
     * Keeps liked and the icon in step, so the next tap on likeIv chooses the opposite call.
     */
    fun updateLike(isLiked: Boolean, showToast: Boolean) {
        liked = isLiked
        val imgRes = if (isLiked) R.drawable.nav_icon_like_s else R.drawable.nav_icon_like2_n
        likeIv.setImageResource(imgRes)
        if (showToast) {
            if (isLiked) {
                showToast(R.string.connection_success)
            } else {
                showToast(R.string.connection_failed)
            }
        }
    }

    /**
     * Applies only to this screen's device. Going offline leaves for the detail screen with "show"
     * set to false.
     */
    override fun showSwitch(mac: String, online: Boolean) {
        if (this.mac == mac) {
            mPresenter.online = online
            cookOnlineIv.setImageResource(DeviceHelper.getWifiIcon(online))
            if (!online) {
                launch(DeviceDetailActivity::class.java, "show", false)
                finish()
            }
        }
    }

    /**
     * Negative model values are ignored. Status 5 leaves for the detail screen, and other statuses
     * do nothing here.
     */
    override fun showProgress(mac: String, status: Int, currentModel: Int) {
        if (mac == this.mac) {
            if (currentModel >= 0) {
                UserInfo.device.currentModel = currentModel
            }
            when (status) {
                5 -> {
                    launch(DeviceDetailActivity::class.java)
                    finish()
                }
            }
        }
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * Negative steps are dropped; valid ones are posted with the current page so listeners can
     * tell which page they belong to.
     */
    override fun showCookStep(mac: String, step: Int, isTouch: Boolean) {
        if (this.mac == mac) {
            if (step >= 0) {
                stepModel.setStep(ChildStepModel.StepStatus(currentPage, step))
            }
        }
    }

    override fun showCookAction(mac: String, step: Int, flag: Boolean) {
        if (this.mac == mac) {
            if (flag) {
                // Reports of devices other than "KAMCP101" and successful set replies come with
                // true: page = step - 1. "KAMCP101" reports come with false: page = step - 2, set
                // only if it differs, e.g. step 5 selects page 3.
                viewPager.currentItem = step - 1
            } else {
                val index = step - 2
                if (index != currentPage) {
                    viewPager.currentItem = index
                }
            }
            // Posted after every report, even when the page did not change.
            LiveBus.with("set_tag").post()
        }
    }

    override fun showCookRange(mac: String, temp: Int, time: Int) {
        if (this.mac == mac) {
            // Only temperature, time and switch are known here, so the other fields are -1. The
            // className tag makes this activity's status observer skip the bean.
            statusModel.setControlData(DeviceStatusBean(className, currentPage, temp, -1, -1, -1, time, switchState))
        }
    }

    override fun showKneadResult(mac: String, kneadBean: KneadBean) {
        if (mac == this.mac) {
            // launchCount lets only the first of the knead, start and time-temp results open a
            // screen, until onResume resets it to 0.
            if (launchCount == 0) {
                launch(KneadActivity::class.java, "date", kneadBean)
                launchCount++
            }
        }
    }

    override fun showStartResult(mac: String, deviceStartResultBean: DeviceStartResultBean) {
        if (mac == this.mac) {
            if (launchCount == 0) {
                launch(BaseCustomActivity::class.java, "content", deviceStartResultBean)
                launchCount++
            }
        }
    }

    override fun showTimeTemp(mac: String, timeTempBean: TimeTempBean) {
        if (mac == this.mac) {
            if (launchCount == 0) {
                launch(WashControlActivity::class.java, "time", timeTempBean.params.cookingTime)
                launchCount++
            }
        }
    }

    /**
     * switchState is stored for every report, but models and buttons change only for
     * touch-originated reports, which move the screen to the paused state.
     */
    override fun showCook(mac: String, cookBean: CookBean, isTouch: Boolean) {
        if (this.mac == mac) {
            switchState = cookBean.params.switch
            if (isTouch) {
                statusModel.setControlData(DeviceStatusBean(className, currentPage, cookBean.params.actualTemp, -1, -1, -1, cookBean.params.cookingTime, -1))
                controlModel.setControlData(ControlModel.ControlBean(currentPage, ControlModel.paustType))
                updateButtons(statePause)
                pauseDialog.setSuccess(true)
            }
        }
    }

    /**
     * Only control pages react. Switch 0 waits and restores the page's normal buttons, 1 marks
     * running and unlocks the page, and 2 marks paused.
     */
    override fun showCookResult(mac: String, cookData: CookBean, isTouch: Boolean) {
        if (this.mac == mac) {
            var fragment = fragmentAdapter.getItem(currentPage)
            if (fragment is FriedControlFragment) {
                if (targetStep >= 0) {
                    stepModel.setStep(ChildStepModel.StepStatus(currentPage, targetStep))
                }
                if (isTouch) {
                    switchState = cookData.params.switch
                    when (cookData.params.switch) {
                        0 -> {
                            controlModel.setControlData(ControlModel.ControlBean(currentPage, ControlModel.waitType))
                            stepDone = false
                            if (currentPage == 0) {
                                updateButtons(0)
                            } else if (currentPage == pageCount - 1) {
                                updateButtons(stateFinish)
                            } else {
                                updateButtons(stateCooking)
                            }
                        }
                        1 -> {
                            statusModel.setControlData(DeviceStatusBean(className, currentPage, cookData.params.actualTemp, cookData.params.temp, cookData.params.motorStatus, cookData.params.rotation, cookData.params.cookingTime, cookData.params.switch))
                            dialog.dismiss()
                            controlModel.setControlData(ControlModel.ControlBean(currentPage, ControlModel.startType))
                            updateButtons(stateStart)
                            // Unlocking here is what allows the ControlModel observer to accept
                            // the step's finish event.
                            pageLocked = false
                        }
                        2 -> {
                            statusModel.setControlData(DeviceStatusBean(className, currentPage, cookData.params.actualTemp, cookData.params.temp, cookData.params.motorStatus, cookData.params.rotation, cookData.params.cookingTime, cookData.params.switch))
                            controlModel.setControlData(ControlModel.ControlBean(currentPage, ControlModel.paustType))
                            updateButtons(statePause)
                        }
                    }
                }
            }
        }
    }

    fun sendStep(step: Int) {
        // The step is sent as given; callers have already added the page offset.
        mPresenter.sendCookStepWithIndex(type, mac, menuId, menuKey, step)
    }

    /**
     * Gives page 3 index 2, or 3 for "KAMCP101", and gives the material page -1.
     */
    private fun stepIndex(): Int = if (type == "KAMCP101") currentPage else currentPage - 1

    override fun onResume() {
        super.onResume()
        // Re-arms the one-shot launch guard and queries the work mode each time the screen returns
        // to the front.
        launchCount = 0
        mPresenter.queryWorkMode(UserInfo.device.type, mac)
        StatusBarUtil.setColor(this, Color.BLACK, 0.0f, !StatusBarUtil.isLightMode())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val resources = this.getResources()
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)            //竖屏
        {
            super.onSaveInstanceState(outState)

        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back goes to the detail screen with "show" set to false instead of the default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            launch(DeviceDetailActivity::class.java, "show", false)
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Runs on the main thread because it shows a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this, formatUpdateResult(event)).show()
    }

    override fun showCookGate(mac: String, success: Boolean) {
        if (this.mac == mac) {
            // Only a successful reply closes the end dialog and leaves; a failed reply leaves the
            // dialog showing.
            if (success) {
                endDialog.dismiss()
                launch(DeviceDetailActivity::class.java)
                finish()
            }
        }
    }

    /**
     * EventBus dispatches by event type, so every String event posted to the default bus reaches
     * this handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loseConnect(event: String) {
        showToast(R.string.net_error_msg)
        launch(DeviceDetailActivity::class.java)
    }

    /**
     * receive download result event
     * @param event event's data
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // Successes and failures get separate toasts, each made of the comma-joined names followed
        // by the status text; for example ["a","b"] gives "a,b" plus the download_success text.
        if (event.successList.isNotEmpty()) {
            val sb = StringBuilder()
            sb.append(event.successList.joinToString(","))
            sb.append(resources.getString(R.string.download_success))
            showToast(msg = sb.toString(), duration = 1)
        }
        if (event.errorList.isNotEmpty()) {
            val sb = StringBuilder()
            sb.append(event.errorList.joinToString(","))
            sb.append(resources.getString(R.string.download_failed))
            showToast(msg = sb.toString(), duration = 1)
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Detaches the presenter and unregisters from EventBus, matching what initView set up, so
        // neither keeps calling into a destroyed activity.
        mPresenter.detachView()
        EventBus.getDefault().unregister(this)
    }
}
