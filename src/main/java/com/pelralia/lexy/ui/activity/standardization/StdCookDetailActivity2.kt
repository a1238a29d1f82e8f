/*
 * Shows one recipe's detail screen for the current device and lets the user start cooking it or
 * open other device pages. initView attaches the screen to CookDetailPresenter and asks it for
 * device state, the recipe detail and the second page, and the presenter answers through the
 * StdSecondDetailView callbacks (showOtherMenu, showSecondMessage, showSecondDetail,
 * showSecondPropertyView, showProgress). Device state is kept in deviceState and mirrored into the
 * presenter, so a tap on the cook area can pick a confirmation dialog or a toast. Each property
 * change is wrapped in a StdSetBean and sent through mPresenter.sendSetting with the device's
 * productId and mac.
 */
package com.pelralia.lexy.ui.activity.standardization

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.common.dialog.StdInputBottomDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mqtt.model.standardization.StdSetBean
import app.view.standard.StdSecondDetailView
import com.pelralia.lexy.mvp.model.bean.TestBean
import com.pelralia.lexy.mvp.model.bean.TopInfo
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.standradization.StdCustomerConfig
import com.pelralia.lexy.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.lexy.mvp.model.bean.standradization.StdProperty
import com.pelralia.lexy.mvp.model.bean.standradization.StdSecondDetailBean
import app.cook.presenter.CookDetailPresenter
import com.pelralia.lexy.mvp.presenter.standradization.loadSecondPage
import com.pelralia.lexy.mvp.presenter.standradization.querySecondDetail
import com.pelralia.lexy.mvp.presenter.standradization.showSecondPropertyView
import com.pelralia.lexy.ui.activity.ShortcutSureActivity
import com.pelralia.lexy.ui.adapter.standradization.StdDishStepAdapter
import app.common.DeviceHelper
import com.pelralia.lexy.utils.ErrorCodeUtils
import app.common.PropertyUtils
import app.common.StatusBarUtils
import app.common.ext.adjustWindow
import app.util.UiUtils.decodeBase64
import app.util.UiUtils.jsonToMap
import app.util.UiUtils.setVisible as setViewVisible
import app.util.UiUtils.startActivity
import app.util.UiUtils.startActivity as startActivityMap
import app.util.UiUtils.startActivity as startActivityWithExtra
import app.util.UiUtils.showToast as toast
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_std_cook_detail2.*
import org.byteam.superadapter.IMulItemViewType
import org.byteam.superadapter.SimpleMulItemViewType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Screen and click handler in one object; the Kodein container below builds its presenter, both
 * dialogs and the step view-type selector lazily on first use.
 */
class StdCookDetailActivity2 : BaseActivity(), View.OnClickListener, StdSecondDetailView {

    private var isLiked = false
    private var isShortcut = false//shortcut指令
    private var menuId = ""
    private var productName = ""
    // 底部操作栏显示设置
    private var showBottomBar: Boolean = true
    /**
     * Tag that separates the shortcut confirmation dialog from the common one, since both are
     * bound to the same type.
     */
    private val shortcutTag: String = "shortcut"
    private val commonTag: String = "common"
    /**
     * Each binding is a singleton within this activity's own container, so repeated lookups return
     * the same dialog and the same presenter.
     */
    override val kodein: Kodein = Kodein {
        bind<CookDetailPresenter>() with singleton { CookDetailPresenter(this@StdCookDetailActivity2) }
        bind<RemindTwoButtonDialog>(tag = shortcutTag) with singleton { RemindTwoButtonDialog(
            this@StdCookDetailActivity2,getString(R.string.cook_sure_msg),
            getString(R.string.cook_sure_msg_title)
        ).apply {
            this.setSure(getString(R.string.affirm))
        } }
        bind<RemindTwoButtonDialog>(tag = commonTag) with singleton { RemindTwoButtonDialog(
            this@StdCookDetailActivity2,getString(R.string.cook_sure_attention),getString(R.string.sure_to_cook_msg)
        ).apply {
            this.setSure(getString(R.string.affirm))
        } }
        // Gives the step adapter a header layout for position 0 and a step layout for every other
        // position.
        bind<IMulItemViewType<TestBean.Data.Step>>() with singleton { StepViewTypeSelector() }
    }
    private val mPresenter: CookDetailPresenter by instance()
    private val mDialog: RemindTwoButtonDialog by instance<RemindTwoButtonDialog>(tag = shortcutTag)
    private val normalDialog: RemindTwoButtonDialog by instance<RemindTwoButtonDialog>(tag = commonTag)
    private val mulItemViewType: IMulItemViewType<TestBean.Data.Step> by instance()
    private var mac = ""
    private var detailId = ""
    /**
     * Id of the second page received in showSecondMessage; stays empty until then, which keeps the
     * cook area from opening any dialog.
     */
    private var secondPageId = ""

