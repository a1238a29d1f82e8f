/*
 * Runs a step-by-step cooking session for one device. It parses the recipe JSON from the intent,
 * builds one pager page per recipe step, and keeps a parameter list that the presenter sends to
 * the device. Page changes and button clicks rebuild that list from the intent's initial
 * parameters plus the current step's properties. They then patch keys such as start_pause,
 * cook_time_s and cookbook_step before sending. Device reports come back through the view
 * callbacks, are filtered by the stored mac, and reach the step fragments through ControlModel
 * (start, pause, finish signals) and SingleDeviceStatusModel (parameters, time, temperature).
 */
package com.pelralia.lexy.ui.activity.single

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import cn.iwgang.countdownview.CountdownView
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.MenuListView
import com.pelralia.lexy.common.dialog.NoButtonDialog
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.common.dialog.RemindSkipDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mqtt.model.CookControlBean
import com.pelralia.lexy.mqtt.model.CurrentTempBean
import com.pelralia.lexy.mqtt.model.DeviceControlBean
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mqtt.model.ParamBean
import com.pelralia.lexy.mqtt.model.TimeTempBean
import app.view.cook.CookControlView
import com.pelralia.lexy.mvp.model.ControlModel
import com.pelralia.lexy.mvp.model.bean.MenuPositionBean
import com.pelralia.lexy.mvp.model.bean.SingleMenuDetailBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.standradization.SingleDeviceStatusModel
import com.pelralia.lexy.mvp.presenter.single.SingleCookDetailPresenter
import com.pelralia.lexy.ui.adapter.CookFragmentAdapter
import com.pelralia.lexy.ui.fragment.ControlFragment
import com.pelralia.lexy.ui.fragment.single.SingleControlFragment
import com.pelralia.lexy.ui.fragment.single.SingleDescribeFragment
import com.pelralia.lexy.ui.fragment.single.SingleFinishFragment
import app.common.DeviceHelper
import app.common.MqttManager
import app.common.ToastHelper
import app.util.UiUtils
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_cooking.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import java.util.ArrayList
import kotlin.properties.Delegates

class SingleCookingActivity : BaseActivity(), View.OnClickListener, CookControlView {

    /**
     * Every binding is a singleton inside this activity's lazy container, so each dialog, model
     * and presenter is built on first access and then reused; with allowSilentOverride=false a
     * second binding of the same type and tag fails instead of replacing the first.
     */
    override val kodein: Kodein =Kodein.lazy(allowSilentOverride=false, init = {
        bind<Gson>() with singleton {
            Gson()
        }
        bind<ControlModel>() with singleton {
            // The model comes from the activity-scoped provider, so anything else asking this
            // activity's provider for ControlModel gets this same instance.
            ViewModelProviders.of(this@SingleCookingActivity).get(ControlModel::class.java)
        }
        bind<RemindSkipDialog>() with singleton {
            RemindSkipDialog(this@SingleCookingActivity)
        }
        bind<SingleDeviceStatusModel>() with singleton {
            ViewModelProviders.of(this@SingleCookingActivity).get(SingleDeviceStatusModel::class.java)
        }
        bind<MenuListView>() with singleton {
            MenuListView(this@SingleCookingActivity)
        }
        bind<NoButtonDialog>("pause") with singleton {
            NoButtonDialog(this@SingleCookingActivity,getString(R.string.pause_msg),true)
        }
        bind<NoButtonDialog>("complete") with singleton {
            NoButtonDialog(this@SingleCookingActivity,getString(R.string.complete_msg),true)
        }
        bind<RemindTwoButtonDialog>() with singleton {
            RemindTwoButtonDialog(this@SingleCookingActivity,getString(R.string.cooking_finish_msg), "")
        }
        bind<NoButtonDialog>("end") with singleton {
            NoButtonDialog(this@SingleCookingActivity,getString(R.string.finish_cooking_msg),true)
        }
        bind<SingleCookDetailPresenter>() with singleton {
            SingleCookDetailPresenter(this@SingleCookingActivity)
        }
    })

    private val gson: Gson by instance()

    private val controlModel: ControlModel by instance()

