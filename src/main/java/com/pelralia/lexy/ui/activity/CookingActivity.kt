/*
 * Runs one recipe's cooking session on a connected cooker. It parses the recipe JSON passed in the
 * intent and builds one ViewPager page per step, plus a leading material page unless the device
 * type is "KAMCP101". Button clicks and posts to the two shared ViewModels become step, parameter,
 * pause and finish commands through the presenter. Device reports come back through the
 * CookingView callbacks, which move the pager, post status to the ViewModels and change which
 * buttons are enabled. currentPage, ignorePageEvent, waitingStart and switchState are the state
 * these paths share.
 */
package com.pelralia.lexy.ui.activity

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import app.util.UiUtils
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.MenuListView
import com.pelralia.lexy.common.dialog.NoButtonDialog
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.common.dialog.RemindSkipDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mqtt.model.CookBean
import com.pelralia.lexy.mqtt.model.DeviceStartResultBean
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.KneadBean
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mqtt.model.TimeTempBean
import app.mvp.view.CookingView
import com.pelralia.lexy.mvp.model.ControlModel
import com.pelralia.lexy.mvp.model.DeviceStautsModel
import com.pelralia.lexy.mvp.model.bean.DeviceStatusBean
import com.pelralia.lexy.mvp.model.bean.TestBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.presenter.CookerPresenter2 as CookPresenter
import com.pelralia.lexy.ui.adapter.CookFragmentAdapter
import com.pelralia.lexy.ui.fragment.ControlFragment
import com.pelralia.lexy.ui.fragment.DescribeFragment
import com.pelralia.lexy.ui.fragment.FinishFragment
import com.pelralia.lexy.ui.fragment.MaterialFragment
import app.common.DeviceHelper
import app.common.StatusBarUtils
import app.common.ToastHelper
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_cooking.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import kotlin.properties.Delegates

/**
 * Implements CookingView, so the presenter calls the show* methods below. Each one that takes a
 * mac, except the empty showCookStep, does nothing when the mac differs from the current device's.
 */
class CookingActivity : BaseActivity(), View.OnClickListener, CookingView {

    /**
     * Each singleton binding is built on first access and then reused by this container, so every
     * dialog below is a single instance whose listeners, set once in initView, stay attached.
     */
    override val kodein = Kodein {
        bind<Gson>() with singleton { Gson() }
        // ViewModelProviders.of(this) returns activity-scoped ViewModels, so anything that asks
        // this activity's provider for ControlModel or DeviceStautsModel shares these instances
        // and their LiveData.
        bind<ControlModel>() with singleton { ViewModelProviders.of(this@CookingActivity).get(ControlModel::class.java) }
        bind<DeviceStautsModel>() with singleton { ViewModelProviders.of(this@CookingActivity).get(DeviceStautsModel::class.java) }
        // Index-to-value table: the statusModel observer sends tempNumList[index], and
        // showCookResult maps a reported value back with indexOf. For a non-KAMCP101 device it
        // holds 0 at index 0, 37 at 1, then 40, 45 … 140 at indices 2 to 22, which is 23 entries.
        bind<ArrayList<Int>>() with singleton {
            ArrayList<Int>().also {
                it.add(0)

                // KAMCP101 gets no 37, so every later value sits one index lower than on other
                // devices, and the same index maps to a different value.
                if (UserInfo.device.type != "KAMCP101") {
                    it.add(37)
                }
                for (i in 8..28) {
                    it.add(i * 5)
                }
                // add(14, 98) inserts before whatever index 14 holds and shifts the rest up by
                // one. On a non-KAMCP101 device index 14 held 100, so 98 lands between 95 and 100.
                // 40 shl 2 is 160, which is appended last as index 24.
                if (UserInfo.isSpecialUser()) {
                    it.add(14, 98)
                    it.add(40 shl 2)
                }
            }
        }
        bind<MenuListView>() with singleton { MenuListView(this@CookingActivity) }
        bind<RemindSkipDialog>() with singleton { RemindSkipDialog(this@CookingActivity) }

        bind<NoButtonDialog>(tag = "pause") with singleton {
            NoButtonDialog(this@CookingActivity, getString(R.string.pause_msg),true)
        }
        bind<NoButtonDialog>(tag = "complete") with singleton {
            NoButtonDialog(this@CookingActivity, getString(R.string.complete_msg),true)
        }
        bind<NoButtonDialog>(tag = "end") with singleton {
            NoButtonDialog(
                this@CookingActivity,
                getString(R.string.finish_cooking_msg),
                true
            )
        }
        bind<RemindTwoButtonDialog>() with singleton {
            RemindTwoButtonDialog(this@CookingActivity, getString(R.string.cooking_finish_msg), "")
        }
        bind<CookPresenter>() with singleton { CookPresenter(this@CookingActivity) }
    }

