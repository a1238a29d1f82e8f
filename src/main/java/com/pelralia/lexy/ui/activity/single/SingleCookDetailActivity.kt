/*
 * Shows one recipe's detail and lets the user favorite it, add it to or remove it from the cloud
 * list and the basket, and start cooking it. initView attaches the presenter, subscribes to the
 * device online topic and queries device state and the detail. showSingleMenuDetail stores the raw
 * JSON and builds the flavor list, and showMenuInfo and showMeasure fill the portion list,
 * ingredients and parts for the chosen entry. The start button checks the steps picked by
 * selectedIndex and measureIndex, then hands the JSON and both indices to SinglePrepareActivity,
 * while device status arriving through showProgress decides whether starting is allowed.
 */
package com.pelralia.lexy.ui.activity.single

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.FlowLayoutManager
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mqtt.model.CookControlBean
import com.pelralia.lexy.mqtt.model.CurrentTempBean
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import app.view.cook.CookControlView
import com.pelralia.lexy.mvp.model.bean.FoodDb
import com.pelralia.lexy.mvp.model.bean.FoodListBean
import com.pelralia.lexy.mvp.model.bean.MenuPositionBean
import com.pelralia.lexy.mvp.model.bean.SingleMenuDetailBean
import com.pelralia.lexy.mvp.model.bean.StringTextBean
import com.pelralia.lexy.mvp.model.bean.TestBean
import com.pelralia.lexy.mvp.model.bean.TopInfo
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.presenter.single.SingleCookDetailPresenter
import com.pelralia.lexy.ui.adapter.ParsAdapter
import com.pelralia.lexy.ui.adapter.WeightAdapter
import app.common.DeviceHelper
import app.common.StatusBarUtils
import app.common.ToastHelper

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import app.util.UiUtils.setVisible as changeVisibility
import extensions.ui.screenWidth
import app.util.UiUtils.singleClick as setOnDebounceListener
import app.util.UiUtils.toast

import kotlinx.android.synthetic.main.single_activity_cook_detail.*

import org.byteam.superadapter.IMulItemViewType
import org.byteam.superadapter.OnItemClickListener
import org.byteam.superadapter.SimpleMulItemViewType

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

@Suppress("UNUSED_PARAMETER")
class SingleCookDetailActivity : BaseActivity(), View.OnClickListener, CookControlView {

    /**
     * Set only by updateLikeState; decides whether a likeIv click cancels or adds the collection.
     */
    private var isLiked = false

    /**
     * Index into the detail's data list for the chosen flavor; it stays 0 unless the flavor list
     * is shown and clicked.
     */
    private var selectedIndex = 0

    /**
     * Index into the chosen entry's measures; showMenuInfo resets it to 0, so switching flavor
     * returns to the first portion.
     */
    private var measureIndex = 0

    /**
     * Starts from the "is_shortcut" extra but is overwritten by showMenuInfo with menuType == 2;
     * when true, the start button only shows mDialog.
     */
    private var isShortcut = false

    /**
     * Only 0 lets the start button proceed; 6, 7 and any other value each show their own toast.
     */
    private var deviceState   = 0

    /**
     * When true, showMenuInfo hides the cloud add/cancel layout.
     */
    private var isInner       = false

    /**
     * Device address from UserInfo; showProgress ignores updates for any other address.
     */
    private var mac           = ""

    private var detailId      = ""

    /**
     * Set only by showSingleMenuDetail; the start button re-parses it and forwards it unchanged to
     * the next screen.
     */
    private var menuJson      = ""

    /**
     * From the "show" extra, default true; hides the favorite icon and start button when false.
     */
    private var isShown       = true

    /**
     * From the "id" extra; passed with the device id to every collection and cloud call.
     */
    private var menuId        = ""

    /**
     * Both basket labels are loaded in initView; the basket button compares its current text with
     * joinBasketText, so the label itself holds the in-basket state.
     */
    private var joinBasketText : String = ""

    private var removeBasketText : String = ""

    /**
     * Built as the entry key plus the portion index, e.g. key "k" with portion 2 gives "k2"; used
     * for hasMenu and deleteByMenuId.
     */
    private var menuKey : String = ""

    /**
     * Record handed to updateFood; its userName, menuName, menuId and foods are refreshed by
     * showMenuInfo and showMeasure.
     */
    private var foodDb = FoodDb()




    /**
     * Resolved lazily from kodein under the shortcut tag; its yes button is given a listener that
     * does nothing.
     */
    private val mDialog by instance<RemindTwoButtonDialog>(tag = shortcutKey)