    private val statusModel: SingleDeviceStatusModel by instance()

    private val menuListView: MenuListView by instance()

    private val dialog: RemindSkipDialog by instance()

    /**
     * The three NoButtonDialog instances share a type and are told apart only by the tags "pause",
     * "complete" and "end".
     */
    private val pauseDialog: NoButtonDialog by instance("pause")

    private val completeDialog: NoButtonDialog by instance("complete")

    private val endDialog: NoButtonDialog by instance("end")

    private val finishDialog: RemindTwoButtonDialog by instance()

    /**
     * The menu entry picked by position.menuPosition; like stepInfoList and fragmentAdapter it is
     * a notNull delegate, so reading it before initView assigns it throws IllegalStateException.
     */
    private var data: SingleMenuDetailBean.DataBean by Delegates.notNull()
    private var stepInfoList: List<SingleMenuDetailBean.StepsBean> by Delegates.notNull()

    private var fragmentAdapter: CookFragmentAdapter by Delegates.notNull()

    private val mPresenter: SingleCookDetailPresenter by instance()

    /**
     * The outgoing command payload: mergeParams rebuilds it, updateParam patches single keys, and
     * sendParams sends it whole; the same list object is also handed to the status model.
     */
    private var paramList = ArrayList<ParamBean>()

    /**
     * Parameters from the "data" extra; every merge starts from these.
     */
    private var initialParams = ArrayList<ParamBean>()

    /**
     * The current step's properties, or the latest list from the status model; sendStartPause
     * merges these for every status except 2.
     */
    private var currentParams = ArrayList<ParamBean>()

    private var position: MenuPositionBean = MenuPositionBean()

    //当前类名
    private val className = SingleCookingActivity::class.java.simpleName

    /**
     * Raw recipe JSON, kept so the menu screens opened from the popup can parse it again.
     */
    private var content  = ""

    private var mac =""

    private var productId =""

    private var menuId=""

    //当前步骤
    private var currentStep = 1

    /**
     * Counts built pages, which matches stepInfoList.size only when every step type is 0, 1 or 2.
     */
    private var totalSteps = 0

    /**
     * Set on every page selection and cleared only when the device reports state 1; while it is
     * true, a finish signal from ControlModel does not open the completion dialog.
     */
    private var pageChanged = false

    /**
     * Set when a finish signal arrives for the current cooking page; while true, the next button
     * skips asking the control page and moves on directly.
     */
    private var finishRequested = false

    private var isLiked = false

    private var currentTemp = 0

    private var restTimeS = 0

    /**
     * Last start_pause value reported by the device; -1 until the first report.
     */
    private var startPauseState = -1

    /**
     * Button layouts used by updateButtons: A free navigation, B running, C paused, D last page;
     * the literal 0 is the first-page layout.
     */
    private val modeA = 1

    private val modeB = 2

    private val modeC = 3

    private val modeD = 4


    override fun getLayoutId(): Int  = R.layout.activity_cooking