    /**
     * Every property delegated to the Kodein container is resolved on first read, not when the
     * activity is constructed.
     */
    private val gson: Gson by instance()
    private val controlModel: ControlModel by instance()
    /**
     * Posts to this model come from this activity, tagged with className, and possibly from other
     * senders; only the untagged ones are turned into device commands.
     */
    private val statusModel: DeviceStautsModel by instance()

    private val tempNumList: ArrayList<Int> by instance()
    private val menuListView: MenuListView by instance()
    /**
     * Shown after cooking parameters are sent; its skip listener sends the next step.
     */
    private val dialog: RemindSkipDialog by instance()
    private val pauseDialog: NoButtonDialog by instance(tag = "pause")
    private val completeDialog: NoButtonDialog by instance(tag = "complete")
    private val endDialog: NoButtonDialog by instance(tag = "end")
    private val finishDialog: RemindTwoButtonDialog by instance()
    private val mPresenter: CookPresenter by instance()

    /**
     * Set once in initView; reading it before that throws IllegalStateException because of
     * Delegates.notNull.
     */
    private var fragmentAdapter: CookFragmentAdapter by Delegates.notNull()
    /**
     * Index of the selected ViewPager page, assigned only in onPageSelected; every step number
     * sent to the device is derived from it.
     */
    private var currentPage = 0 //当前页
    /**
     * Number of pages built, including the material page, so the last page is stepCount - 1.
     */
    private var stepCount = 0 //总步数
    /**
     * Counts navigations triggered by start, knead or time-temp reports; onResume resets it to 0,
     * so each resume allows at most one such navigation.
     */
    private var disconnected = 0
    /**
     * Set true on every page change and cleared only when showCookResult sees switch 1; while it
     * is true, controlModel finish events are dropped.
     */
    private var ignorePageEvent = false //忽略page操作事件
    /**
     * Tracks the like icon; updateLikeState sets it, and likeIv reads it to choose between
     * cancelling and adding the collection.
     */
    private var liked: Boolean = false

    /**
     * Layout codes passed to updateButtons; 0 is the material-page layout and has no named
     * constant.
     */
    private val stepControl = 1
    private val stepPaused = 2
    private val stepDescribe = 3
    private val stepFinish = 4 //结束页
    /**
     * mac, deviceType, menuId and menuKey are filled once in initView and sent with every command.
     */
    private var mac = ""
    private var deviceType = ""
    private var menuId = ""
    private var menuKey = ""
    /**
     * Copied from showCook and showCookResult and passed on by showCookRange; it stays -1 until
     * the first report.
     */
    private var switchState = -1 //烹饪进程状态信息

    /**
     * Set when a finish event arrives on a control page; while it is set, nextBt sends the next
     * step directly instead of going through sendControlOrStep. It is cleared when a clickType 1
     * page is selected or a switch-0 report arrives.
     */
    private var waitingStart = false //是否等待开始
    private var content = ""
    private var cmeta: TestBean? = null
    private var deviceId = ""

    /**
     * Written into every DeviceStatusBean this activity posts, so the statusModel observer can
     * skip those posts.
     */
    private val className = CookingActivity::class.java.simpleName

