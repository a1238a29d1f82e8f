/*
 * Runs a manual-mode cooking session for the device held in UserInfo. It parses the recipe JSON
 * from the intent into a ViewPager of material, describe, control and finish pages, then drives
 * the device through CookerPresenter2 (step, parameter, pause and finish commands) and reacts to
 * device reports through the CookingView callbacks. Page listener, LiveData observers
 * (controlModel, statusModel, stepModel) and presenter callbacks coordinate through shared fields
 * such as currentPage, pageChanged, controlPending, stepFinished and switchState. Device step
 * numbers are derived from the page index: page = step - 1 normally, and page = step - 2 for
 * KAMCP101, which has no material page.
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
import com.pelralia.lexy.mvp.model.ChildStepModel
import com.pelralia.lexy.mvp.model.ControlModel
import com.pelralia.lexy.mvp.model.DeviceStautsModel
import com.pelralia.lexy.mvp.model.bean.CustomCookBean
import com.pelralia.lexy.mvp.model.bean.DeviceStatusBean
import com.pelralia.lexy.mvp.model.bean.TestBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.ui.adapter.CookFragmentAdapter
import com.pelralia.lexy.ui.fragment.CustomControlFragment
import com.pelralia.lexy.ui.fragment.DescribeFragment
import com.pelralia.lexy.ui.fragment.FinishFragment
import com.pelralia.lexy.ui.fragment.MaterialFragment
import app.mvp.view.CookingView
import app.presenter.CookerPresenter2
import app.common.ToastHelper
import app.common.DeviceHelper
import app.common.StatusBarUtils
import app.lexy.core.event.bus.LiveBus
import app.util.UiUtils
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_cooking.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import kotlin.properties.Delegates

/**
 * 手动模式烹饪
 */
class CookingCustomActivity : BaseActivity(), View.OnClickListener, CookingView {