    override fun initView() {
        mPresenter.attachView(this)
        // mac and productId are copied once here; every device callback compares its mac argument
        // against this copy.
        mac = UserInfo.device.mac
        productId = UserInfo.device.productId
        UserInfo.device.let {
            mPresenter.subscribeSysTopic("/laike/%1s/%2s/json/SER/APP/online",it.productId,it.mac)
        }
        mPresenter.queryWorkMode(productId,mac)
        content = intent.getStringExtra("content")?:""
        // The caller must supply the "data" and "position" extras; a missing one makes these
        // non-null casts throw.
        initialParams = intent.getSerializableExtra("data") as ArrayList<ParamBean>
        position = intent.getSerializableExtra("position") as MenuPositionBean
        data = gson.fromJson(content, SingleMenuDetailBean::class.java).data[position.menuPosition]
        val weightData = data.measures[position.weightPosition]
        stepInfoList = weightData.steps
        mTitleTv.setText(R.string.cooking)
        menuId = data.parentMenu.menuId
        // 初始化数据
        val fragmentList = ArrayList<Fragment>()

        //根据步骤数创建Fragment列表
        val stepCount = stepInfoList.size

        stepInfoList.forEach {
            // Type 0 becomes a description page, 1 a control page and 2 a finish page; a step of
            // any other type gets no page, which shifts later pages against stepInfoList indexes.
            when (it.stepsType) {
                //普通步骤
                0 -> {
                    val step = it.stepsStep
                    val fragment = SingleDescribeFragment()
                    val bundle = Bundle()
                    bundle.putSerializable("content", it)
                    fragment.arguments = bundle
                    // maxSteps and stepTotal use the step count, not the number of pages built.
                    fragment.maxSteps = stepCount
                    fragment.dishName = data.parentMenu.name?:""
                    fragmentList.add(fragment)
                }
                // 烹饪步骤
                1 -> {
                    val step = it.stepsStep
                    val fragment = SingleControlFragment()
                    val bundle = Bundle()
                    bundle.putSerializable("content", it)
                    fragment.arguments = bundle
                    // position is the step's own stepsStep value, not its list index.
                    fragment.position = step
                    fragment.stepTotal = stepCount
                    fragment.dishName = data.parentMenu.name?:""
                    // Control pages start idle with temperature 0 until the device reports.
                    fragment.stepState = 0
                    fragment.actualTemp = 0
                    fragmentList.add(fragment)
                }
                // 完成页
                2 -> {
                    val step = it.stepsStep
                    val fragment = SingleFinishFragment()
                    val bundle = Bundle()
                    bundle.putSerializable("content", it)
                    fragment.arguments = bundle
                    fragmentList.add(fragment)
                }
            }
        }
        //总步骤数
        totalSteps = fragmentList.size
        //加入Viewpager中
        fragmentAdapter = CookFragmentAdapter(supportFragmentManager, fragmentList)
        viewPager.adapter = fragmentAdapter
        // A limit equal to the page count keeps every page instantiated, which the pause handler
        // relies on when it reads the countdown view of the current page.
        viewPager.offscreenPageLimit = fragmentList.size
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Rebuilds paramList for the new step, closes open prompts and picks a button layout:
            // with 5 steps, index 0 gives layout 0, index 4 gives modeD, and index 2 with
            // stepsType 1 gives modeA and clears finishRequested.
            override fun onPageSelected(position: Int) {
                //+1 使其与实际步骤一致
                currentStep = position + 1
                currentParams = buildStepParams(currentStep)
                mergeParams(currentParams)
                if (completeDialog.isShowing)
                    completeDialog.dismiss()
                if (pauseDialog.isShowing)
                    pauseDialog.dismiss()
                if (dialog.isShowing)
                    dialog.dismiss()
                pageChanged = true
                if (position == 0) {
                    updateButtons(0)
                } else if (position == stepInfoList.size - 1) {
                    updateButtons(modeD)
                } else {
                    val type = stepInfoList[currentStep - 1].stepsType
                    when (type) {
                        0 -> {
                            updateButtons(modeA)
                            pageChanged = true
                        }
                        1 -> {
                            updateButtons(modeA)
                            finishRequested = false
                            pageChanged = true
                        }
                        2 -> {
                            updateButtons(modeD)
                            pageChanged = true
                        }
                    }
                }
            }
        })
        // Acts only when the current page is a ControlFragment, no page change has happened since
        // the device last reported running, and the signal is finishType; it then shows the
        // completion prompt and lets next advance directly.
        controlModel.control.observe(this, Observer {
            //如果Viewpager 滑动当前位置的类型是烹饪步骤，显示完成弹窗
            val step = fragmentAdapter.getItem(currentStep - 1)
            if (step is ControlFragment) {
                if (!pageChanged && it != null && it.controlType == ControlModel.finishType) {
                    completeDialog.show()
                    finishRequested = true
                    updateButtons(0)
                }
            }
        })
        statusModel.getControl().observe(this, Observer {
            it?.let {
                // Posts tagged with this class name come from sendCookParamsFrom and
                // showCurrentTemp; skipping them keeps the activity's own updates from echoing
                // back as start commands.
                if (it.className != className) {
                    // The list is turned into a set-message JSON and read back as
                    // DeviceControlBean only to get typed values for the checks below.
                    val json = MqttManager.buildSetMessage(it.list)
                    val bean = gson.fromJson(json, DeviceControlBean::class.java)
                    // Start is refused with zero cook time, or with both motor mode and
                    // temperature level at 0.
                    if (bean.data.params.cookTimeS == 0)
                        UiUtils.showToast(
                            this@SingleCookingActivity,
                            R.string.time_null_error
                        )
                    else if (bean.data.params.motorMode ==0 && bean.data.params.cookTempEnum == 0)
                        UiUtils.showToast(
                            this@SingleCookingActivity,
                            R.string.set_gears_temp
                        )
                    else {
                        currentParams = it.list
                        mergeParams(it.list)
                        // Marks start_pause 1 with the requested time without sending, so the
                        // single sendParams call below carries both the new parameters and the
                        // start flag.
                        sendStartPause(1, bean.data.params.cookTimeS, false)
                        sendParams()
                        dialog.show()
                    }
                }
            }
        })
        // Skip confirmed: the current step is marked stopped, paramList moves to the next step's
        // properties, and the result is sent in one message.
        dialog.setListenr{
            sendStartPause(0, sendNow = false)
            moveToStep(currentStep+1)
            sendParams()
        }
        mPresenter.queryCollectionState(UserInfo.device.deviceId,menuId)
        // When the caller passes the device's current state, the pager jumps to cookbook_step
        // (step 3 selects index 2) and the state is replayed as a device report; the page change
        // runs onPageSelected first, so currentStep is already updated.
        var data = intent.getSerializableExtra("current_data")
        if (data is CookControlBean){
            val step = data.data.params.cookbook_step
            viewPager.currentItem = step - 1
            restTimeS = data.data.params.rest_time_s
            currentTemp = data.data.params.current_temp
            showCookControl(mac,data)
        }
        // Confirming finish shows the end dialog and sends start_pause 4 at once.
        finishDialog.setOnDialogButtonClickListener(object :
            RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                endDialog.show()
                sendStartPause(4)
            }
        })
    }

    override fun onRetry() {

    }

    override fun start() {

    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun showError(msg: String, code: Int) {
        // A negative code means the request did not reach the server; other codes are mapped to
        // server messages.
        if (code < 0)
            UiUtils.showToast(this,R.string.net_error)
        else ToastHelper.showErrorMessage(this@SingleCookingActivity, code)
    }

    /**
     * These view callbacks carry the collection state: setRefreshing only redraws the like icon,
     * while setResetEnabled and setStartEnabled report a failed or successful change with a toast.
     */
    override fun setRefreshing(rf:Boolean) {
        setLikeState(rf,false)
    }

    override fun setPowerEnabled(enabled: Boolean) {

    }

    override fun setResetEnabled(enabled: Boolean) {
        setLikeState(false,true)
    }

    override fun setStartEnabled(enabled: Boolean) {
        setLikeState(true,true)
    }

    override fun setPauseEnabled(enabled: Boolean) {

    }

    /**
     * For this device it closes every prompt, returns to free navigation and posts resetType for
     * the current step.
     */
    override fun showDeviceName(mac: String) {
        if (this.mac == mac){
            if (finishDialog.isShowing)
                finishDialog.dismiss()
            if (pauseDialog.isShowing)
                pauseDialog.dismiss()
            if (endDialog.isShowing)
                endDialog.dismiss()
            if (completeDialog.isShowing)
                completeDialog.dismiss()
            updateButtons(modeA)
            controlModel.setControlData(ControlModel.ControlBean(currentStep, ControlModel.resetType))
        }
    }

    override fun showProgress(mac:String, state: Int, step: Int) {
        if (this.mac == mac) {
            mPresenter.state = state
            // State 0 means the device is no longer cooking, so the session screen gives way to
            // the device detail screen.
            if (state == 0) {
                UiUtils.startActivity(this, SingleDeviceDetailActivity::class.java)
                finish()
            }
            mPresenter.state = state
        }
    }

    /**
     * Ignored unless the current page is a SingleControlFragment. The start_pause key is parsed as
     * an integer: 1 reloads the step parameters, pushes the reported values to the fragments and
     * shows the running layout; 2 does the same in the paused layout; 0 posts waitType and picks
     * the last-page or free layout.
     */
    override fun showCookControl(mac: String , data: CookControlBean) {
        if (this.mac == mac) {
            val step = fragmentAdapter.getItem(currentStep - 1)
            if (step is SingleControlFragment) {
                val params = data.data.params
                val state = Integer.parseInt(params.start_pause.key)
                startPauseState = state
                when (state) {
                    1 -> {
                        currentParams = buildStepParams(currentStep)
                        mergeParams(currentParams)
                        updateParam("start_pause", startPauseState.toString())
                        sendCookParamsFrom(params)
                        dialog.dismiss()
                        controlModel.setControlData(
                            ControlModel.ControlBean(
                                currentStep,
                                ControlModel.startType
                            )
                        )
                        updateButtons(modeB)
                        // Clearing the flag re-arms the completion prompt for this step.
                        pageChanged = false
                    }
                    2 -> {
                        updateParam("start_pause", state.toString())
                        sendCookParamsFrom(params)
                        controlModel.setControlData(
                            ControlModel.ControlBean(
                                currentStep,
                                ControlModel.paustType
                            )
                        )
                        updateButtons(modeC)
                    }
                    0 -> {
                        controlModel.setControlData(
                            ControlModel.ControlBean(
                                currentStep,
                                ControlModel.waitType
                            )
                        )
                        finishRequested = false
                        when (currentStep) {
                            0 -> updateButtons(0)
                            // Only the step equal to totalSteps gets the last-page layout here.
                            totalSteps -> updateButtons(modeD)
                            else -> updateButtons(modeA)
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the reported temperature level, motor mode and cook time into paramList, only for
     * keys it already holds. The result is posted tagged with this class name, so this activity's
     * own status observer skips it.
     */
    private fun sendCookParamsFrom(params: CookControlBean.ParamsBean) {
        updateParam("cook_temp_enum", params.cook_temp_enum.key.toString())
        updateParam("motor_mode", params.motor_mode.key.toString())
        updateParam("cook_time_s", params.cook_time_s.toString())
        statusModel.setControlData(
            SingleDeviceStatusModel.DataControlBean(
                className,
                paramList,
                currentStep,
                TimeTempBean.ParamsBean(currentTemp,restTimeS)
            )
        )
    }

    /**
     * Temperature, remaining time and cook_time_s are stored for any mac; only the post to the
     * fragments is limited to this device.
     */
    override fun showCurrentTemp(mac: String,  data: CurrentTempBean) {
        currentTemp = data.data.params.currentTemp
        restTimeS = data.data.params.restTimeS
        updateParam("cook_time_s", restTimeS.toString())
        if (this.mac == mac)
        statusModel.setControlData(
            SingleDeviceStatusModel.DataControlBean(
                className,
                paramList,
                currentStep,
                TimeTempBean.ParamsBean(currentTemp, restTimeS)
            )
        )
    }

    /**
     * The reported value is taken as a 1-based step, so step 4 selects page index 3 when it
     * differs from currentStep.
     */
    override fun showTempLevel(mac:String, data: Int) {
        if (mac == this.mac) {
        if (currentStep != data)
        viewPager.currentItem = data - 1
        }
    }

    private fun setLikeState(liked: Boolean, showToast: Boolean) {
        isLiked = liked
        val icon = if (liked) R.drawable.nav_icon_like_s else R.drawable.nav_icon_like2_n
        likeIv.setImageResource(icon)
        if (showToast) {
            if (liked)
                UiUtils.showToast(this, R.string.connection_success)
            else UiUtils.showToast(this, R.string.connection_failed)
        }
    }

    override fun showSingleMenuDetail(
        data: SingleMenuDetailBean,
        jsonString: String
    ) {

    }

    override fun showSwitch(mac:String,online: Boolean) {
        if (this.mac == mac) {
        // The online flag stored here gates every navigation and control button; going offline
        // leaves for the device detail screen.
        mPresenter.online = online
        val icon = DeviceHelper.getWifiIcon(online)
        cookOnlineIv.setImageResource(icon)
        if (!online){
            UiUtils.startActivity(this, SingleDeviceDetailActivity::class.java)
            finish()
        }
        }
    }

    override fun showMessage(mac: String) {
        if (this.mac == mac){
        UiUtils.startActivity(this, SingleDeviceDetailActivity::class.java)
        finish()
        }
    }

    /**
     * After the layout table, two rules apply on top: the previous button is always off on step 1,
     * and finishBtn is on unless paused or on the last step; with modeD on step 5 of 5, finishBt
     * is enabled but finishBtn is not.
     */
    private fun updateButtons(mode: Int) {
        when (mode) {
            modeA -> {
                UiUtils.setViewEnabled(beforeBtn, true)
                UiUtils.setViewEnabled(nextBt, true)
                UiUtils.setViewEnabled(pauseBt, false)
                UiUtils.setViewEnabled(continueBt, false)
                UiUtils.setViewEnabled(finishBt, false)
            }
            modeB -> {
                UiUtils.setViewEnabled(beforeBtn, false)
                UiUtils.setViewEnabled(nextBt, false)
                UiUtils.setViewEnabled(pauseBt, true)
                UiUtils.setViewEnabled(continueBt, false)
                UiUtils.setViewEnabled(finishBt, false)
            }
            modeC -> {
                UiUtils.setViewEnabled(beforeBtn, true)
                UiUtils.setViewEnabled(nextBt, false)
                UiUtils.setViewEnabled(pauseBt, false)
                UiUtils.setViewEnabled(continueBt, true)
                UiUtils.setViewEnabled(finishBt, false)
            }
            modeD -> {
                UiUtils.setViewEnabled(beforeBtn, true)
                UiUtils.setViewEnabled(nextBt, false)
                UiUtils.setViewEnabled(pauseBt, false)
                UiUtils.setViewEnabled(continueBt, false)
                UiUtils.setViewEnabled(finishBt, true)
            }
            0 -> {
                UiUtils.setViewEnabled(beforeBtn, false)
                UiUtils.setViewEnabled(nextBt, true)
                UiUtils.setViewEnabled(pauseBt, false)
                UiUtils.setViewEnabled(continueBt, false)
                UiUtils.setViewEnabled(finishBt, false)
            }
        }
        if (currentStep <= 1) {
            UiUtils.setViewEnabled(beforeBtn, false)
        }
        val enabled = mode != modeC && currentStep != totalSteps
        UiUtils.setViewEnabled(finishBtn, enabled)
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
        // finishBtn uses the single-click listener while the other buttons take plain clicks; both
        // finish ids lead to the same confirmation.
        UiUtils.setSingleClickListener(finishBtn, this)
        menuListView.setMenuListClickListener {
            // Menu item 1 opens the preparation screen; every other item opens the info screen
            // with its index as "type".
            if (it != 1) {
                val intent = Intent(this, SingleMenuInfoActivity::class.java)
                intent.putExtra("type", it)
                intent.putExtra("content", content)
                intent.putExtra("position", position)
                startActivity(intent)
            } else {
                val intent = Intent(this, SinglePrepareShowActivity::class.java)
                intent.putExtra("content", content)
                intent.putExtra("position", position)
                startActivity(intent)
            }
        }
    }

    /**
     * Sends the whole paramList, not just the changed keys.
     */
    private fun sendParams() {
        mPresenter.sendCookParams(mac, productId,paramList)
    }

    /**
     * Pause (status 2) merges an empty step list, so only initialParams plus start_pause and time
     * are left; other statuses merge currentParams. The default cookTime of -1 skips the time
     * update; with sendNow false the caller sends later.
     */
    private fun sendStartPause(controlStatus: Int,cookTime:Int = -1,sendNow:Boolean=true) {
        if (controlStatus == 2) {
            val params = ArrayList<ParamBean>()
            mergeParams(params)
        }else
        mergeParams(currentParams)
        // updateParam changes only keys already present, so start_pause is written only if the
        // merged list contains it.
        updateParam("start_pause", controlStatus.toString())
        if (cookTime > 0)
            updateParam("cook_time_s", cookTime.toString())
        if(sendNow)
            sendParams()
    }

    /**
     * Treats the rejected command as a pause: the control page's countdown total becomes the
     * reported cook time, pauseType is posted, the paused layout is shown and the pause dialog is
     * marked successful.
     */
    override fun showCookControlError(mac: String,  data: CookControlBean) {
        SingleDeviceStatusModel.DataControlBean(
            className,
            paramList,
            currentStep,
            TimeTempBean.ParamsBean(currentTemp, restTimeS)
        )
        val item = fragmentAdapter.getItem(currentStep - 1)
        if (item is SingleControlFragment)
            item.countdownTotal = data.data.params.cook_time_s
        controlModel.setControlData(
            ControlModel.ControlBean(
                currentStep,
                ControlModel.paustType
            )
        )
        updateButtons(modeC)
        pauseDialog.setSuccess(true)
    }

    /**
     * step is 1-based; 0 or a value above stepInfoList.size throws IndexOutOfBoundsException. Each
     * property becomes a ParamBean with its value as a string.
     */
    private fun buildStepParams(step: Int): ArrayList<ParamBean> {
        val stepBean = stepInfoList[step - 1]
        val properties = ArrayList<ParamBean>()
        stepBean.propertyList.forEach {
            val bean = ParamBean(it.identify, it.value.toString(), 1)
            properties.add(bean)
        }
        return properties
    }

    /**
     * Rebuilds paramList as initialParams followed by the step params, then every entry sharing a
     * name with a step param is replaced by it: initial [motor_mode=0, cook_time_s=0] with step
     * [cook_time_s=60] ends as [motor_mode=0, cook_time_s=60, cook_time_s=60].
     */
    private fun mergeParams(stepParams: ArrayList<ParamBean>) {
        paramList.clear()
        paramList.addAll(initialParams)
        paramList.addAll(stepParams)
        for (it in stepParams) {
            if (paramList.contains(it)) {
                replaceParam(it)
            } else {
                paramList.add(it)
            }
        }
    }

    /**
     * Replaces every entry with the same name, so duplicate names all end up pointing at the same
     * object.
     */
    private fun replaceParam(param: ParamBean) {
        val listSize = paramList.size
        for (pos in 0 until listSize) {
            val element = paramList[pos]
            if (param.name == element.name) {
                paramList[pos] = param
            }
        }
    }

    private fun updateParam(key: String, value: String) {
        val element = paramList.find { it.name == key }
        element?.let {
            // The value is set on the object itself, which is the same instance held in
            // initialParams or the step list it came from, so the change carries into later
            // merges.
            it.value = value
            replaceParam(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes only the remaining time and current temperature; the answer arrives through
        // showCurrentTemp.
        mPresenter.queryStatus(productId,mac,mPresenter.buildQueryJson(listOf("rest_time_s","current_temp")))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.onSaveInstanceState(outState)
        }
    }

    override fun onFinish() {
        finish()
    }

    override fun showLoading(msg: Boolean) {

    }

    override fun onStart() {
        super.onStart()
        // Events are received only between onStart and onStop; onStop also closes the four status
        // dialogs but not the skip dialog.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
        if (finishDialog.isShowing)
            finishDialog.dismiss()
        if (pauseDialog.isShowing)
            pauseDialog.dismiss()
        if (endDialog.isShowing)
            endDialog.dismiss()
        if (completeDialog.isShowing)
            completeDialog.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Changes only paramList, not the pager. Direction alone picks the properties: from step 3,
     * moving to 4 loads step 4 and moving to 2 loads step 2. Moving back from step 1 would read
     * index -1, and updateButtons keeps beforeBtn disabled there.
     */
    private fun moveToStep(step: Int) {
        if (step <= stepInfoList.size) {
            val stepParams = if (step > currentStep)
                buildStepParams(currentStep + 1)
            else buildStepParams(currentStep - 1)
            mergeParams(stepParams)
            // cookbook_step carries the target step to the device with the next sendParams.
            updateParam("cookbook_step", step.toString())
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.moreIv -> {
                menuListView.showPopupWindow(moreIv)
            }
            R.id.likeIv -> {
                if (isLiked) {
                    mPresenter.cancelCollection3(UserInfo.device.deviceId,menuId)
                } else {
                    mPresenter.addCollection(UserInfo.device.deviceId,menuId)
                }
            }
            R.id.backIv -> {
                UiUtils.startActivity(this, SingleDeviceDetailActivity::class.java)
                finish()
            }
            R.id.nextBt -> {
                val nextStep = currentStep + 1
                // Every navigation and control button first checks the presenter's online flag and
                // otherwise only shows a network toast.
                if (mPresenter.online) {
                    //当前烹饪步骤已完成时，直接进入下一步
                    if (finishRequested) {
                        moveToStep(nextStep)
                        sendParams()
                    } else {
                        //当前步骤
                        val type = (data.measures[position.weightPosition] as SingleMenuDetailBean.MeasuresBean)
                            .steps[currentStep - 1].stepsType
                        //烹饪步骤交给控制页处理，其他步骤直接进入下一步
                        if (type == 1)
                            controlModel.setControlData(
                                ControlModel.ControlBean(currentStep, ControlModel.clickType)
                            )
                        else {
                            sendStartPause(0, sendNow = false)
                            moveToStep(nextStep)
                            sendParams()
                        }
                    }
                } else {
                    UiUtils.showToast(this, R.string.mqtt_net_error)
                }
            }
            R.id.beforeBtn -> {
                if (mPresenter.online) {
                    val previous = currentStep - 1
                    sendStartPause(0, sendNow = false)
                    moveToStep(previous)
                    sendParams()
                } else {
                    UiUtils.showToast(this, R.string.mqtt_net_error)
                }
            }
            R.id.pauseBt -> {
                if (mPresenter.online) {
                    val frag = fragmentAdapter.getItem(currentStep - 1)
                    if (frag is SingleControlFragment) {
                        // The countdown's remaining milliseconds are truncated to whole seconds:
                        // 90500 ms sends 90.
                        val countTv = frag.requireView()
                            .findViewById<CountdownView>(R.id.countDownView)
                        sendStartPause(
                            2, (countTv.remainTime / 1000).toInt()
                        )
                        pauseDialog.show()
                    }
                } else {
                    UiUtils.showToast(this, R.string.mqtt_net_error)
                }
            }
            R.id.continueBt -> {
                if (mPresenter.online) {
                    // Marks start_pause 1 without sending; the control page reacts to clickType.
                    sendStartPause(controlStatus = 1, sendNow = false)
                    controlModel.setControlData(ControlModel.ControlBean(currentStep, ControlModel.clickType))
                } else {
                    UiUtils.showToast(this, R.string.mqtt_net_error)
                }
            }
            R.id.finishBt, R.id.finishBtn -> {
                if (mPresenter.online) {
                    finishDialog.show()
                }else{
                    UiUtils.showToast(this, R.string.mqtt_net_error)
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // Back goes to the device detail screen with "show" set to false instead of the
            // default back behavior.
            UiUtils.startActivity(this, SingleDeviceDetailActivity::class.java,"show",false)
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // Each non-empty list becomes one toast of names joined by commas, followed by the success
        // or failure text.
        if (event.successList.isNotEmpty()) {
            val text = event.successList.joinToString(",") + getString(R.string.download_success)
            UiUtils.showToast(this, 0, text, 1)
        }
        if (event.errorList.isNotEmpty()) {
            val text = event.errorList.joinToString(",") + getString(R.string.download_failed)
            UiUtils.showToast(this, 0, text, 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        val tip = formatUpdateResult(event)
        RemindDialog(this, tip).show()
    }
    /**
     * Any String posted on the bus is treated as a lost connection: it shows a toast and opens the
     * device detail screen, but this activity is not finished here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loseConnect(event: String) {
        UiUtils.showToast(this, R.string.net_error_msg)
        UiUtils.startActivity(this@SingleCookingActivity, SingleDeviceDetailActivity::class.java)
    }
}