    /**
     * cmeta must be parsed before the fragment list is built, because the page count, the step
     * fragments and the page-to-step lookups all come from it.
     */
    override fun initView() {
        mPresenter.attachView(this)
        EventBus.getDefault().register(this)

        mac = UserInfo.device.mac
        deviceType = UserInfo.device.type
        //查询设备信息
        mPresenter.queryDeviceInfo(UserInfo.device.type, mac)
        mPresenter.queryActualTemp(UserInfo.device.type, mac)
        mPresenter.queryCookingTemp(UserInfo.device.type, mac)
        //菜单信息
        content = intent.getStringExtra("content") ?: ""
        // If parsing yields null, every read below goes through ?. and falls back to an empty
        // string, and no step pages are built. Only the material page remains, or no page at all
        // on KAMCP101.
        cmeta = gson.fromJson(content, TestBean::class.java)
        //标题
        mTitleTv.setText(R.string.cooking)
        menuId = cmeta?.data?.parentMenu?.menuId ?: ""
        menuKey = cmeta?.data?.key ?: ""
        deviceId = cmeta?.data?.id ?: ""

        // generate fragments
        val fragmentList = ArrayList<Fragment>().also {
            // Created for every device but added only when the type is not KAMCP101; its presence
            // shifts every later page one index up relative to steps.
            val materialFragment = MaterialFragment.create(0, content)
            if (deviceType != "KAMCP101") {
                it.add(materialFragment)
            }
            cmeta?.data?.steps?.also { steps ->
                cmeta?.data?.let { meta ->
                    val bindStepData = meta.stepsLong
                    val dishName = meta.parentMenu?.name ?: ""
                    // Adds one page per step by clickType: 0 describe, 1 control, 2 finish. A step
                    // with any other clickType adds no page, and later pages then no longer line
                    // up with the steps lookups used in onPageSelected and sendControlOrStep.
                    steps.forEach { step ->
                        when (step.clickType) {
                            0 -> {
                                it.add(DescribeFragment.newInstance(step.step - 1, step, bindStepData, dishName))
                            }
                            1 -> {
                                val control = ControlFragment().also { ctrl ->
                                    ctrl.arguments = Bundle().also {
                                        it.putSerializable("content", step)
                                    }
                                    // The position is step.step - 1, or step.step - 2 on KAMCP101,
                                    // and it is stored both as a property and in the arguments
                                    // bundle below.
                                    ctrl.position = step.step - 1
                                    if (UserInfo.device.type == "KAMCP101") {
                                        ctrl.position = step.step - 2
                                    }
                                    ctrl.bindStepData = bindStepData
                                    ctrl.dishName = dishName
                                    ctrl.gearsIndex = 0
                                    ctrl.actualTemp = 0
                                    ctrl.arguments?.putInt("position", ctrl.position)
                                    ctrl.arguments?.putInt("stepCount", bindStepData)
                                    ctrl.arguments?.putString("dishName", dishName)
                                }
                                it.add(control)
                            }
                            2 -> {
                                it.add(FinishFragment.newInstance(step.step - 1, step, bindStepData, dishName))
                            }
                        }
                    }
                }
            }
            // Counted after all pages are added, so it includes the material page.
            stepCount = it.size
        }
        fragmentAdapter = CookFragmentAdapter(supportFragmentManager, fragmentList)
        viewPager.adapter = fragmentAdapter
        // A limit equal to the page count keeps every page's fragment alive while the user pages
        // around.
        viewPager.offscreenPageLimit = fragmentList.size
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {


            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            // Runs on every page change, from a swipe or from setCurrentItem in showCookAction and
            // the "data" extra. It closes the transient dialogs, blocks controlModel events until
            // the device confirms a start, and picks the button layout.
            override fun onPageSelected(position: Int) {
                currentPage = position
                // finishDialog and endDialog stay open across page changes; only these three are
                // closed.
                if (completeDialog.isShowing) {
                    completeDialog.dismiss()
                }
                if (pauseDialog.isShowing) {
                    pauseDialog.dismiss()
                }
                if (dialog.isShowing) {
                    dialog.dismiss()
                }

                ignorePageEvent = true

                //当前页为材料页
                if (position == 0) {
                    // Page 0 gets layout 0 on every device, even on KAMCP101 where page 0 is
                    // steps[0]. For example, with a material page and 4 steps there are 5 pages,
                    // and page 4 takes the stepFinish branch without reading steps.
                    updateButtons(0)

                } else if (position == fragmentList.size - 1) {
                    updateButtons(stepFinish)
                } else {
                    cmeta?.let {
                        // currentPage - 1 maps the page to its step when page 0 is the material
                        // page. For example, page 3 reads steps[2]. KAMCP101 has no material page.
                        val clickType = it.data.steps[if (UserInfo.device.type == "KAMCP101") currentPage else currentPage - 1].clickType

                        // clickType 0 and 1 share the stepControl layout; only type 1 also clears
                        // waitingStart.
                        when (clickType) {
                            0 -> {
                                updateButtons(stepControl)
                                ignorePageEvent = true
                            }

                            1 -> {
                                updateButtons(stepControl)
                                waitingStart = false
                                ignorePageEvent = true
                            }

                            2 -> {
                                updateButtons(stepFinish)
                                ignorePageEvent = true
                            }
                        }
                    }

                }
            }
        })
        //结束事件
        controlModel.control.observe(this, Observer { controlBean ->
            if (fragmentAdapter.getItem(currentPage) is ControlFragment) {
                // Acts only when the selected page is a control page, the device has reported a
                // start since the last page change, and the step's operation is not 2. A finish
                // event then shows completeDialog, disables everything but next, and sets
                // waitingStart so the next nextBt click sends the following step directly.
                if (!ignorePageEvent && controlBean != null) {
                    cmeta?.let { cmetaVle ->
                        if (cmetaVle.data.steps[if (UserInfo.device.type == "KAMCP101") currentPage else currentPage - 1].operation != 2 && controlBean.controlType == ControlModel.finishType) {
                            completeDialog.show()
                            waitingStart = true
                            updateButtons(0)
                        }
                    }
                }
            }
        })