    /**
     * Lazy container layered on the application's Kodein. Every binding here is a singleton of
     * this container, so each injected property below resolves to one instance per activity. The
     * ViewModels come from ViewModelProviders scoped to this activity, so fragments asking the
     * same activity for the same class receive the same model and share its LiveData.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend((applicationContext as KodeinAware).kodein)
        bind<Gson>() with singleton { Gson() }
        bind<ControlModel>() with singleton { ViewModelProviders.of(this@CookingCustomActivity).get(ControlModel::class.java) }
        bind<DeviceStautsModel>() with singleton { ViewModelProviders.of(this@CookingCustomActivity).get(DeviceStautsModel::class.java) }
        bind<ChildStepModel>() with singleton { ViewModelProviders.of(this@CookingCustomActivity).get(ChildStepModel::class.java) }
        // Temperature of each slot, the same table as CookingActivity: tempNumList[index] is sent.
        bind<ArrayList<Int>>() with singleton {
            // Built in order: index 0 is 0, an optional 37, then 40..140 in steps of 5 (21
            // values). For a non-KAMCP101 device and an ordinary user that gives [0, 37, 40, 45,
            // 50, ...], so index 4 maps to 50.
            ArrayList<Int>().also {
                it.add(0)
                // Leaving 37 out shifts every later index down by one, so the same index maps to
                // different values on KAMCP101 and other devices.
                if (UserInfo.device.type != "KAMCP101") {
                    it.add(37)
                }
                for (i in 8..28) {
                    it.add(i * 5)
                }
                if (UserInfo.isSpecialUser()) {
                    // Inserting at index 14 pushes the following entries one place up. In the
                    // non-KAMCP101 list, 98 lands between 95 and 100, and 160 is appended after
                    // 140.
                    it.add(14, 98)
                    it.add(160)
                }
            }
        }
        bind<MenuListView>() with singleton { MenuListView(this@CookingCustomActivity) }
        bind<RemindSkipDialog>() with singleton { RemindSkipDialog(this@CookingCustomActivity) }
        // The three NoButtonDialog bindings differ only by tag and message; the properties below
        // pick them with instance("pause"), instance("complete") and instance("end").
        bind<NoButtonDialog>(tag = "pause") with singleton { NoButtonDialog(this@CookingCustomActivity, getString(R.string.pause_msg), true) }
        bind<NoButtonDialog>(tag = "complete") with singleton { NoButtonDialog(this@CookingCustomActivity, getString(R.string.complete_msg), true) }
        bind<NoButtonDialog>(tag = "end") with singleton { NoButtonDialog(this@CookingCustomActivity, getString(R.string.finish_cooking_msg), true) }
        bind<RemindTwoButtonDialog>() with singleton { RemindTwoButtonDialog(this@CookingCustomActivity, getString(R.string.cooking_finish_msg), "") }
        bind<CookerPresenter2>() with singleton { CookerPresenter2(this@CookingCustomActivity) }
    }
    private val gson: Gson by instance()
    private var testBean: TestBean? = null
    private var customCook: CustomCookBean? = null
    private val controlModel: ControlModel by instance()
    private val statusModel: DeviceStautsModel by instance()
    private val stepModel: ChildStepModel by instance()
    /**
     * Index of the page on screen, updated in onPageSelected. Every device step number sent from
     * here is derived from it.
     */
    private var currentPage = 0
    /**
     * Number of built pages. The last page, pageCount - 1, gets the finished button state.
     */
    private var pageCount = 0
    /**
     * Guards showStartResult, showKneadResult and showTimeTemp so that only the first matching
     * report opens another screen. onResume sets it back to 0.
     */
    private var navigateCount = 0
    /**
     * Set on every page selection and cleared when the device reports running (switch 1). While
     * true, finish events from controlModel are ignored.
     */
    private var pageChanged = false
    /**
     * True after Continue is pressed or a pause is shown. A zero-time status report then starts
     * the next step instead of showing the time error toast.
     */
    private var controlPending = false
    /**
     * Current collection state. It decides whether likeIv adds or cancels the collection.
     */
    private var liked = false
    /**
     * Button states passed to updateButtons. Besides these, 0 is used for the first-page layout.
     */
    private val stateReady = 1
    private val stateRunning = 2
    private val statePaused = 3
    private val stateFinished = 4
    private var mac = ""
    private var deviceType = ""
    private var menuId = ""
    private var key = ""
    /**
     * Step index taken from the intent. While it is >= 0, showCookResult forwards it to stepModel;
     * selecting a control page resets it to -1.
     */
    private var pendingStep = -1
    private val tempNumList: ArrayList<Int> by instance()
    /**
     * Last switch value reported by the device, passed along in the status bean built by
     * showCookRange.
     */
    private var switchState = -1
    /**
     * Set when a control page reports finishType and cleared on switch 0 or a new control page.
     * While true, Next starts the next step directly.
     */
    private var stepFinished = false
    private val menuListView: MenuListView by instance()
    private val dialog: RemindSkipDialog by instance()
    private val pauseDialog: NoButtonDialog by instance("pause")
    private val completeDialog: NoButtonDialog by instance("complete")
    private val endDialog: NoButtonDialog by instance("end")
    private val finishDialog: RemindTwoButtonDialog by instance()
    private var content = ""
    private var cookId = ""
    /**
     * Tag put into every DeviceStatusBean posted here, so the statusModel observer can skip its
     * own posts and handle only those from fragments.
     */
    private val className = CookingCustomActivity::class.java.simpleName
    private val mPresenter: CookerPresenter2 by instance()
    /**
     * Delegates.notNull throws if this is read before initView assigns it, so the observers and
     * showCookResult rely on initView having run.
     */
    private var fragmentAdapter: CookFragmentAdapter by Delegates.notNull()