    /**
     * Resolved under the common tag; its yes button cancels the cloud entry.
     */
    private val normalDialog by instance<RemindTwoButtonDialog>(tag = commonKey)

    // MVP 的 Presenter
    val mPresenter by instance<SingleCookDetailPresenter>()

    /**
     * Resolved lazily from the binding below, which gives step position 0 a different layout from
     * later steps.
     */
    private val mulItemViewType by instance<IMulItemViewType<SingleMenuDetailBean.StepsBean>>()




    /**
     * Tags that keep the two RemindTwoButtonDialog bindings apart.
     */
    companion object {

        private val shortcutKey = "shortcut"

        private val commonKey = "common"
    }

    /**
     * 将 dataList 中 index 项标记为选中，其余取消选中
     */
    private fun markSelectedItem(index: Int, dataList: List<StringTextBean>): List<StringTextBean> {
        // Callers pass lists made with arrayListOf, so the cast holds; the list is changed in
        // place and returned, e.g. index 1 on three items gives false, true, false.
        val list = dataList as ArrayList<StringTextBean>
        for (position in 0 until dataList.size) {
            val bean = dataList[position]
            bean.select = position == index
            list[position] = bean
        }
        return dataList
    }

    /**
     * 无操作的按钮监听，用于其它不需要处理
     */
    class NoOpDialogListener : RemindTwoButtonDialog.onDialogButtonClickListener {
        companion object {
            /**
             * One shared instance, since the listener keeps no state.
             */
            val NO_OP_LISTENER = NoOpDialogListener()
        }
        override fun onYesButtonClick() {}
    }

    /**
     * Each binding is a singleton inside this activity's container, and the dialogs are built on
     * first access, when getString can already run.
     */
    override val kodein: Kodein = Kodein {
        // 绑定 Presenter
        bind<SingleCookDetailPresenter>() with singleton {
            SingleCookDetailPresenter(this@SingleCookDetailActivity)
        }
        // 同一 RemindTwoButtonDialog 通过不同 tag 区分
        bind<RemindTwoButtonDialog>(tag = shortcutKey) with singleton {
            RemindTwoButtonDialog(
                this@SingleCookDetailActivity,
                getString(R.string.cook_sure_msg),
                getString(R.string.cook_sure_msg_title)
            ).apply {
                setSure(getString(R.string.affirm))
            }
        }
        // 同一 RemindTwoButtonDialog 通过不同 tag 区分
        bind<RemindTwoButtonDialog>(tag = commonKey) with singleton {
            RemindTwoButtonDialog(
                this@SingleCookDetailActivity,
                getString(R.string.delete_cloud_menu_msg),
                "")
                .apply {
                    setSure(getString(R.string.yes))
                    setCancel(getString(R.string.no))
                }
        }
        // 步骤列表的多布局类型
        bind<IMulItemViewType<SingleMenuDetailBean.StepsBean>>() with singleton {
            // Position 0 maps to view type 0 and single_dish_hand_view; every later step uses
            // item_dish_step_layout.
            object : SimpleMulItemViewType<SingleMenuDetailBean.StepsBean>() {
                override fun getLayoutId(viewType: Int): Int {
                    return if(viewType == 0) R.layout.single_dish_hand_view else R.layout.item_dish_step_layout
                }
                override fun getItemViewType(position: Int, t: SingleMenuDetailBean.StepsBean): Int {
                    return if(position == 0) 0 else 1
                }
            }
        }
    }

    /**
     * Exactly one of the two cloud buttons is visible: add when not in the cloud list, cancel when
     * it is.
     */
    fun updateCloudButtons(isLike: Boolean) {
        addCloudTv.changeVisibility(!isLike)
        cancelCloudTv.changeVisibility(isLike)
    }

    override fun onStop() {
        super.onStop()
        // Paired with register in onStart, so the subscriber methods below run only between
        // onStart and onStop.
        EventBus.getDefault().unregister(this)
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        // Reads back the status that showProgress last stored in the presenter, then re-queries
        // collection and cloud state each time the screen returns.
        deviceState = mPresenter.deviceState
        mPresenter.queryCollectionState(UserInfo.device.deviceId,menuId)
        mPresenter.getCloudState(UserInfo.device.deviceId,menuId)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Each message event opens a new dialog with the formatted update result.
        RemindDialog(this, formatUpdateResult(event)).show()
    }