    /**
     * Receives events only between onStart and onStop, when this screen is registered with
     * EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        if (event.successList.isNotEmpty()) {
            // Joins the names with commas, so a success list of "A" and "B" shows "A,B" followed
            // by the download_success text.
            toast(msg = event.successList.joinToString(",") + getString(R.string.download_success), duration = 1)
        }
        if (event.errorList.isNotEmpty()) {
            toast(msg = event.errorList.joinToString(",") + getString(R.string.download_failed), duration = 1)
        }
    }

    /**
     * Back closes the screen, the like icon toggles collection, and the cook area checks
     * connection and device state before asking for confirmation.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackIv -> this.finish()
            R.id.likeIv -> {
                // isLiked is kept in step with the icon by updateLikeIcon, so the tap undoes
                // whatever state is currently shown.
                if (isLiked){
                    mPresenter.cancelCollection(UserInfo.device.deviceId,detailId)
                }else{//收藏
                    mPresenter.collect(UserInfo.device.deviceId,detailId)
                }
            }
            R.id.cl_second -> {
                // Offline is checked first, so no dialog or state toast appears while the
                // connection is down.
                if(!mPresenter.online){
                    toast(R.string.mqtt_net_error)
                    return
                }
                // The cook screen opens on the recipe's second page, whose id comes with the page list.
                if (secondPageId.isEmpty()) return
                // 5 可下发烹饪，6 正在下载，7 正在升级
                when(deviceState) {
                    // Shortcut launches get the dialog whose yes button opens
                    // ShortcutSureActivity; all others get the dialog that opens StdCookActivity.
                    5 -> if (isShortcut) {
                        mDialog.show()
                    } else {
                        normalDialog.show()
                    }
                    6 -> { toast(R.string.download_msg) }
                    7 -> { toast(R.string.update_error) }
                    else -> { toast(R.string.cook_error) }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // The dialog text is whatever formatUpdateResult builds from the event.
        RemindDialog(this, formatUpdateResult(event)).show()
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the register in onStart so the subscriber methods stop receiving events once
        // the screen is hidden.
        EventBus.getDefault().unregister(this)
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    /**
     * The only place that writes isLiked, so the flag and the drawable shown cannot drift apart.
     */
    private fun updateLikeIcon(like:Boolean){
        isLiked = like
        val drawable = if(like) R.drawable.nav_icon_like_s else R.drawable.nav_icon_like_w_n
        likeIv.setImageResource(drawable)
    }

    override fun setSecondEnabled(enable: Boolean) {
        updateLikeIcon(false)
    }

    override fun setSecondEmpty(empty: Boolean) {
        updateLikeIcon(empty)
    }