    override fun onRetry() {

    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * A negative code is treated as a network failure; any other code is turned into a message by
     * ToastHelper.
     */
    override fun showError(msg: String, code: Int) {
        if (code < 0) {
            UiUtils.showToast(this, R.string.net_error)
        } else {
            ToastHelper.showErrorMessage(this, code)
        }
    }

    override fun onFinish() {
        UiUtils.showToast(this, R.string.net_timeout)
        hideLoading()
    }

    /**
     * EventBus delivers by parameter type, so any String posted on the default bus lands here and
     * sends the user back to the device screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loseConnect(event: String) {
        UiUtils.showToast(this, R.string.net_error_msg)
        UiUtils.startActivity(this, DeviceDetailActivity::class.java)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this, formatUpdateResult(event)).show()
    }

    /**
     * Ignored for other devices. A non-negative code is stored as the device's current model, and
     * status 5 closes this screen for DeviceDetailActivity.
     */
    override fun showProgress(mac: String, status: Int, code: Int) {
        if (mac == this.mac) {
            if (code >= 0) {
                UserInfo.device.currentModel = code
            }
            if (status == 5) {
                UiUtils.startActivity(this, DeviceDetailActivity::class.java)
                finish()
            }
        }
    }

    /**
     * Only reacts when this device reports it is turned on: closes the end dialog and returns to
     * the device screen.
     */
    override fun showCookGate(mac: String, isDeviceTurnedOn: Boolean) {
        if (this.mac == mac && isDeviceTurnedOn) {
            endDialog.dismiss()
            UiUtils.startActivity(this, DeviceDetailActivity::class.java)
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 4 is KeyEvent.KEYCODE_BACK. Back is consumed here and always leads to
        // DeviceDetailActivity with "show" = false instead of the previous activity.
        if (keyCode == 4) {
            UiUtils.startActivity(this, DeviceDetailActivity::class.java, "show", false)
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun showLoading() {
        loadingDialog?.show()
    }

    override fun getLayoutId() = R.layout.activity_cooking

    /**
     * Attaches the presenter and registers for EventBus first, so that replies to the
     * subscriptions and the status query below can reach this view.
     */
    override fun initView() {
        mPresenter.attachView(this)
        EventBus.getDefault().register(this)
        mac = UserInfo.device.mac
        deviceType = UserInfo.device.type
        // Subscribes to the device's uplink topic, with the type and mac filled into the pattern,
        // so device reports reach the CookingView callbacks.
        mPresenter.subscribeTopic("/%1s/%2s/up", UserInfo.device.type, mac)
        mPresenter.subscribeSysTopic(UserInfo.device.type, mac)
        mPresenter.queryCurrentStatus(UserInfo.device.type, mac)
        content = intent.getStringExtra("content") ?: ""
        pendingStep = intent.getIntExtra("step", -1)
        // The same JSON is parsed twice. TestBean supplies step order and click types, and
        // CustomCookBean supplies the per-step data for control pages.
        testBean = gson.fromJson(content, TestBean::class.java)
        customCook = gson.fromJson(content, CustomCookBean::class.java)
        mTitleTv.setText(R.string.cooking)
        menuId = testBean?.data?.parentMenu?.menuId ?: ""
        key = testBean?.data?.key ?: ""
        cookId = testBean?.data?.id ?: ""
        val fragments = ArrayList<Fragment>()
        val fragment = MaterialFragment.create(0, content)
        // The material page is added only for non-KAMCP101 devices, which is why page indexes and
        // step indexes differ by one between device types.
        if (deviceType != "KAMCP101") {
            fragments.add(fragment)
        }
        val stepsCount = testBean?.data?.stepsLong ?: 0
        val steps = testBean?.data?.steps
        // The content must carry data.steps for CustomCookBean; otherwise the !! throws and the
        // activity cannot start.
        val customSteps = customCook?.data?.steps!!
        testBean?.data?.steps?.forEach {
            // clickType 0 adds a describe page, 1 a control page and 2 a finish page. Any other
            // value adds no page and shifts the later page indexes.
            when (it.clickType) {
                0 -> {
                    fragments.add(
                        DescribeFragment.newInstance(
                            it.step - 1, it, stepsCount,
                            testBean?.data?.parentMenu?.name
                                ?: ""
                        )
                    )
                }

                1 -> {
                    // The custom steps are taken to be parallel to the TestBean steps: the step at
                    // position i pairs with customSteps[i], located with indexOf (equality).
                    val posi = steps!!.indexOf(it)
                    val customStep = customSteps[posi]
                    fragments.add(
                        CustomControlFragment.newInstance(
                            it.step - 1,
                            customStep,
                            stepsCount,
                            testBean?.data?.parentMenu?.name ?: "",
                            0,
                            0
                        )
                    )
                }

                2 -> {
                    fragments.add(
                        FinishFragment.newInstance(
                            it.step - 1, it, stepsCount,
                            testBean?.data?.parentMenu?.name
                                ?: ""
                        )
                    )
                }
            }
        }

        pageCount = fragments.size
        val adapter = CookFragmentAdapter(supportFragmentManager, fragments)
        fragmentAdapter = adapter
        viewPager.adapter = fragmentAdapter
        // Keeps every page alive, so fragments stay attached to the shared ViewModels while they
        // are off screen.
        viewPager.offscreenPageLimit = fragments.size
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            // Any page change closes the open dialogs and clears controlPending, so a stale pause
            // or skip prompt never applies to the new page.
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
                controlPending = false
                pageChanged = true
                // Page 0 gets state 0 (only Next enabled), and the last page gets the finished
                // state. Other pages follow the click type of their step.
                if (position == 0) {
                    updateButtons(0)
                } else if (position == fragments.size - 1) {
                    updateButtons(stateFinished)
                } else {
                    testBean?.let { bean ->
                        when (bean.data.steps[if (UserInfo.device.type == "KAMCP101") currentPage else currentPage - 1].clickType) {
                            0 -> {
                                updateButtons(stateReady)
                                pageChanged = true
                            }

                            1 -> {
                                pendingStep = -1
                                updateButtons(stateReady)
                                stepFinished = false
                                pageChanged = true
                            }

                            2 -> {
                                updateButtons(stateFinished)
                                pageChanged = true
                            }
                        }
                    }
                }
            }
        })
        // Fed by fragments and by this activity. Acts only when the visible page is a control page
        // and the device has reported running since the last page change.
        controlModel.control.observe(this, Observer {
            if (fragmentAdapter.getItem(currentPage) is CustomControlFragment) {
                if (!pageChanged && it != null) {
                    val bean = testBean
                    // Steps with operation 2 are skipped. For the others, a finishType event shows
                    // the complete dialog and lets Next move on directly.
                    if (bean != null && bean.data.steps[if (UserInfo.device.type == "KAMCP101") currentPage else currentPage - 1].operation != 2) {
                        if (it.controlType == ControlModel.finishType) {
                            completeDialog?.show()
                            stepFinished = true
                            updateButtons(0)
                        }
                    }
                }
            }
        })
        // Receives settings posted by the control fragments; beans tagged with this class name are
        // ignored.
        statusModel.control.observe(this, Observer {
            it?.let {
                if (it.className == className) return@Observer
                // A zero time with a pending continue starts the next step: on non-KAMCP101, page
                // 2 sends step 4. Without a pending continue, a zero time is rejected with a
                // toast.
                if (it.time == 0) {
                    if (controlPending) {
                        val step = if (UserInfo.device.type == "KAMCP101") currentPage + 3 else currentPage + 2
                        startStep(step)
                    } else {
                        UiUtils.showToast(this, R.string.time_null_error)
                    }
                    return@Observer
                }
                if (it.gears == 0 && it.temp == 0) {
                    UiUtils.showToast(this, R.string.set_gears_temp)
                } else {
                    // Sends parameters for the current step. On non-KAMCP101, page 2 sends step 3,
                    // and it.temp = 4 sends tempNumList[4] = 50 for an ordinary user. The skip
                    // dialog then stays open until a running report dismisses it.
                    val step = if (UserInfo.device.type == "KAMCP101") currentPage + 2 else currentPage + 1
                    mPresenter.sendCookingParams(
                        deviceType, mac, step, menuId, key, it.time,
                        it.gears, it.blade, tempNumList[it.temp]
                    )
                    dialog.show()
                }

            }
        })
        // Confirming the skip dialog starts the step after the current one, with the same offset
        // as Next.
        dialog.setListenr {
            val step = if (UserInfo.device.type == "KAMCP101") currentPage + 3 else currentPage + 2
            startStep(step)
        }
        // Present when a cook that is already running is reopened. Example: step 4 opens page 3 on
        // other devices and page 2 on KAMCP101, and steps 0 or 1 on KAMCP101 open page 0.
        val cookBean = intent.getSerializableExtra("data") as? CookBean
        if (cookBean != null) {
            var pauseTp = cookBean.params.cookbookStep.step
            // KAMCP101 has no material page, so its device step is two ahead of the page
            viewPager.currentItem = if (deviceType != "KAMCP101") {
                pauseTp - 1
            } else if (pauseTp > 1) {
                pauseTp - 2
            } else {
                0
            }
            pendingStep = intent.getIntExtra("step", -1)
            // Replays the reported state as a successful result, so the buttons and fragments
            // match the running device.
            showCookResult(mac, cookBean, true)
        }
        mPresenter.queryCollectionState(UserInfo.device.deviceId, cookId)
        // Confirming the finish dialog shows the end dialog and sends the step command without an
        // index. showCookGate later closes the dialog and the screen.
        finishDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                if (endDialog != null) {
                    endDialog.show()
                }
                mPresenter.sendCookStep(deviceType, mac, menuId, key)
            }
        })
        StatusBarUtils.setToolbarPadding(this, mToolbar)
        finishDialog.setOnDismissListener({
        })
        dialog.setOnDismissListener({
        })
        pauseDialog.setOnDismissListener({
        })
        endDialog.setOnDismissListener({
        })
        completeDialog.setOnDismissListener({
        })
    }

    /**
     * Wires the buttons to onClick and asks for the collection state of the recipe id.
     */
    override fun initData() {
        beforeBtn.setOnClickListener(this)
        nextBt.setOnClickListener(this)
        pauseBt.setOnClickListener(this)
        continueBt.setOnClickListener(this)
        finishBt.setOnClickListener(this)
        backIv.setOnClickListener(this)
        likeIv.setOnClickListener(this)
        moreIv.setOnClickListener(this)
        UiUtils.onClick(finishBtn, this)
        mPresenter.queryCollectionState(UserInfo.device.deviceId, testBean?.data?.id ?: "")
        // Menu item 1 opens PrepareActivity with the recipe content. Every other item opens
        // MenuInfoActivity with the item as "type".
        menuListView.setMenuListClickListener {
            if (it != 1) {
                val intent = Intent(this, MenuInfoActivity::class.java)
                intent.putExtra("type", it)
                intent.putExtra("content", content)
                startActivity(intent)
            } else {
                UiUtils.startActivity(
                    this,
                    PrepareActivity::class.java, "content", content
                )
            }

        }
    }

    /**
     * 按钮状态变化
     */
    private fun updateButtons(state: Int) {
        // 0 enables only Next. Ready allows Before and Next, running only Pause, paused Before and
        // Continue, and finished Before and Finish.
        when (state) {
            0 -> {
                UiUtils.setEnable(beforeBtn, false)
                UiUtils.setEnable(nextBt, true)
                UiUtils.setEnable(pauseBt, false)
                UiUtils.setEnable(continueBt, false)
                UiUtils.setEnable(finishBt, false)
            }

            stateReady -> {
                UiUtils.setEnable(beforeBtn, true)
                UiUtils.setEnable(nextBt, true)
                UiUtils.setEnable(pauseBt, false)
                UiUtils.setEnable(continueBt, false)
                UiUtils.setEnable(finishBt, false)
            }

            stateRunning -> {
                UiUtils.setEnable(beforeBtn, false)
                UiUtils.setEnable(nextBt, false)
                UiUtils.setEnable(pauseBt, true)
                UiUtils.setEnable(continueBt, false)
                UiUtils.setEnable(finishBt, false)
            }

            statePaused -> {
                controlPending = true
                UiUtils.setEnable(beforeBtn, true)
                UiUtils.setEnable(nextBt, false)
                UiUtils.setEnable(pauseBt, false)
                UiUtils.setEnable(continueBt, true)
                UiUtils.setEnable(finishBt, false)
            }

            stateFinished -> {
                UiUtils.setEnable(beforeBtn, true)
                UiUtils.setEnable(nextBt, false)
                UiUtils.setEnable(pauseBt, false)
                UiUtils.setEnable(continueBt, false)
                UiUtils.setEnable(finishBt, true)
            }
        }
        // Runs after the state table, so the first page never allows Before whatever state is
        // passed in.
        if (currentPage == 0) {
            UiUtils.setEnable(beforeBtn, false)
        }
        // The toolbar finish button is enabled unless the session is paused or the last page is
        // shown.
        UiUtils.setEnable(finishBtn, state != statePaused && currentPage != pageCount - 1)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Posts a click to controlModel so the visible control fragment can send its settings.
            // The loading dialog opens even when the device is offline.
            R.id.continueBt -> {
                loadingDialog?.show()
                if (mPresenter.online) {
                    controlPending = true
                    controlModel.setControlData(ControlModel.ControlBean(currentPage, ControlModel.clickType))
                } else {
                    UiUtils.showToast(this, R.string.mqtt_net_error)
                }
            }

            R.id.beforeBtn -> {
                if (mPresenter.online) {
                    loadingDialog?.show()
                    // The previous step: page p shows step p + 1 on other devices, so step p is
                    // sent; on KAMCP101, page p shows step p + 2, so p + 1 is sent.
                    val step = if (UserInfo.device.type == "KAMCP101") currentPage + 1 else currentPage
                    startStep(step)
                } else {
                    UiUtils.showToast(this, R.string.mqtt_net_error)
                }
            }

            R.id.nextBt -> {
                // The step after the one on screen: p + 2 normally, p + 3 on KAMCP101.
                val step = if (UserInfo.device.type == "KAMCP101") currentPage + 3 else currentPage + 2
                if (mPresenter.online) {
                    if (stepFinished) {
                        startStep(step)
                        return
                    }
                    // On other devices page 0 is the material page, so Next starts step 2
                    // directly. On KAMCP101, page 0 is already a recipe step and goes through the
                    // control check.
                    if (currentPage == 0) {
                        if (UserInfo.device.type == "KAMCP101") {
                            startControlStep(step)
                        } else {
                            startStep(step)
                        }
                    } else {
                        startControlStep(step)
                    }
                } else {
                    UiUtils.showToast(this, R.string.mqtt_net_error)
                }
            }

            R.id.pauseBt -> {
                loadingDialog?.show()
                if (mPresenter.online) {
                    // The pause dialog stays up until showCook receives a pause reply or the page
                    // changes.
                    mPresenter.sendPause(deviceType, mac)
                    pauseDialog.show()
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

            R.id.finishBtn -> {
                if (mPresenter.online) {
                    finishDialog.show()
                } else {
                    UiUtils.showToast(this, R.string.mqtt_net_error)
                }
            }

            R.id.moreIv -> {
                menuListView.showPopupWindow(moreIv)
            }

            R.id.backIv -> {
                UiUtils.startActivity(this, DeviceDetailActivity::class.java)
                finish()
            }

            R.id.likeIv -> {
                if (liked) {
                    mPresenter.cancelCollection(UserInfo.device.deviceId, cookId)
                } else {
                    mPresenter.addCollection(UserInfo.device.deviceId, cookId)
                }
            }
        }
    }

    /**
     * On a control page, the fragment is asked through controlModel to send its settings first.
     * Other pages start the given step at once.
     */
    private fun startControlStep(step: Int) {
        val bean = testBean ?: return
        // Step index for the page, with the same offset as onPageSelected. It assumes the current
        // page is not the material page on non-KAMCP101 devices.
        val index = if (UserInfo.device.type == "KAMCP101") currentPage else currentPage -1
        val clickType = bean.data.steps[index].clickType
        if (clickType == 1) {
            controlModel.setControlData(ControlModel.ControlBean(currentPage, ControlModel.clickType))
        } else {
            loadingDialog?.show()
            startStep(step)
        }
    }

    /**
     * Stores the device's online flag, which gates every command button. Going offline returns to
     * the device screen.
     */
    override fun showSwitch(mac: String, online: Boolean) {
        if (this.mac == mac) {
            mPresenter.online = online
            cookOnlineIv.setImageResource(DeviceHelper.getWifiIcon(online))
            if (!online) {
                UiUtils.startActivity(this, DeviceDetailActivity::class.java, "show", false)
                finish()
            }
        }
    }

    override fun showCookAction(mac: String, step: Int, flag: Boolean) {
        if (this.mac == mac) {
            if (flag) {
                // Reports of devices other than KAMCP101 and successful set replies come with true:
                // page = step - 1. KAMCP101 reports come with false: page = step - 2.
                viewPager.setCurrentItem(step - 1)
            } else {
                if (step - 2 != currentPage) {
                    viewPager.setCurrentItem(step - 2)
                }
            }
            // Posted after each step report for this device, whether or not the page changed.
            LiveBus.with("set_tag").post()
        }
    }

    /**
     * 展示上下发菜谱步骤
     */
    private fun startStep(step: Int) {
        // Every step change, forward or back, goes out through this one call, with a step number
        // already mapped from the page.
        mPresenter.sendCookStepWithIndex(deviceType, mac, menuId, key, step)

    }

    /**
     * userTrigger separates the user's own add or cancel, which shows a toast, from the initial
     * state query, which does not.
     */
    private fun setLiked(liked: Boolean, userTrigger: Boolean) {
        this.liked = liked
        val imgRes = if (liked) R.drawable.nav_icon_like_s else R.drawable.nav_icon_like2_n
        likeIv.setImageResource(imgRes)
        if (userTrigger) {
            if (liked) {
                UiUtils.showToast(this, R.string.connection_success)
            } else {
                UiUtils.showToast(this, R.string.connection_failed)
            }
        }
    }

    /**
     * The flag is not used: a successful add always marks the recipe as liked.
     */
    override fun setCookingEnabled(onCollected: Boolean) = setLiked(true, true)

    /**
     * The flag is not used: a successful cancel always marks the recipe as not liked.
     */
    override fun setCookingVisible(onCollected: Boolean) = setLiked(false, true)

    /**
     * Reply to the collection state query, applied without a toast.
     */
    override fun setCookingLoading(present: Boolean) = setLiked(present, false)

    /**
     * Negative steps are dropped; any other step is tagged with the current page for the
     * fragments.
     */
    override fun showCookStep(mac: String, step: Int, success: Boolean) {
        if (this.mac == mac && step >= 0) {
            stepModel.setStep(ChildStepModel.StepStatus(currentPage, step))
        }
    }

    /**
     * Only temperature and time are known here. The other fields are sent as -1, and the last
     * switch value is carried along.
     */
    override fun showCookRange(mac: String, temp: Int, cookTime: Int) {
        if (this.mac == mac) {
            statusModel.setControlData(
                DeviceStatusBean(
                    className, currentPage, temp, -1, -1, -1, cookTime, switchState
                )
            )
        }
    }

    /**
     * Only the first matching report for this device opens BaseCustomActivity until onResume
     * resets the counter.
     */
    override fun showStartResult(mac: String, data: DeviceStartResultBean) {
        if (this.mac == mac && navigateCount == 0) {
            UiUtils.startActivity(this, BaseCustomActivity::class.java, "content", data)
            navigateCount++
        }
    }

    override fun showKneadResult(mac: String, data: KneadBean) {
        if (this.mac == mac && navigateCount == 0) {
            UiUtils.startActivity(this, KneadActivity::class.java, "date", data)
            navigateCount++
        }
    }

    override fun showTimeTemp(mac: String, data: TimeTempBean) {
        if (this.mac == mac && navigateCount == 0) {
            UiUtils.startActivity(this, WashControlActivity::class.java, "time", data.params.cookingTime)
            navigateCount++
        }
    }

    /**
     * Reply to a pause. switchState is always stored, and on success the page is put into the
     * paused state and the pause dialog is marked done.
     */
    override fun showCook(mac: String, cookBean: CookBean, success: Boolean) {
        if (this.mac == mac) {
            switchState = cookBean.params.switch
            if (success) {
                statusModel.setControlData(
                    DeviceStatusBean(
                        className, currentPage, cookBean.params.actualTemp, -1, -1, -1,
                        cookBean.params.cookingTime, -1
                    )
                )
                controlModel.setControlData(ControlModel.ControlBean(currentPage, ControlModel.paustType))
                updateButtons(statePaused)
                pauseDialog.setSuccess(true)
            }
        }
    }

    /**
     * Acts only while a control page is shown. Switch 0 returns to waiting, 1 marks the step
     * running and 2 marks it paused; other values only update switchState.
     */
    override fun showCookResult(mac: String, cookData: CookBean, success: Boolean) {
        // 展示是每个步骤的状态
        if (this@CookingCustomActivity.mac == mac) {
            if (fragmentAdapter.getItem(currentPage) is CustomControlFragment) {
                if (pendingStep >= 0) {
                    stepModel.setStep(ChildStepModel.StepStatus(currentPage, pendingStep))
                }
                if (success) {
                    switchState = cookData.params.switch
                    when (cookData.params.switch) {
                        0 -> {
                            controlModel.setControlData(ControlModel.ControlBean(currentPage, ControlModel.waitType))
                            stepFinished = false
                            if (currentPage == 0) {
                                updateButtons(0)
                            } else if (currentPage == pageCount - 1) {
                                updateButtons(stateFinished)
                            } else {
                                updateButtons(stateReady)
                            }
                        }

                        1 -> {
                            statusModel.setControlData(
                                DeviceStatusBean(
                                    className, currentPage, cookData.params.actualTemp, tempNumList.indexOf(
                                        cookData.params
                                            .temp
                                    ), cookData.params.motorStatus, cookData.params.rotation, cookData.params
                                        .cookingTime, cookData.params.switch
                                )
                            )
                            // A running report closes the skip dialog opened after sending
                            // parameters, and clears pageChanged and controlPending for the new
                            // run.
                            dialog.dismiss()
                            controlModel.setControlData(ControlModel.ControlBean(currentPage, ControlModel.startType))
                            updateButtons(stateRunning)
                            pageChanged = false
                            controlPending = false
                        }

                        2 -> {
                            statusModel.setControlData(
                                DeviceStatusBean(
                                    className, currentPage, cookData.params.actualTemp, tempNumList.indexOf(
                                        cookData.params
                                            .temp
                                    ), cookData.params.motorStatus, cookData.params.rotation, cookData.params
                                        .cookingTime, cookData.params.switch
                                )
                            )
                            controlModel.setControlData(ControlModel.ControlBean(currentPage, ControlModel.paustType))
                            updateButtons(statePaused)
                        }
                    }
                }
            }
        }
    }

    /**
     * Each non-empty list is shown as one comma-joined toast followed by the success or failure
     * text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        if (result.successList.isNotEmpty()) {
            UiUtils.showToast(this, text = result.successList.joinToString(",") + getString(R.string.download_success), duration = 1)
        }
        if (result.errorList.isNotEmpty()) {
            UiUtils.showToast(this, text = result.errorList.joinToString(",") + getString(R.string.download_failed), duration = 1)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val orientation = resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.onSaveInstanceState(outState)
        }
    }

    /**
     * Resetting navigateCount lets a report received after returning open its follow-up screen
     * again, and the work mode is queried afresh.
     */
    override fun onResume() {
        super.onResume()
        navigateCount = 0
        mPresenter.queryWorkMode(UserInfo.device.type, mac)
        StatusBarUtils.setStatusBarColor(this, Color.BLACK, 0F, !StatusBarUtils.isDarkMode())
    }

    /**
     * Undoes initView's attach and EventBus registration, so no callback reaches a destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Holds the activity for the Kodein binding factories (ControlModelProvider, MenuListViewFactory ...).
     */
    class Providers(val activity: CookingCustomActivity)
}