    /**
     * 下载后的结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // Success and failure names are joined with commas before the localized suffix, and each
        // non-empty list gets its own toast, so both can appear.
        if (event.successList.isNotEmpty()) {
            toast(0, event.successList.joinToString(",") + getString(R.string.download_success), 1)
        }
        if (event.errorList.isNotEmpty()) {
            toast(0, event.errorList.joinToString(",") + getString(R.string.download_failed), 1)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Detaches the view attached in initView.
        mPresenter.detachView()
    }

    override fun showDeviceName(mac: String) {

    }

    override fun showProgress(mac: String, status: Int, progress: Int) {
        // Status is kept on both the activity and the presenter, so onResume restores it.
        if (this.mac == mac) {
            deviceState = status
            mPresenter.deviceState = status
        }
    }

    override fun initView() {
        mPresenter.attachView(this)
        StatusBarUtils.setTransparent(this)
        StatusBarUtils.setToolbarPadding(this, mToolBar2)
        screenWidth(270)
        mac = UserInfo.device.mac
        // The topic template is passed with the product id and mac as separate arguments.
        mPresenter.subscribeTopic(
            "/laike/%1s/%2s/json/SER/APP/online",
            UserInfo.device.productId,
            mac
        )
        mPresenter.queryDeviceState(UserInfo.device.productId,mac)
        isShortcut = intent.getBooleanExtra("is_shortcut",false)
        isShown = intent.getBooleanExtra("show",true)
        likeIv.changeVisibility(isShown)
        makeBtn.changeVisibility(isShown)
        val name = intent.getStringExtra("name")?:""
        detailId = intent.getStringExtra("detail_id")?:""
        menuId = intent.getStringExtra("id")?:""
        // The detail is queried only for a non-empty id; without it showSingleMenuDetail is never
        // reached and menuJson stays empty.
        if (detailId.isNotEmpty()) mPresenter.queryDetail(detailId)
        //设置图片宽高
        val width = resources.displayMetrics.widthPixels
        val params = RelativeLayout.LayoutParams(resources.displayMetrics.widthPixels,width)
        joinBasketText = getString(R.string.join_basket)
        removeBasketText = getString(R.string.remove_basket)
    }



    override fun initData() {
        // Back, favorite and start use plain click listeners, while basket and cloud buttons go
        // through setOnDebounceListener.
        mBackIv.setOnClickListener(this)
        likeIv.setOnClickListener(this)
        makeBtn.setOnClickListener(this)
        basketTv.setOnDebounceListener(this)
        addCloudTv.setOnDebounceListener(this)
        cancelCloudTv.setOnDebounceListener(this)
        // Starting a shortcut menu only confirms; its yes button triggers nothing.
        mDialog.setOnDialogButtonClickListener(NoOpDialogListener.NO_OP_LISTENER)
        normalDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                mPresenter.cancelCloud(UserInfo.device.deviceId,menuId)
            }
        })
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            // 点击返回
            R.id.mBackIv -> finish()
            // 点击收藏/取消收藏
            R.id.likeIv  -> {
                if (isLiked) mPresenter.cancelCollection(UserInfo.device.deviceId,menuId)
                else mPresenter.addCollection(UserInfo.device.deviceId,menuId)
            }
            R.id.addCloudTv -> mPresenter.addCloud(UserInfo.device.deviceId,menuId)
            R.id.cancelCloudTv -> normalDialog.show()
            // 加入购物篮
            R.id.basketTv -> {
                // The visible label decides the action and is switched right after the presenter
                // call.
                val tag = basketTv.text.toString()
                if (tag == joinBasketText) {
                    mPresenter.updateFood(foodDb)
                    basketTv.text = removeBasketText
                } else {
                    mPresenter.deleteByMenuId(menuKey)
                    basketTv.text = joinBasketText
                }
            }
            // 开始执行
            R.id.makeBtn -> {
                // The online check comes before the device state check, so an offline device
                // always gets the network toast.
                if (!mPresenter.online) {
                    toast(R.string.mqtt_net_error)
                    return
                }
                when (deviceState) {
                    0     -> {}
                    6     -> { toast(R.string.download_msg);return; }
                    7     -> { toast(R.string.update_error);return; }
                    else  -> { toast(R.string.cook_error);return; }
                }
                if (isShortcut) mDialog.show()
                else {
                    // Re-parses the stored detail JSON and takes the steps of the chosen measure of
                    // the entry at selectedIndex. selectedIndex is written by the flavor list and
                    // measureIndex by the portion list.
                    val list = Gson().fromJson(menuJson, SingleMenuDetailBean::class.java).data[selectedIndex].measures[measureIndex].steps
                    // 控制步骤须含时间、温度、电机参数，且下发步骤须为最后一步
                    var controlFlag = true
                    // Example: step types [1, 1, 2] with all three identifiers in the type 1 steps
                    // give true and true. Each type 1 step overwrites controlFlag, so only the
                    // last one counts; no type 1 step leaves it true, and a missing or non-final
                    // type 2 step leaves sendFlag false.
                    var sendFlag    = false
                    list.forEachIndexed { index, stepsBean ->
                        if (stepsBean.stepsType == 1) { controlFlag = stepsBean.propertyList.map { it.identify }.run { contains("cook_time_s") && contains("cook_temp_enum") && contains("motor_mode") } }
                        if (stepsBean.stepsType == 2) sendFlag = index == list.size - 1
                    }
                    if (controlFlag.not() || !sendFlag) {
                        toast(R.string.menu_info_error)
                        return
                    }
                    val intent = Intent(this, SinglePrepareActivity::class.java)
                    intent.putExtra("content", menuJson)
                    // The next screen gets the full JSON plus both indices, so it can locate the
                    // same flavor and portion.
                    intent.putExtra("position", MenuPositionBean(selectedIndex,measureIndex))
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Sets the favorite icon from the flag without a toast.
     */
    override fun setRefreshing(refresh: Boolean) {
        updateLikeState(refresh, false)
    }