        statusModel.control.observe(this, Observer {
            // Beans this activity posts carry its own className and are skipped here, so only
            // beans from other senders become a sendCookingParams command.
            it?.let { statueBean ->
                if (statueBean.className != className) {
                    // A time of 0 is refused first, then gears and temp both 0. temp is an index
                    // into tempNumList and is converted to its value before sending.
                    if (statueBean.time == 0) {
                        UiUtils.showToast(this, R.string.time_null_error)
                    } else if (statueBean.gears == 0 && statueBean.temp == 0) {
                        UiUtils.showToast(this, R.string.set_gears_temp)
                    } else {
                        // The step sent is the steps index + 2 on both layouts. With a material
                        // page, page 3 holds steps[2] and sends 4; on KAMCP101, page 2 holds
                        // steps[2] and also sends 4.
                        val step =
                            if (UserInfo.device.type == "KAMCP101") currentPage + 2 else currentPage + 1
                        mPresenter.sendCookingParams(
                            deviceType,
                            mac,
                            step,
                            menuId,
                            menuKey,
                            statueBean.time,
                            statueBean.gears,
                            statueBean.blade,
                            tempNumList[statueBean.temp]
                        )
                        // Dismissed when showCookResult reports switch 1 or when the page changes.
                        dialog.show()
                    }
                }
            }
        })

        // Skipping sends the same step number as nextBt, the steps index + 3: page 3 with a
        // material page, or page 2 on KAMCP101, sends 5.
        dialog.setListenr {
            val step =
                if (UserInfo.device.type == "KAMCP101") currentPage + 3 else currentPage + 2
            sendCookStep(step)
        }

        (intent.getSerializableExtra("data") as? CookBean)?.run {
            // Handles a session already running: it jumps to the reported step's page and replays
            // the report as a start. On KAMCP101, steps 1 and 2 both map to page 0; for example,
            // step 4 opens page 3 with a material page and page 2 without.
            var pos = this.params.cookbookStep.step
            //跳转到指定位置
            viewPager.currentItem = if (deviceType != "KAMCP101") {
                pos - 1
            } else {
                if (pos > 1) {
                    pos - 2
                } else {
                    0
                }
            }
            // showCookResult acts on this replay only if the page now selected holds a
            // ControlFragment.
            showCookResult(this@CookingActivity.mac, this, true)
        }
        mPresenter.queryCollectionState(UserInfo.device.deviceId, deviceId)

        // Confirming shows endDialog and calls the presenter's sendCookStep, which takes no step
        // index; showCookGate closes endDialog and leaves when the device reports the gate open.
        finishDialog.setOnDialogButtonClickListener(object :
            RemindTwoButtonDialog.onDialogButtonClickListener {

            override fun onYesButtonClick() {
                endDialog.show()
                mPresenter.sendCookStep(deviceType, mac, menuId, menuKey)
            }
        })

