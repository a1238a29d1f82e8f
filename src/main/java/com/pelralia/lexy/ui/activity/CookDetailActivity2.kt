/*
 * Runs a recipe detail screen. The presenter loads a detail by the intent's detail id, and
 * showCookDetail fills the title, time, servings, seasonings, steps and image, and builds a FoodDb
 * record for the basket. Presenter callbacks drive the collect icon and device state through
 * updateLikeState and showProgress. The make button checks connectivity and deviceState before
 * showing one of two confirm dialogs, which open the matching confirmation screen. Dependencies
 * come from the activity's own Kodein container, and EventBus subscribers run only between onStart
 * and onStop.
 */
package com.pelralia.lexy.ui.activity

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import app.util.UiUtils
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mvp.model.bean.CookDetailBean
import com.pelralia.lexy.mvp.model.bean.FoodDb
import com.pelralia.lexy.mvp.model.bean.FoodListBean
import com.pelralia.lexy.mvp.model.bean.SingleMenuDetailBean
import com.pelralia.lexy.mvp.model.bean.TestBean
import com.pelralia.lexy.mvp.model.bean.TopInfo
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.presenter.CookDetailPresenter
import app.mvp.view.CookDetailView
import app.common.DeviceHelper
import app.common.StatusBarUtils
import app.common.ToastHelper
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_cook_detail2.*
import org.byteam.superadapter.IMulItemViewType
import org.byteam.superadapter.SimpleMulItemViewType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class CookDetailActivity2 : BaseActivity(),View.OnClickListener,CookDetailView{

    /**
     * Built with this activity by the Kodein binding; attached in initView before any query and
     * detached in onDestroy.
     */
    private val mPresenter : CookDetailPresenter by instance()

    /**
     * Confirm dialog for shortcut recipes; its yes button opens ShortcutSureActivity with
     * parentMenuId.
     */
    private val mDialog : RemindTwoButtonDialog by instance(shortcutTag)

    /**
     * Confirm dialog for normal recipes; its yes button opens CookSureActivity with cookJson.
     */
    private val normalDialog : RemindTwoButtonDialog by instance(commonTag)

    private val mulItemViewType: IMulItemViewType<TestBean.Data.Step> by instance()

    /**
     * 270dp in pixels, set in initView; the scroll fade spans this distance and half of it is the
     * icon swap point.
     */
    private var bgHeight : Int = 0

    /**
     * Chooses between cancelCollect and collect on tap, and stops the scroll listener from
     * replacing a liked icon.
     */
    private var isLiked : Boolean = false

    private var isShortcut : Boolean = false

    /**
     * Last progress reported for deviceMac, restored from the presenter in onResume; cooking goes
     * ahead only when it is 5.
     */
    private var deviceState : Int = 0

    /**
     * True once scrolled past half of bgHeight; updateLikeState uses it to pick the dark or white
     * unliked icon.
     */
    private var isScrolled : Boolean = false

    private var deviceMac : String = ""

    private var detailId : String = ""

    private var cookJson : String = ""

    private var parentMenuId : String = ""

    private var showButtons = true

    /**
     * Loaded in initView; basket clicks compare basketTv's text with this string to decide between
     * adding and removing.
     */
    private var joinBasketText : String = ""

    private var removeBasketText : String = ""

    private var menuId : String = ""

    /**
     * Filled in showCookDetail and written to mFoodModel3 when the user joins the basket.
     */
    private var foodDb : FoodDb = FoodDb()

    /**
     * Success and failure names are joined with commas and get separate toasts, so one result can
     * show both.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        if(result.successList.isNotEmpty()){
            UiUtils.showToast(this,0,
                    result.successList.joinToString(",") + getString(R.string.download_success),1)
        }
        if(result.errorList.isNotEmpty()){
            UiUtils.showToast(this,0,
                    result.errorList.joinToString(",") + getString(R.string.download_failed),1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event : MessageEvent){
        // Each event opens a new dialog with its formatted text.
        RemindDialog(this, formatUpdateResult(event)).show()
    }

    override fun showSwitch(mac: String, isOn: Boolean) {

    }

    /**
     * Presenter callbacks route here: this one marks liked with a success toast, setDetailVisible
     * marks unliked with a failure toast, setDetailLoading sets the icon silently.
     */
    override fun setDetailEnabled(enabled: Boolean) {
        updateLikeState(true,true)
    }

    /**
     * A liked icon is filled at full opacity; an unliked one matches the scroll state and copies
     * mBackIv's alpha so it fades in step with the back arrow.
     */
    private fun updateLikeState(liked: Boolean, showToast: Boolean) {
        isLiked = liked
        val drawableId = if(liked){
            R.drawable.nav_icon_like_s
        }else{
            if(isScrolled){
                R.drawable.nav_icon_like2_n
            }else{
                R.drawable.nav_icon_like_w_n
            }
        }
        likeIv.setImageResource(drawableId)
        likeIv.alpha = if(liked) 1f else mBackIv.alpha
        if(showToast){
            if(liked){
                UiUtils.showToast(this, R.string.connection_success)
            }else{
                UiUtils.showToast(this, R.string.connection_failed)
            }
        }
    }

    override fun setDetailVisible(visible: Boolean) {
        updateLikeState(false,true)
    }

    override fun setDetailLoading(loading: Boolean){
        updateLikeState(loading, false)
    }

    /**
     * Reports for other MACs are ignored; a negative model leaves the current model unchanged.
     */
    override fun showProgress(mac: String,progress: Int, model: Int) {
        if (mac == deviceMac) {
            deviceState = progress
            // Stored on the presenter too so onResume can restore it after the screen returns.
            mPresenter.deviceState = deviceState
            if(model >= 0){
                UserInfo.device.currentModel = model
            }
        }
    }

    /**
     * The JSON is parsed again into TestBean; CookDetailBean supplies only the menu id and the
     * fastFood flag, which replaces the intent's is_shortcut value.
     */
    override fun showCookDetail(data: CookDetailBean, jsonString: String) {
        parentMenuId = data.data.parentMenu.menuId
        isShortcut = data.data.parentMenu.fastFood
        cookJson = jsonString
        makeBtn.isEnabled = true
        foodDb.userName = UserInfo.userName
        val testBean: TestBean = Gson().fromJson(jsonString, TestBean::class.java)
        foodDb.menuName = testBean.data.parentMenu.name
        foodDb.menuId = testBean.data.parentMenu.menuId
        val foodList: ArrayList<SingleMenuDetailBean.FoodsBean> = arrayListOf()
        // Null meterage becomes "0" and null unit an empty string; the finished list is stored as
        // JSON in foods.
        for(seasoning in testBean.data.seasonings){
            //获取每一个seasoning,并将其放入list中去
            val food = SingleMenuDetailBean.FoodsBean(seasoning.name,seasoning.value,
                    seasoning.meterage ?: "0", seasoning.unit ?: "", "", false)
            foodList.add(food)
        }
        foodDb.foods = Gson().toJson(FoodListBean(foodList))
        menuId = testBean.data.parentMenu.menuId
        // The label shows whether this menu id is already stored in the food model.
        basketTv.text = if(mPresenter.mFoodModel3.hasMenu(menuId)){
            removeBasketText
        }else{
            joinBasketText
        }
        val info = TopInfo(testBean.data.minute,testBean.data.hour,
                testBean.data.people,testBean.data.seasonings.toMutableList(),testBean.data.parentMenu.name)
        val infoName = info.name
        dishNumTv.text = info.people
        var timeStr = ""
        // Hours become minutes first, e.g. hour 1 and minute 30 pass 90; a " | " separator is
        // appended after the formatted time.
        timeStr += DeviceHelper.instance.formatDuration(info.minute + 60 * info.hour,this)
        timeStr += " | "
        dishTimeTv.text = timeStr
        dishNameTv.text = infoName
        materialRv.setDataList(info.seasonings)
        describeStepTv.text = testBean.data.stepDescribe
        DeviceHelper.instance.loadMenuImage(this,bgIv,testBean.data.parentMenu.appImageName ?: "","",0)
    }

    /**
     * Rereads deviceState and refreshes the collect state each time the screen comes back.
     */
    override fun onResume() {
        super.onResume()
        deviceState = mPresenter.deviceState
        mPresenter.queryCollectionState(UserInfo.device.deviceId,detailId)
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop so the subscribers run only while the screen is
        // started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cook_detail2
    }

    /**
     * Presenter queries need the view attached, so attachView runs first; temperature and topic
     * requests use the current device's type and MAC.
     */
    override fun initView() {
        mPresenter.attachView(this)
        StatusBarUtils.setTransparent(this)
        StatusBarUtils.setToolbarPadding(this,mToolBar2)
        bgHeight = UiUtils.dpToPx(this,270)
        deviceMac = UserInfo.device.mac
        mPresenter.queryTemperature(UserInfo.device.type,deviceMac)
        mPresenter.subscribeSysTopic(UserInfo.device.type,deviceMac)
        isShortcut = intent.getBooleanExtra("is_shortcut",false)
        // A false "show" extra hides the like and make buttons.
        showButtons = intent.getBooleanExtra("show",true)
        UiUtils.setVisible(likeIv,showButtons)
        UiUtils.setVisible(makeBtn,showButtons)
        joinBasketText = getString(R.string.join_basket)
        removeBasketText = getString(R.string.remove_basket)
        intent.getStringExtra("id")
        val name = intent.getStringExtra("name") ?: ""
        titleTv.text = name
        // The title starts invisible; the scroll listener raises its alpha.
        titleTv.alpha = 0f
        detailId = intent.getStringExtra("detail_id") ?: ""
        // With no detail id, no detail request is made.
        if(detailId.isNotEmpty()){
            mPresenter.loadDetail(detailId,DeviceHelper.instance.isLoggedIn())
        }
        val displayWidth = resources.displayMetrics.widthPixels
        val displayHeight = resources.displayMetrics.widthPixels //CookDetailActivity中要展示正方形
        val params = RelativeLayout.LayoutParams(displayWidth,displayHeight)
        // The image and its overlay share one size so the overlay covers the image exactly.
        bgIv.layoutParams = params
        bgView.layoutParams = params
    }

    override fun initData() {
        mBackIv.setOnClickListener(this)
        likeIv.setOnClickListener(this)
        makeBtn.setOnClickListener(this)
        UiUtils.setClickListener(basketTv,this)
        mDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener{
            override fun onYesButtonClick() {
                val intent = Intent(this@CookDetailActivity2,ShortcutSureActivity::class.java)
                intent.putExtra("menuId",parentMenuId)
                startActivity(intent)
            }
        })
        normalDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener{
            override fun onYesButtonClick() {
                UiUtils.startActivity(this@CookDetailActivity2, CookSureActivity::class.java,"content",cookJson)
            }
        })
        // Each alpha is clamped to 0..1. With bgHeight 800 the midpoint is 400: at scrollY 200 the
        // toolbar alpha is 0.25 and the white icons are at 0.5; at 600 the toolbar is 0.75 and the
        // dark icons are at 0.5.
        scrollView.setOnScrollChangeListener{ _, _, scrollY, _, _ ->
            val whiteChangeHeight = bgHeight / 2
            val alpha1: Float = scrollY.toFloat() / whiteChangeHeight
            val alpha2: Float = (scrollY - whiteChangeHeight).toFloat() / whiteChangeHeight
            var alphaAll: Float = scrollY.toFloat() / bgHeight //阴影区域的透明度计算
            var alpha3 = if (alpha1 > 1) 1.0f else alpha1
            var alphaAll2 = if (alphaAll > 1) 1.0f else alphaAll
            var alpha4 = if (alpha2 > 1) 1.0f else alpha2
            alpha3 = if (alpha1 <= 0) 0.0f else alpha3
            alphaAll2 = if (alphaAll <= 0) 0.0f else alphaAll2
            alpha4 = if (alpha2 <= 0) 0.0f else alpha4
            // E.g. alphaAll2 0.75 gives alpha 191 on an opaque-white RGB.
            val color = Color.argb((255 * alphaAll2).toInt(), 255, 255, 255)
            mToolBar2.setBackgroundColor(color) //最外层view白色背景
            titleTv.alpha = alphaAll2
            // At the midpoint the white icons reach 0 and the dark ones start at 0, so the swap
            // crossfades without a jump.
            if (scrollY > whiteChangeHeight) { //滑动颜色渐变画白色并变返回键变色
                isScrolled = true
                mBackIv.setImageResource(R.drawable.common_nav_icon_back1)
                if(!isLiked){
                    likeIv.setImageResource(R.drawable.nav_icon_like2_n)
                    likeIv.alpha = alpha4
                }
                mBackIv.alpha = alpha4
            } else {
                isScrolled = false
                mBackIv.setImageResource(R.drawable.common_nav_icon_back)
                if(!isLiked){
                    likeIv.setImageResource(R.drawable.nav_icon_like_w_n)
                    likeIv.alpha = 1 - alpha3
                }
                mBackIv.alpha = 1 - alpha3
            }
        }
    }

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.mBackIv -> finish()
            R.id.likeIv ->{
                // Only the request is sent here; the icon changes when the presenter calls back.
                if (isLiked) {
                    mPresenter.cancelCollect(UserInfo.device.deviceId,detailId)
                } else {
                    mPresenter.collect(UserInfo.device.deviceId,detailId)
                }
            }
            R.id.makeBtn -> {
                // Checks run in order: connectivity, device state, then the cook-model check for
                // cook-type devices; any failure returns without a dialog.
                if(!mPresenter.online){
                    UiUtils.showToast(this, R.string.mqtt_net_error)
                    return
                }
                // States 6 and 7 have their own messages; any other value except 5 gets the
                // generic cook error.
                if (deviceState != 5) {
                    if(deviceState == 6){
                        UiUtils.showToast(this, R.string.download_msg)
                    }else if(deviceState == 7){
                        UiUtils.showToast(this, R.string.update_error)
                    } else {
                        UiUtils.showToast(this, R.string.cook_error)
                    }
                    return
                }else if(UiUtils.isCookType(UserInfo.device.type)){
                    // A false result from checkCookModel aborts before any dialog.
                    if(!DeviceHelper.instance.checkCookModel(this)){
                        return
                    }
                }
                if(isShortcut){
                    mDialog.show()
                }else{
                    normalDialog.show()
                }
            }
            R.id.basketTv -> {
                // Adding writes the record built in showCookDetail; removing deletes by the menu
                // id from the same call.
                if(basketTv.text.toString() == joinBasketText){
                    mPresenter.mFoodModel3.updateFood(foodDb)
                    basketTv.text = removeBasketText
                }else{
                    mPresenter.mFoodModel3.deleteByMenuId(menuId)
                    basketTv.text = joinBasketText
                }
            }
        }
    }

    override fun onFinish() {

    }

    override fun onRetry() {

    }

    override fun showError(msg: String, code: Int) {
        // Negative codes mean a network failure; other codes map to server messages. Either way
        // the make button stays disabled until showCookDetail enables it again.
        if(code < 0){
            UiUtils.showToast(this,R.string.net_error)
        }else{
            ToastHelper.showErrorMessage(this,code)
        }
        makeBtn.isEnabled = false
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    companion object {
        /**
         * Tags that keep the two RemindTwoButtonDialog bindings apart.
         */
        private val shortcutTag = "shortcut"
        private val commonTag = "common"
    }

    /**
     * One container per activity instance; each singleton is built on first access through its
     * delegated property.
     */
    override val kodein: Kodein = Kodein {
        bind<CookDetailPresenter>() with singleton {
            CookDetailPresenter(this@CookDetailActivity2)
        }
        bind<RemindTwoButtonDialog>(shortcutTag) with singleton {
            val dialog = RemindTwoButtonDialog(this@CookDetailActivity2,
                    this@CookDetailActivity2.getString(R.string.cook_sure_msg),
                    this@CookDetailActivity2.getString(R.string.cook_sure_msg_title))
            dialog.setSure(this@CookDetailActivity2.getString(R.string.affirm))
            dialog
        }
        bind<RemindTwoButtonDialog>(commonTag) with singleton {
            val dialog = RemindTwoButtonDialog(this@CookDetailActivity2,
                    this@CookDetailActivity2.getString(R.string.cook_sure_attention),
                    this@CookDetailActivity2.getString(R.string.sure_to_cook_msg))
            dialog.setSure(this@CookDetailActivity2.getString(R.string.affirm))
            dialog
        }
        // Position 0 uses type 0 and the dish_hand_view layout; every later position uses the step
        // item layout.
        bind<IMulItemViewType<TestBean.Data.Step>>() with singleton {
            object : SimpleMulItemViewType<TestBean.Data.Step>(){
                override fun getItemViewType(position: Int, item: TestBean.Data.Step?): Int {
                    return if(position == 0){
                        0
                    }else{
                        1
                    }
                }

                override fun getLayoutId(viewType: Int): Int {
                    return if(viewType == 0){
                        R.layout.dish_hand_view
                    }else{
                        R.layout.item_dish_step_layout
                    }
                }
            }
        }
    }

}