    override fun setStartEnabled(b: Boolean) {
        // Shows the cancel button when b is true, otherwise the add button.
        updateCloudButtons(b)
    }

    override fun setResetEnabled(b: Boolean) {
        // Always shows the add button, whatever b is.
        updateCloudButtons(false)
    }


    /**
     * 显示菜单详情
     * @param data       菜单详情
     * @param jsonString 详情的 json 字符串
     */
    override fun showSingleMenuDetail(data: SingleMenuDetailBean, jsonString: String) {
        // A null or empty list returns early, leaving menuJson and the start button as they were.
        if (data.data.isNullOrEmpty()) return
        menuJson = jsonString

        // Re-enabled here because showError disables it.
        makeBtn.isEnabled = true
        val dataBean = data.data[0]
        // The flavor list is shown only when the first entry's display is 1; it lists the flavor
        // name of every entry with the first selected.
        flavorLayout.changeVisibility(dataBean.flavor.display == 1)
        if (dataBean.flavor.display == 1) {

            val dataList = arrayListOf<StringTextBean>()

            data.data.forEachIndexed { index, _ ->
                dataList.add(StringTextBean(data.data[index].flavor.name, index == 0))
            }
            val dataAdapter = WeightAdapter(this, dataList)
            dataAdapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(view: View, viewType: Int, position: Int) {
                    // Clicking a flavor stores its index, moves the selection mark and redraws
                    // every section from that entry.
                    selectedIndex = position
                    markSelectedItem(position, dataList)
                    dataAdapter.dataList = dataList
                    dataAdapter.notifyDataSetChanged()
                    showMenuInfo(data.data[position])
                }
            })
            flavorRv.adapter = dataAdapter
            flavorRv.layoutManager = FlowLayoutManager(this,true)
        }
        showMenuInfo(dataBean)
    }

    fun showMenuInfo(data: SingleMenuDetailBean.DataBean) {
        titleTv.text = data.parentMenu.name
        foodDb.userName = UserInfo.userName
        foodDb.menuName = data.parentMenu.name
        data.parentMenu.menuId
        // Overrides the value read from the intent in initView.
        isShortcut = data.parentMenu.menuType == 2
        isInner = data.parentMenu.inner
        cloudLayout.changeVisibility(!isInner)
        showMeasure(data,data.measures[0])
        menuKey = data.key + "0"
        measureIndex = 0
        // The label reflects whether the presenter already has this entry's first portion.
        basketTv.text = if (!mPresenter.hasMenu(menuKey)) joinBasketText else removeBasketText
        //份量
        val measureList = arrayListOf<StringTextBean>()
        // One chip per measure, labeled with its people value, the first one selected.
        data.measures.forEachIndexed { index, _ -> measureList.add(StringTextBean(data.measures[index].people, index == 0)) }
        val measureAdapter = WeightAdapter(this, measureList)
        measureAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, viewType: Int, position: Int) {
                measureIndex = position
                markSelectedItem(position, measureList)
                measureAdapter.dataList = measureList
                measureAdapter.notifyDataSetChanged()
                // Each portion click rebuilds menuKey and foodDb.menuId and re-evaluates the
                // basket label for that portion.
                menuKey = data.key + position
                foodDb.menuId = menuKey
                basketTv.text = if (!mPresenter.hasMenu(menuKey)) joinBasketText else removeBasketText
                showMeasure(data,data.measures[position])
            }
        })
        weightRv.adapter = measureAdapter
        weightRv.layoutManager = FlowLayoutManager(this,true)

        DeviceHelper.instance.loadMenuImage(this, bgIv, data.parentMenu.detailImageName?:"", "", 0)
        val rlLayoutParams = picrl.layoutParams
        // Copies bgIv's current height onto picrl.
        rlLayoutParams.height = bgIv.height
        picrl.layoutParams = rlLayoutParams
        // foodDb.menuId follows menuKey, here and again on each later portion click.
        foodDb.menuId = menuKey
    }

    /**
     * 通过 份量显示详情
     */

    fun showMeasure(data: SingleMenuDetailBean.DataBean, measuresBean: SingleMenuDetailBean.MeasuresBean) {
        // Each food becomes a seasoning row carrying only its name and usage.
        val seasonings = arrayListOf<TestBean.Data.Seasoning>()
        measuresBean.foods.forEachIndexed { _, foodsBean ->
            seasonings.add(TestBean.Data.Seasoning(foodsBean.foodsName, "", foodsBean.usage, "", ""))
        }
        // Parts are shown only when the measure has a non-empty list.
        if (measuresBean.parts.isNullOrEmpty()) {
            parsLayout.changeVisibility(false)
        } else {
            parsLayout.changeVisibility(true)
            parsRv.layoutManager = LinearLayoutManager(this)
            parsRv.adapter = ParsAdapter(this, measuresBean.parts)
        }
        measuresBean.foods.let {
            // HTML escaping is disabled so characters such as < or & stay literal in the stored
            // JSON; foods must be an ArrayList for the cast.
            foodDb.foods = GsonBuilder().disableHtmlEscaping().create().toJson(FoodListBean(it as ArrayList<SingleMenuDetailBean.FoodsBean>))
        }
        val info = TopInfo(measuresBean.minute,measuresBean.hour,measuresBean.people,seasonings,data.parentMenu.name)
        // Hours and minutes become total minutes, e.g. 1 hour 15 minutes gives 75, and " | " is
        // appended to the formatted text.
        val getCookTime = DeviceHelper.instance.formatDuration(info.hour * 60 + info.minute, this) + " | "
        val people = info.people
        dishNumTv.text = people
        dishTimeTv.text = getCookTime
        dishNameTv.text = info.name
        materialRv.setDataList(info.seasonings)
        describeStepTv.text = measuresBean.measuresDescribe
    }

    /**
     * Cooking control, temperature, switch and message callbacks do nothing on this screen.
     */
    override fun showCookControl(mac: String, controlBean: CookControlBean) {}
    override fun showCookControlError(mac: String, controlBean: CookControlBean) {}
    /**
     *  温度显示
     */
    override fun showCurrentTemp(mac: String, tempBean: CurrentTempBean) {}
    override fun showTempLevel(mac: String, level: Int) {}

    override fun setPauseEnabled(b: Boolean) {
        // Always shows the cancel button, whatever b is.
        updateCloudButtons(true)
    }

    override fun setPowerEnabled(b: Boolean) {
        // Marks the recipe as not favorited and shows the failure toast.
        updateLikeState(false, true)
    }

    override fun showSwitch(mac: String, b: Boolean) {}

    override fun onRetry() {

    }

    override fun onFinish() {

    }

    override fun showMessage(mac: String) {}

    override fun showLoading() { loadingDialog.show() }

    /**
     * Keeps isLiked and the icon in step; the toast reports success or failure only when asked.
     */
    fun updateLikeState(collected: Boolean, showToast: Boolean) {
        isLiked = collected
        likeIv.setImageResource(if (collected) R.drawable.btn_myfavorite_s else R.drawable.btn_myfavorite_n)
        if (showToast) {
            if (collected) toast(R.string.connection_success)
            else toast(R.string.connection_failed)
        }
    }

    override fun showLoading(enabled: Boolean) {
        // Ignores enabled and always marks the recipe as favorited with the success toast.
        updateLikeState(true, true)
    }

    override fun hideLoading() { loadingDialog.dismiss() }

    override fun showError(msg: String, code: Int) {
        // Negative codes get the generic network toast, others go to ToastHelper; the start button
        // is disabled either way until a detail loads again.
        if (code < 0) toast(R.string.net_error)
        else ToastHelper.showErrorMessage(this, code)
        makeBtn.isEnabled = false
    }


    /**
     * Layout whose views the synthetic imports bind by id.
     */
    override fun getLayoutId(): Int = R.layout.single_activity_cook_detail

}