        //状态栏
        StatusBarUtils.setToolbarPadding(this, mToolbar)
        // Every dialog restores the same black status bar on dismiss that onResume sets.
        finishDialog.setOnDismissListener {
            StatusBarUtils.setStatusBarColor(this, Color.BLACK, 0f, !StatusBarUtils.isDarkMode())
        }
        dialog.setOnDismissListener {
            StatusBarUtils.setStatusBarColor(this, Color.BLACK, 0f, !StatusBarUtils.isDarkMode())
        }
        pauseDialog.setOnDismissListener {
            StatusBarUtils.setStatusBarColor(this, Color.BLACK, 0f, !StatusBarUtils.isDarkMode())
        }
        endDialog.setOnDismissListener {
            StatusBarUtils.setStatusBarColor(this, Color.BLACK, 0f, !StatusBarUtils.isDarkMode())
        }
        completeDialog.setOnDismissListener {
            StatusBarUtils.setStatusBarColor(this, Color.BLACK, 0f, !StatusBarUtils.isDarkMode())
        }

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
        UiUtils.setDebouncedClick(finishBtn, this)

        //check liked;
        val userId = UserInfo.device.deviceId
        // This local shadows the menuId field and holds cmeta.data.id, the same value initView
        // stored in deviceId, so the query uses the same arguments as the one in initView.
        val menuId = cmeta?.data?.id ?: ""

        mPresenter.queryCollectionState(userId, menuId)