    override fun showSecondLoading(show: Boolean) {
        updateLikeIcon(true)
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * Fills the title, the step list and the background image from a menu the presenter loaded,
     * and re-enables the cook area that showError may have disabled.
     */
    override fun showOtherMenu(data: StdOtherMenu) {
        menuId = data.menuId
        // Other menus are never shortcut commands, so the yes button opens the std cook screen.
        isShortcut = false
        productName =""
        cl_second.isEnabled = true
        titleTv.text = data.name
        val layoutManager = LinearLayoutManager(this)

        //material数据准备
        val seasoningList = mutableListOf<TestBean.Data.Seasoning>()
        // Each ingredient becomes a seasoning row whose third text joins the usage and the unit,
        // with the last two fields left empty.
        data.foods.forEach {
            val materialName = it.foodsName
            val amountName = it.usageMethod
            val numberName = it.usage+it.foodsUnit
            seasoningList.add(
                TestBean.Data.Seasoning(materialName,amountName,numberName,"","")
            )
        }
        //step 数据准备
        val list = mutableListOf<TestBean.Data.Step>()
        // Placeholder step at position 0 that carries only the header data; StepViewTypeSelector
        // renders that position with the header layout.
        val topStep = TestBean.Data.Step(0,0,0,"",0,0,0,0,"",0,false,"",",","")
        val topInfo = TopInfo(
            data.minute  ,
            data.hour  ,
            data.people  ,
            seasoningList  ,
            data.name
        )
        topStep.topInfo = topInfo
        list.add(topStep)
        // Real steps follow the header, so the adapter's item count is the number of steps plus
        // one.
        data.steps.forEach {
            val stepDes = it.stepDescribe
            val stepTime = it.stepsStep
            val stepPicStr = it.stepImage
            val stepAudio = it.stepAudio
            list.add(TestBean.Data.Step(
                0,0,0,stepDes,0,0,0,stepTime,stepPicStr,0,false,"",stepAudio,""
            ))
        }
        //set adapter
        val adapter = StdDishStepAdapter(this, list, mulItemViewType)
        val count = adapter.getData().size
        stepRv.layoutManager = layoutManager
        stepRv.adapter = adapter
        //menu image
        DeviceHelper.loadMenuImage(this,bgIv,data.imageName,"",0)
    }

    /**
     * A negative code means the request did not get a server answer and shows the generic network
     * toast; zero or above is looked up by ErrorCodeUtils, so -1 gives net_error while 401 goes to
     * the code table.
     */
    override fun showError(msg: String, code: Int) {
        if (code < 0){
            toast(R.string.net_error)
        }else{
            ErrorCodeUtils.showErrorMsg(this, code)
        }
        // Leaves the cook area unclickable until showOtherMenu succeeds again.
        cl_second.isEnabled = false
    }


    /**
     * View type 0 exists only at position 0, so the list must always start with the header
     * placeholder built in showOtherMenu.
     */
    private class StepViewTypeSelector:SimpleMulItemViewType<TestBean.Data.Step>(){
        override fun getItemViewType(position: Int, step: TestBean.Data.Step?): Int = if(position==0) 0 else 1
        override fun getLayoutId(viewType: Int): Int = if(viewType == 0 ) R.layout.std_dish_hand_view else R.layout.item_std_dish_step_layout
    }

    override fun onFinish() {
    }

    override fun start() {
    }

    override fun onRetry() {
    }

    /**
     * Reads the presenter's device state on every return to the screen, since showProgress may
     * have updated it while another screen was in front.
     */
    override fun onResume() {
        super.onResume()
        deviceState = mPresenter.deviceState
        // Refreshes the like icon on each resume, so a collection changed elsewhere is shown here.
        mPresenter.queryCollectionState(UserInfo.device.deviceId,detailId)
    }

    private var deviceState = 0

    /**
     * Updates from other devices are ignored; only progress for this activity's mac changes the
     * state that the cook area checks.
     */
    override fun showProgress(mac: String, deviceState: Int, progress: Int) {
        if (this.mac == mac) {
            this.deviceState = deviceState
            // Written back to the presenter so onResume reads the latest value after a pause.
            mPresenter.deviceState = deviceState
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches in onDestroy, matching attachView in initView, so presenter callbacks stop
        // reaching this screen.
        mPresenter.detachView()
    }

    override fun initView() {
        // Attached before any query is made, so the presenter has a view to answer.
        mPresenter.attachView(this)
        StatusBarUtils.setToolbarPadding(this,mToolBar2)
        StatusBarUtils.setStatusBarColor(this,resources.getColor(R.color.std_white),1.0f,true)
        adjustWindow(270)
        //初始化当前“工作模式”

        mac = UserInfo.device.mac
        mPresenter.queryWorkMode(UserInfo.device.type,mac)
        mPresenter.queryTemperature(UserInfo.device.type,mac)

        // Both flags come from the launching intent; without them the screen is not a shortcut and
        // shows the bottom bar.
        isShortcut = intent.getBooleanExtra("is_shortcut",false)
        showBottomBar = intent.getBooleanExtra("show",true)
        likeIv.setViewVisible(false)
        cl_bottom.setViewVisible(showBottomBar)

        val id = intent.getStringExtra("id")
        val name = intent.getStringExtra("name")?:""
        // A non-empty detail_id wins; otherwise id is used, and if both are missing detailId stays
        // empty and no detail is loaded. For example, detail_id "" with id "42" gives "42".
        detailId = intent.getStringExtra("detail_id")?.takeIf { it.isNotEmpty() } ?: id ?: ""
        if(detailId.isNotEmpty()){
            mPresenter.loadDetail(detailId)
        }
        // Loads the second page for the device's product; its answer arrives in showSecondMessage.
        mPresenter.loadSecondPage(UserInfo.device.productId.toInt())
    }

    override fun initData() {
        // All three views share this activity's onClick, though showSecondDetail may later give
        // each config area its own listener.
        mBackIv.setOnClickListener(this)
        likeIv.setOnClickListener(this)
        cl_second.setOnClickListener(this)
        //dialog listener
        mDialog.setOnDialogButtonClickListener(ButtonClickListener(0,this))
        // Type 0 and type 1 match the two branches of ButtonClickListener.onYesButtonClick.
        normalDialog.setOnDialogButtonClickListener(ButtonClickListener(1,this))
    }

    override fun getLayoutId(): Int = R.layout.activity_std_cook_detail2

    /**
     * Reads menuId and secondPageId from the activity at click time, so it uses the latest values
     * rather than those present when the listener was made.
     */
    private class ButtonClickListener(private val type:Int, private val activity:StdCookDetailActivity2):RemindTwoButtonDialog.onDialogButtonClickListener{
        override fun onYesButtonClick() {
            when(type){
                0->{
                    val intent = Intent(activity, ShortcutSureActivity::class.java)
                    // Only the menu id is passed on; ShortcutSureActivity gets nothing else from
                    // this screen.
                    intent.putExtra("menuId",activity.menuId)
                    activity.startActivity(intent)
                }
                1->{
                    // A recipe starts on this machine from the cook screen, as its cookbook_operate with the recipe's id.
                    startActivityMap(activity, StdCookActivity::class.java, mapOf("secondImageId" to activity.secondPageId,
                        "pageType" to 12, "type" to 3, "menuId" to activity.menuId))
                }
            }
        }
    }

    /**
     * Binds the three config areas only when at least three entries exist; with fewer the areas
     * keep their old text, images and listeners.
     */
    override fun showSecondDetail(stdSecondDetailBean: StdSecondDetailBean) {
        stdSecondDetailBean.apply {
            if (customerConfig == null || customerConfig.isEmpty() || customerConfig.size < 3) {
            } else {
                tv_first.text = customerConfig[0].name
                // Each icon is a Base64 string decoded into a bitmap by the decodeBase64
                // extension.
                iv_first.setImageBitmap(customerConfig[0].image.decodeBase64())
                tv_second.text = customerConfig[1].name
                iv_second.setImageBitmap(customerConfig[1].image.decodeBase64())
                tv_third.text = customerConfig[2].name
                iv_third.setImageBitmap(customerConfig[2].image.decodeBase64())
                bindConfigClick(cl_first, customerConfig[0], tv_first)
                bindConfigClick(cl_second, customerConfig[1], tv_second)
                bindConfigClick(cl_third, customerConfig[2], tv_third)
            }
        }
    }
    /**
     * Replaces the view's click listener. Type 1 asks the presenter for a property editor, type 2
     * opens a page chosen by pageType, type 3 opens a link, type 4 opens the menu list; any other
     * type makes the tap do nothing.
     */
    fun bindConfigClick(view:View, stdCustomerConfig:StdCustomerConfig, textView:TextView){
        view.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                when(stdCustomerConfig.type){
                    1 -> {
                        mPresenter.showSecondPropertyView(stdCustomerConfig.propertyId,view,textView)
                    }
                    2 -> {
                        when(stdCustomerConfig.pageType){
                            // Page types 10, 11 and 15 all open StdCookActivity with the same keys
                            // and differ only in the type value: 0, 1 and 3 in turn.
                            10 -> {
                                val map = HashMap<String, Any>()
                                map["secondImageId"] = stdCustomerConfig.secondImageId
                                map["pageType"] = stdCustomerConfig.pageType
                                map["type"] = 0
                                map["menuId"] = stdCustomerConfig.menuId
                                startActivityMap(StdCookActivity::class.java, map)
                            }
                            11 -> {
                                val map = HashMap<String, Any>()
                                map["secondImageId"] = stdCustomerConfig.secondImageId
                                map["pageType"] = stdCustomerConfig.pageType
                                map["type"] = 1
                                map["menuId"] = stdCustomerConfig.menuId
                                startActivityMap(StdCookActivity::class.java, map)
                            }
                            // Page types 13 and 14 open their screens with no extras; an unlisted
                            // page type is ignored.
                            13 -> { startActivity(StdMyCollectionActivity::class.java)}
                            14 -> { startActivity(StdMenuListActivity::class.java)}
                            15 -> {
                                val map = HashMap<String, Any>()
                                map["secondImageId"] = stdCustomerConfig.secondImageId
                                map["pageType"] = stdCustomerConfig.pageType
                                map["type"] = 3
                                map["menuId"] = stdCustomerConfig.menuId
                                startActivityMap(StdCookActivity::class.java, map)
                            }
                        }
                    }
                    3 -> {
                        // Any exception while parsing the link or starting the view intent is
                        // dropped, so a link with no app to handle it does nothing.
                        try {
                            val uri = Uri.parse(stdCustomerConfig.linkUrl)
                            startActivity(Intent(Intent.ACTION_VIEW, uri))
                        } catch (e: Exception) {
                        }
                    }
                    4 -> {
                        startActivity(StdMenuListActivity::class.java)
                    }
                }
            }
        })
    }
    /**
     * Builds the editor for one device property by its type: number pickers for 1 and 2, text
     * input for 3, an immediate send for 4, a named choice for 5 and an on/off switch for 6.
     */
    override fun showSecondPropertyView(stdPropertyBean: StdProperty, view: View, textView:TextView) {
        when (stdPropertyBean.type) {
            1 -> {
                // 数字型
                val sb = stdPropertyBean.bounds
                val jsonObject = JSON.parseObject(sb)
                // Quotes are stripped before parsing, so bounds holding "10" as a string or 10 as
                // a number both give 10.
                val min: Int = jsonObject["min"].toString().replace("\"", "").toInt()
                val max: Int = jsonObject["max"].toString().replace("\"", "").toInt()
                val step = stdPropertyBean.step!!.toInt()
                // The picker lists whatever intRange builds from min, max and step; step must be
                // present or the !! throws.
                val numberOptions: List<Int> = PropertyUtils.intRange(min, max, step)
                showOptionPicker(numberOptions, stdPropertyBean)

            }
            2 -> {
                // 数字型（ float）
                val sb = stdPropertyBean.bounds
                val jsonObject = JSON.parseObject(sb)
                val min: Float = jsonObject["min"].toString().replace("\"", "").toFloat()
                val max: Float = jsonObject["max"].toString().replace("\"", "").toFloat()
                val step = stdPropertyBean.step!!.toFloat()
                val multiple = stdPropertyBean.multiple
                val numberOptions: List<Float> =
                    PropertyUtils.floatRange(min, max, step, multiple ?: 0f)
                showOptionPicker(numberOptions, stdPropertyBean)
            }
            3 -> {
                // 字符串（string）
                val dialog = StdInputBottomDialog()
                val bundle = Bundle()
                // The input length limit comes from the size field of the bounds JSON.
                bundle.putInt("Length", JSON.parseObject(stdPropertyBean.bounds).getIntValue("size"))
                bundle.putString("Name", stdPropertyBean.propertyName)
                dialog.arguments = bundle
                dialog.setCallback(object : StdInputBottomDialog.OnCallback {
                    override fun onResult(text: String) {
                        val paramMap = JsonObject()
                        paramMap.addProperty(stdPropertyBean.identify, text)
                        val setBean: StdSetBean = StdSetBean(
                            data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(), paramMap)
                        )
                        mPresenter.sendSetting(
                            UserInfo.device.productId,
                            UserInfo.device.mac,
                            setBean
                        )
                    }
                })
                // The value is sent only from the dialog callback, so closing the dialog without a
                // result sends nothing.
                dialog.show(supportFragmentManager, "string")
            }
            4 -> {
                // 数组 、枚举型
                val paramMap = JsonObject()
                // No picker here: the payload is filled by collectProperties and sent right away.
                PropertyUtils.collectProperties(paramMap, stdPropertyBean)
                val setBean: StdSetBean = StdSetBean(
                    data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(), paramMap)
                )
                mPresenter.sendSetting(
                    UserInfo.device.productId,
                    UserInfo.device.mac,
                    setBean
                )
            }
            5 -> {
                // json
                val optionsListener =
                    OnOptionsSelectListener { options1, options2, options3, v ->
                        val paramMap = JsonObject()
                        // The picker shows the item values but sends the key at the chosen index,
                        // which relies on keys and values of the same map listing in the same
                        // order.
                        paramMap.addProperty(stdPropertyBean.identify, JSON.parseObject(stdPropertyBean.bounds).getJSONObject("items").jsonToMap().keys.toList()[options1].toString())
                        val setBean: StdSetBean = StdSetBean(
                            data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(), paramMap)
                        )
                        mPresenter.sendSetting(
                            UserInfo.device.productId,
                            UserInfo.device.mac,
                            setBean
                        )
                    }
                val pvOptions: OptionsPickerView<Any> =
                    OptionsPickerBuilder(this, optionsListener)
                        .setSubmitText(resources.getString(R.string.sure))
                        .setSubmitColor(resources.getColor(R.color.btn_bg))
                        .setCancelText(" ")
                        .setDecorView(window.decorView.findViewById<ViewGroup>(android.R.id.content))
                        .setLabels("", "", "")
                        .setOutSideCancelable(false)
                        .isRestoreItem(true)
                        .build<Any>()
                pvOptions.setPicker(JSON.parseObject(stdPropertyBean.bounds).getJSONObject("items").jsonToMap().values.toList())
                // Preselects the first entry whenever the picker opens.
                pvOptions.setSelectOptions(0)
                pvOptions.show()
            }
            // The first tap sends true at once, shows trueValue and rebinds the view, so later
            // taps alternate false and true; isSwitch is captured by the new listener and holds
            // the state between taps.
            6 -> {
                var isSwitch = false
                var paramMap = JsonObject()
                //第一次切换为true
                paramMap.addProperty(stdPropertyBean.identify, !isSwitch)
                var setBean: StdSetBean = StdSetBean(
                    data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(), paramMap)
                )
                mPresenter.sendSetting(UserInfo.device.productId,UserInfo.device.mac,setBean)
                isSwitch = !isSwitch
                textView.text = JSON.parseObject(stdPropertyBean.bounds)["trueValue"].toString()
                view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        var setBean: StdSetBean
                        var paramMap: JsonObject
                        // With isSwitch false the message sends true and shows trueValue; with it
                        // true, false is sent and falseValue is shown.
                        if (!isSwitch) { //true
                            paramMap = JsonObject()
                            paramMap.addProperty(stdPropertyBean.identify, !isSwitch)
                            setBean = StdSetBean(
                                data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(), paramMap)
                            )
                            mPresenter.sendSetting(
                                UserInfo.device.productId,
                                UserInfo.device.mac,
                                setBean
                            )
                            isSwitch = !isSwitch
                            textView.text = JSON.parseObject(stdPropertyBean.bounds)["trueValue"].toString()
                        } else {
                            paramMap = JsonObject()
                            paramMap.addProperty(stdPropertyBean.identify, !isSwitch)
                            setBean = StdSetBean(
                                data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(), paramMap)
                            )
                            mPresenter.sendSetting(
                                UserInfo.device.productId,
                                UserInfo.device.mac,
                                setBean
                            )
                            isSwitch = !isSwitch
                            textView.text = JSON.parseObject(stdPropertyBean.bounds)["falseValue"].toString()
                        }
                    }
                })
            }
            else -> {
            }
        }
    }

    /**
     * Shared by types 1 and 2; options are Int or Float, so the cast to Number holds for both.
     */
    private fun <T> showOptionPicker(numberOptions: List<T>, bean: StdProperty) {
        val optionsListener =
            OnOptionsSelectListener { options1, options2, options3, v ->
                val paramMap = JsonObject()
                // options1 is the index picked in the single-column picker, so with options 10,
                // 20, 30 choosing the second row sends 20.
                paramMap.addProperty(bean.identify,numberOptions[options1] as Number)
                val setBean: StdSetBean = StdSetBean(
                    data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(), paramMap)
                )

                mPresenter.sendSetting(
                    UserInfo.device.productId,
                    UserInfo.device.mac,
                    setBean
                )
            }

        // using picker
        val pvOptions: OptionsPickerView<T> =
            OptionsPickerBuilder(this, optionsListener)
                .setSubmitText(resources.getString(R.string.sure))
                .setSubmitColor(resources.getColor(R.color.btn_bg))
                .setCancelText(" ")
                .setDecorView(window.decorView.findViewById<ViewGroup>(android.R.id.content))
                .setLabels("", "", "")
                .setOutSideCancelable(false)
                .isRestoreItem(true)
                .build<T>()
        pvOptions.setPicker(numberOptions)
        pvOptions.setSelectOptions(0)
        pvOptions.show()
    }

    override fun showSwitch(mac: String, open: Boolean) {

    }

    /**
     * Stores the page id the cook dialogs pass on as secondImageId, then asks for that page's
     * detail through the presenter.
     */
    override fun showSecondMessage(string: String) {
        secondPageId = string
        mPresenter.querySecondDetail(string)
    }


}