        //菜单按钮点击事件
        menuListView.setMenuListClickListener { type ->

            if (type == 1) {
                // Type 1 opens PrepareActivity; any other type is passed on to MenuInfoActivity
                // together with the recipe JSON.
                UiUtils.navigate(this, PrepareActivity::class.java, "content", content)
            } else {
                Intent(this, MenuInfoActivity::class.java).apply {
                    putExtra("type", type)
                    putExtra("content", content)
                    startActivity(this)
                }
            }
        }

    }

    /**
     * Reacts only to an open report for this device, which ends the finish flow started from
     * finishDialog.
     */
    override fun showCookGate(mac: String, open: Boolean) {
        if (this.mac == mac && open) {
            endDialog.dismiss()
            UiUtils.navigate(this, DeviceDetailActivity::class.java)
            finish()
        }
    }

    /**
     * Negative codes show the network-error toast; other codes are passed to ToastHelper.
     */
    override fun showError(msg: String, code: Int) {
        if (code < 0) {
            UiUtils.showToast(this, R.string.net_error)
        } else {
            ToastHelper.showErrorMessage(this, code)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_cooking

    override fun start() {}

    override fun onRetry() {}

    override fun showLoading() = loadingDialog.show()

    override fun hideLoading() = loadingDialog.dismiss()

    /**
     * Every branch except backIv, likeIv and moreIv checks mPresenter.online first and shows a
     * toast instead when the device is offline.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.beforeBtn -> {
                if (mPresenter.online) {
                    // The previous step is the steps index + 1 on both layouts: page 3 with a
                    // material page, or page 2 on KAMCP101, sends 3.
                    val step =
                        if (UserInfo.device.type == "KAMCP101") currentPage + 1 else currentPage
                    sendCookStep(step)
                } else {
                    UiUtils.showToast(this, R.string.mqtt_net_error)
                }

            }
            R.id.nextBt -> {
                if (mPresenter.online) {
                    val step =
                        if (UserInfo.device.type == "KAMCP101") currentPage + 3 else currentPage + 2
                    // After a finish event, skips the page's own action and goes straight to the
                    // next step.
                    if (waitingStart) {
                        sendCookStep(step)
                        return
                    }
                    if (currentPage == 0) {
                        //材料页，执行默认操作
                        if (UserInfo.device.type == "KAMCP101") {
                            // On KAMCP101 page 0 is steps[0], so it gets the same click-or-step
                            // handling as any other step page; with a material page, page 0 only
                            // advances.
                            sendControlOrStep(step)
                        } else {
                            sendCookStep(step)
                        }
                    } else {
                        sendControlOrStep(step)
                    }
                } else {
                    UiUtils.showToast(this, R.string.mqtt_net_error)
                }

            }
            R.id.pauseBt -> {
                if (mPresenter.online) {
                    mPresenter.sendPause(deviceType, mac)
                    pauseDialog.show()
                } else {
                    UiUtils.showToast(this, R.string.mqtt_net_error)
                }

            }
            R.id.continueBt -> {
                if (mPresenter.online) {
                    // Continue is posted to controlModel as a click event for the current page and
                    // is not sent to the device here.
                    controlModel.setControlData(
                        ControlModel.ControlBean(
                            currentPage,
                            ControlModel.clickType
                        )
                    )
                } else {
                    UiUtils.showToast(this, R.string.mqtt_net_error)
                }

            }
            R.id.finishBtn -> {
                if (mPresenter.online) {
                    finishDialog.show()
                } else {
                    UiUtils.showToast(this, R.string.mqtt_net_error)
                }

            }
            R.id.finishBt -> {
                if (mPresenter.online) {
                    finishDialog.show()
                } else {
                    UiUtils.showToast(this, R.string.mqtt_net_error)
                }

            }
            R.id.backIv -> {
                UiUtils.navigate(this, DeviceDetailActivity::class.java)
                finish()
            }
            R.id.likeIv -> {
                if (liked) mPresenter.cancelCollection(
                    UserInfo.device.deviceId,
                    deviceId
                ) else mPresenter.addCollection(
                    UserInfo.device.deviceId,
                    deviceId
                )
            }
            R.id.moreIv -> {
                menuListView.showPopupWindow(moreIv)
            }
        }
    }

    /**
     * On a clickType 1 page the click is posted to controlModel; on any other page the next step
     * is sent. currentStep uses the same page-to-step mapping as onPageSelected, and a null cmeta
     * makes the call do nothing.
     */
    private fun sendControlOrStep(step: Int) {

        cmeta?.let {

            val currentStep =
                if (UserInfo.device.type == "KAMCP101") currentPage else currentPage - 1

            val clickType = if (it.data.steps[currentStep].clickType == 1) 1 else 0
            //执行点击操作
            if (clickType == 1) {
                controlModel.setControlData(
                    ControlModel.ControlBean(
                        currentPage,
                        ControlModel.clickType
                    )
                )
            } else {
                sendCookStep(step)
            }
        }
    }

    private fun sendCookStep(step: Int) {
        mPresenter.sendCookStepWithIndex(deviceType, mac, menuId, menuKey, step)
    }

    /**
     * Five layouts: 0 enables only next; stepControl enables previous and next; stepPaused enables
     * only pause; stepDescribe enables previous and continue; stepFinish enables previous and
     * finish. Any other type leaves these five buttons unchanged.
     */
    private fun updateButtons(type: Int) {
        when (type) {
            0 -> {
                UiUtils.setViewEnabled(beforeBtn, false)
                UiUtils.setViewEnabled(nextBt, true)
                UiUtils.setViewEnabled(pauseBt, false)
                UiUtils.setViewEnabled(continueBt, false)
                UiUtils.setViewEnabled(finishBt, false)
            }
            stepControl -> {
                UiUtils.setViewEnabled(beforeBtn, true)
                UiUtils.setViewEnabled(nextBt, true)
                UiUtils.setViewEnabled(pauseBt, false)
                UiUtils.setViewEnabled(continueBt, false)
                UiUtils.setViewEnabled(finishBt, false)
            }
            stepPaused -> {
                UiUtils.setViewEnabled(beforeBtn, false)
                UiUtils.setViewEnabled(nextBt, false)
                UiUtils.setViewEnabled(pauseBt, true)
                UiUtils.setViewEnabled(continueBt, false)
                UiUtils.setViewEnabled(finishBt, false)
            }
            stepDescribe -> {
                UiUtils.setViewEnabled(beforeBtn, true)
                UiUtils.setViewEnabled(nextBt, false)
                UiUtils.setViewEnabled(pauseBt, false)
                UiUtils.setViewEnabled(continueBt, true)
                UiUtils.setViewEnabled(finishBt, false)
            }
            stepFinish -> {
                UiUtils.setViewEnabled(beforeBtn, true)
                UiUtils.setViewEnabled(nextBt, false)
                UiUtils.setViewEnabled(pauseBt, false)
                UiUtils.setViewEnabled(continueBt, false)
                UiUtils.setViewEnabled(finishBt, true)
            }
        }

        // Applied after the switch, so page 0 never has previous enabled whatever the type; for
        // example, stepControl on page 0 leaves only next enabled.
        if (currentPage == 0) {
            UiUtils.setViewEnabled(beforeBtn, false)
        }
        // finishBtn is enabled unless the layout is stepDescribe or the last page is selected.
        UiUtils.setViewEnabled(
            finishBtn,
            !(type == stepDescribe || currentPage == stepCount - 1)
        )
    }

    /**
     * Detaching and unregistering stop presenter callbacks and EventBus events from reaching this
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 接收下载OK的缓存模式名和下载失败的错误信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // Successful and failed names are each joined with commas and shown as separate toasts; an
        // empty list shows nothing.
        if (event.successList.isNotEmpty()) {
            UiUtils.showToast(this, 0, "${event.successList.joinToString(",")}${getString(
                R.string.download_success
            )}",duration = 1)
        }
        if (event.errorList.isNotEmpty()) {
            UiUtils.showToast(this, 0, "${event.errorList.joinToString(",")}${getString(
                R.string.download_failed
            )}",duration = 1)
        }
    }

    /**
     * Back always returns to DeviceDetailActivity with "show" = false and consumes the key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UiUtils.navigate(this, DeviceDetailActivity::class.java, "show", false)
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this, formatUpdateResult(event)).show()
    }

    /**
     * Subscribed to any posted String event; each one shows a toast and opens DeviceDetailActivity
     * without finishing this activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loseConnect(event: String) {
        UiUtils.showToast(this, R.string.net_error_msg)
        UiUtils.navigate(this, DeviceDetailActivity::class.java)
    }

    /**
     * Resets the one-shot navigation counter and queries the cooking state, so a report that
     * arrives after a return can open another activity once.
     */
    override fun onResume() {
        super.onResume()
        disconnected = 0
        mPresenter.queryCookState(UserInfo.device.type, mac)
        StatusBarUtils.setStatusBarColor(
            this,
            Color.BLACK,
            0f,
            !StatusBarUtils.isDarkMode()
        )

    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.onSaveInstanceState(outState)
        }
    }

    /**
     * On a start report, posts actualTemp and cookingTime with -1 in the other fields, then a
     * pause event, and switches to the stepDescribe layout.
     */
    override fun showCook(mac: String, cookData: CookBean, start: Boolean) {
        if (this.mac == mac) {
            switchState = cookData.params.switch

            if (start) {
                statusModel.setControlData(
                    DeviceStatusBean(
                        className,
                        currentPage,
                        cookData.params.actualTemp,
                        -1,
                        -1,
                        -1,
                        cookData.params.cookingTime,
                        -1
                    )
                )

                controlModel.setControlData(
                    ControlModel.ControlBean(
                        currentPage,
                        ControlModel.paustType
                    )
                )
                updateButtons(stepDescribe)
                pauseDialog.setSuccess(true)
            }
        }
    }

    /**
     * Turns a step number into a page: action - 1 on a start report, otherwise action - 2, and
     * only when that differs from currentPage. For example, action 4 selects page 3 on start and
     * page 2 otherwise; no KAMCP101 adjustment is made.
     */
    override fun showCookAction(mac: String, action: Int, start: Boolean) {
        if (this.mac == mac) {
            if (start) {
                viewPager.setCurrentItem(action - 1)
            } else {
                var pos = action - 2
                if (pos != currentPage) {
                    viewPager.setCurrentItem(pos)
                }
            }
        }
    }

    override fun showCookResult(mac: String, cookData: CookBean, start: Boolean) {
        // Skipped unless the selected page holds a control fragment; reports that are not starts
        // are ignored.
        if (this.mac == mac && fragmentAdapter.getItem(currentPage) is ControlFragment) {
            if (start) {

                switchState = cookData.params.switch

                // Each switch value maps to one control event and layout: 0 to waitType and the
                // page's default layout, 1 to startType and stepPaused, 2 to paustType and
                // stepDescribe. Any other value only updates switchState.
                when (cookData.params.switch) {
                    0 -> {
                        controlModel.setControlData(
                            ControlModel.ControlBean(
                                currentPage,
                                ControlModel.waitType
                            )
                        )

                        waitingStart = false

                        if (currentPage == 0) {
                            updateButtons(0)
                        } else if (currentPage == stepCount - 1) {
                            updateButtons(stepFinish)
                        } else {
                            updateButtons(stepControl)
                        }
                    }
                    1 -> {
                        // indexOf returns -1 when the reported value is not in tempNumList; the
                        // bean carries this class's name, so the statusModel observer never
                        // indexes the list with it.
                        val smallIndex = tempNumList.indexOf(cookData.params.temp)
                        var data = DeviceStatusBean(
                            className,
                            currentPage,
                            cookData.params.actualTemp,
                            smallIndex,
                            cookData.params.motorStatus,
                            cookData.params.rotation,
                            cookData.params.cookingTime,
                            cookData.params.switch
                        )
                        statusModel.setControlData(data)
                        dialog.dismiss()
                        controlModel.setControlData(
                            ControlModel.ControlBean(
                                currentPage,
                                ControlModel.startType
                            )
                        )
                        updateButtons(stepPaused)
                        //允许处理事件
                        ignorePageEvent = false
                    }
                    2 -> {
                        val smallIndex = tempNumList.indexOf(cookData.params.temp)
                        val data = DeviceStatusBean(
                            className,
                            currentPage,
                            cookData.params.actualTemp,
                            smallIndex,
                            cookData.params.motorStatus,
                            cookData.params.rotation,
                            cookData.params.cookingTime,
                            cookData.params.switch
                        )
                        statusModel.setControlData(data)
                        controlModel.setControlData(
                            ControlModel.ControlBean(
                                currentPage,
                                ControlModel.paustType
                            )
                        )
                        updateButtons(stepDescribe)
                    }
                }
            }
        }
    }

    /**
     * Both map to the like state with a toast: setCookingVisible to not liked and
     * setCookingEnabled to liked.
     */
    override fun setCookingVisible(visible: Boolean) {
        updateLikeState(false, true)
    }


    override fun setCookingEnabled(enable: Boolean) {
        updateLikeState(true, true)
    }

    /**
     * Sets the flag and the icon together; setCookingLoading passes false to skip the toast.
     */
    private fun updateLikeState(isLike: Boolean, showToast: Boolean) {
        liked = isLike
        likeIv.setImageResource(if (isLike) R.drawable.nav_icon_like_s else R.drawable.nav_icon_like2_n)

        if (showToast) {
            if (isLike) {
                UiUtils.showToast(this, R.string.connection_success)
            } else {
                UiUtils.showToast(this, R.string.connection_failed)
            }
        }
    }

    /**
     * Posts the reported pair with switchState from the last cook report, or -1 if none has come
     * yet.
     */
    override fun showCookRange(mac: String, gears: Int, temp: Int) {
        if (this.mac == mac) {
            val data = DeviceStatusBean(
                className,
                currentPage,
                gears,
                -1,
                -1,
                -1,
                temp,
                switchState
            )
            statusModel.setControlData(data)
        }
    }

    /**
     * This and the next two reports each open their activity at most once per resume, because they
     * share the counter that only onResume resets.
     */
    override fun showStartResult(mac: String, data: DeviceStartResultBean) {
        if (this.mac == mac) {
            if (disconnected == 0) {
                UiUtils.navigate(this, BaseCustomActivity::class.java, "content", data)
                disconnected++
            }
        }

    }

    override fun showKneadResult(mac: String, bean: KneadBean) {
        if (this.mac == mac) {
            if (disconnected == 0) {
                UiUtils.navigate(this, KneadActivity::class.java, "date", bean)
                disconnected++
            }
        }
    }

    override fun showTimeTemp(mac: String, bean: TimeTempBean) {
        if (this.mac == mac) {
            if (disconnected == 0) {
                UiUtils.navigate(this, WashControlActivity::class.java, "time", bean.params.cookingTime)
                disconnected++
            }
        }
    }

    override fun showCookStep(mac: String, step: Int, isSuccess: Boolean) {

    }

    override fun showProgress(mac: String, status: Int, currentGroup: Int) {
        if (this.mac == mac) {
            // Status 5 returns to device details and closes this activity; a non-negative group is
            // also saved to UserInfo.device.currentModel.
            if (status == 5) {
                UiUtils.navigate(this, DeviceDetailActivity::class.java)
                finish()
            }
            if (currentGroup >= 0) {
                UserInfo.device.currentModel = currentGroup
            }
        }
    }

    //设备上线时，界面刷新
    override fun showSwitch(mac: String, online: Boolean) {
        // Stores the online flag on the presenter, which onClick reads before sending; going
        // offline leaves the session for device details.
        if (this.mac == mac) {
            mPresenter.online = online
            cookOnlineIv.setImageResource(DeviceHelper.getWifiIcon(online))
            if (!online) {
                //若烹饪中设备掉线，返回设备详情页
                UiUtils.navigate(this, DeviceDetailActivity::class.java, "show", false)
                finish()
            }
        }
    }

    /**
     * Shows the value on the like icon without a toast.
     */
    override fun setCookingLoading(loading: Boolean) {
        updateLikeState(loading, false)
    }

    override fun onFinish() {
        //do nothing
    }
}
