/*
 * Shows one recipe's detail screen. It reads the detail id and the view-only and shortcut flags
 * from the launching intent, then asks CookDetailPresenter for the detail, the collection state,
 * the temperature and a system topic. The presenter answers through the CookDetailView methods,
 * and showCookDetail turns the returned JSON into a header item plus steps in stepRv over a
 * background image. showProgress keeps deviceState and the presenter's copy in step, and the cook
 * button checks that state and the presenter's online flag before opening one of two confirmation
 * dialogs picked by the shortcut flag. EventBus events arrive only between onStart and onStop.
 */
package com.pelralia.lexy.ui.activity

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.ContentBehavior
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mvp.model.bean.CookDetailBean
import com.pelralia.lexy.mvp.model.bean.TestBean
import com.pelralia.lexy.mvp.model.bean.TopInfo
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.presenter.CookDetailPresenter
import app.mvp.view.CookDetailView
import com.pelralia.lexy.ui.adapter.DishMaterialAdapter
import com.pelralia.lexy.ui.adapter.DishStepAdapter
import app.common.DeviceHelper
import app.common.StatusBarUtils
import app.common.ToastHelper

import app.util.UiUtils

import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_cook_detail.*

import org.byteam.superadapter.IMulItemViewType
import org.byteam.superadapter.SimpleMulItemViewType

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class CookDetailActivity : BaseActivity(), CookDetailView, View.OnClickListener {

    /**
     * These tags tell the two RemindTwoButtonDialog bindings apart, and the same strings select
     * them for mDialog and normalDialog.
     */
    private val shortcutTag = "shortcut"
    private val commonTag = "common"

    /**
     * The presenter, both dialogs and the step view-type rule come from here, and each binding is
     * a provider, so the dialogs get their confirm text at creation.
     */
    override val kodein: Kodein = Kodein {
        bind<CookDetailPresenter>() with provider { CookDetailPresenter(this@CookDetailActivity) }
        bind<RemindTwoButtonDialog>(shortcutTag) with provider {
            RemindTwoButtonDialog(this@CookDetailActivity, getString(R.string.cook_sure_msg), getString(R.string.cook_sure_msg_title)).apply {
                setSure(getString(R.string.affirm))
            }
        }
        bind<RemindTwoButtonDialog>(commonTag) with provider {
            RemindTwoButtonDialog(this@CookDetailActivity, getString(R.string.cook_sure_attention), getString(R.string.sure_to_cook_msg)).apply {
                setSure(getString(R.string.affirm))
            }
        }
        // Position 0 is the header built in showCookDetail and gets type 0 with dish_hand_view,
        // and every other position gets type 1, so moving the header away from index 0 would draw
        // it as a plain step.
        bind<IMulItemViewType<TestBean.Data.Step>>() with provider {
            object : SimpleMulItemViewType<TestBean.Data.Step>() {
                override fun getLayoutId(viewType: Int): Int {
                    return if (viewType == 0) R.layout.dish_hand_view else R.layout.item_dish_step_layout
                }

                override fun getItemViewType(position: Int, item: TestBean.Data.Step?): Int {
                    return if (position == 0) 0 else 1
                }

            }
        }
    }

    private val mPresenter by instance<CookDetailPresenter>()
    private val mDialog by instance<RemindTwoButtonDialog>(shortcutTag)
    private val normalDialog by instance<RemindTwoButtonDialog>(commonTag)
    private val mulItemViewType by instance<IMulItemViewType<TestBean.Data.Step>>()

    /**
     * Both counts are set in showCookDetail and feed the content height estimate, and stepCount
     * includes the header item.
     */
    private var materialCount = 0
    private var stepCount = 0

    /**
     * These are pixel values from showCookDetail. shortcut starts from the intent extra and is
     * replaced by parentMenu.fastFood once the detail loads.
     */
    private var screenHeight = 0
    private var minHeight = 0
    private var shortcut = false

    /**
     * deviceState is a local copy of the presenter's value that the cook button reads, and liked
     * matches the like icon and decides whether a click collects or cancels.
     */
    private var deviceState = 0
    private var liked = false

    private var mac = ""
    private var detailId = ""

    /**
     * detailJson goes to CookSureActivity and menuId goes to ShortcutSureActivity, and both stay
     * empty until showCookDetail runs.
     */
    private var detailJson = ""
    private var menuId = ""
    private var show = true

    /**
     * Successful items are joined with commas into one toast and failed ones into another, and an
     * empty list gives no toast, so a result with both lists filled shows two.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onDownloadResult(event: DownloadResult) {
        if (!event.successList.isEmpty()) {
            UiUtils.showToast(this@CookDetailActivity, text = event.successList.joinToString(",") + getString(R.string.download_success), duration = 1)
        }
        if (!event.errorList.isEmpty()) {
            UiUtils.showToast(this@CookDetailActivity, text = event.errorList.joinToString(",") + getString(R.string.download_failed), duration = 1)
        }

    }

    /**
     * Each MessageEvent opens a new RemindDialog with the text built by formatUpdateResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this@CookDetailActivity, formatUpdateResult(event)).show()
    }

    override fun onResume() {
        super.onResume()
        // On every resume the stored device state is copied back and the like state is queried
        // again, so changes made while another screen was in front show up here.
        deviceState = mPresenter.deviceState
        mPresenter.queryCollectionState(UserInfo.device.deviceId, detailId)
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onFinish() {
    }

    override fun initView() {
        // The view is attached before the first presenter requests, so their callbacks have a view
        // to reach.
        mPresenter.attachView(this)
        mac = UserInfo.device.mac
        mPresenter.queryTemperature(UserInfo.device.type, mac)
        mPresenter.subscribeSysTopic(UserInfo.device.type, mac)
        shortcut = intent.getBooleanExtra("is_shortcut", false)
        show = intent.getBooleanExtra("show", true)
        // When show is false, like and cook start disabled, and showCookDetail also sets makeBtn
        // from show, so a successful load cannot enable cooking on a view-only screen.
        if (show) {
            UiUtils.setViewEnabled(likeIv, true)
            UiUtils.setViewEnabled(makeBtn, true)
        }else{
            UiUtils.setViewEnabled(likeIv, false)
            UiUtils.setViewEnabled(makeBtn, false)
        }
        intent.getStringExtra("id")
        intent.getStringExtra("name")
        // A missing detail_id becomes empty, and then no detail is requested.
        detailId = intent.getStringExtra("detail_id") ?: ""
        if(detailId.isNotEmpty()){
            mPresenter.loadDetail(detailId, DeviceHelper.instance.isLoggedIn())
        }

        val coorLayout = coorLayout
        // The window draws under a transparent status bar, and the margin below moves the content
        // back down by the bar's height.
        window.statusBarColor = Color.TRANSPARENT
        val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.decorView.systemUiVisibility = option

        // A transparent view as tall as the status bar is reused if one with this id already
        // exists, otherwise it is created, so running this again adds no second view.
        val parentView = findViewById<ViewGroup>(android.R.id.content)
        var fakeStatusBarView = parentView.findViewById<View>(R.id.statusbarutil_translucent_view)
        if (fakeStatusBarView != null) {
            if (fakeStatusBarView.getVisibility() == View.GONE) {
                fakeStatusBarView.setVisibility(View.VISIBLE)
            }
            fakeStatusBarView.setBackgroundColor(Color.argb(0, 0, 0, 0))
        } else {
            fakeStatusBarView = View(this)
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.getStatusBarHeight(this))
            fakeStatusBarView.setLayoutParams(params)
            fakeStatusBarView.setBackgroundColor(Color.argb(0, 0, 0, 0))
            fakeStatusBarView.setId(R.id.statusbarutil_translucent_view)
            parentView.addView(fakeStatusBarView)
        }
        // Push the layout below the status bar once; tag -123 marks it as done
        if (coorLayout != null) {
            val isLightColor = coorLayout.getTag(-123)
            if (isLightColor == null || !(isLightColor as Boolean)) {
                val lp = coorLayout.getLayoutParams() as ViewGroup.MarginLayoutParams
                lp.setMargins(lp.leftMargin, lp.topMargin + UiUtils.getStatusBarHeight(this), lp.rightMargin, lp.bottomMargin)
                coorLayout.setTag(-123, true)
            }
        }
    }

    override fun initData() {
        mBackIv.setOnClickListener(this)
        likeIv.setOnClickListener(this)
        makeBtn.setOnClickListener(this)
        // Only the confirm buttons have actions: the shortcut dialog opens ShortcutSureActivity
        // with menuId, and the normal one opens CookSureActivity with the full detail JSON.
        mDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                val intent = Intent(this@CookDetailActivity, ShortcutSureActivity::class.java)
                intent.putExtra("menuId", menuId)
                startActivity(intent)
            }
        })
        normalDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                UiUtils.startActivity(this@CookDetailActivity, CookSureActivity::class.java, "content", detailJson)
            }
        })
    }

    /**
     * This keeps liked and the icon together, because the like click decides from liked alone
     * which request to send.
     */
    fun setLiked(like: Boolean) {
        liked = like
        likeIv.setImageResource(if (like) R.drawable.nav_icon_like_s else R.drawable.nav_icon_like_w_n)
    }

    override fun setDetailLoading(show: Boolean) {
        setLiked(show)
    }

    override fun setDetailVisible(success: Boolean) {
        setLiked(false)
    }

    override
    fun showCookDetail(data: CookDetailBean, jsonString: String) {
        menuId = data.data.parentMenu.menuId
        shortcut = data.data.parentMenu.fastFood
        detailJson = jsonString
        // The cook button is turned on here after a successful load, unless the screen is view-only,
        // and turned off in showError.
        makeBtn.isEnabled = show
        // The same JSON is parsed a second time as TestBean, whose seasonings and steps fill both
        // adapters, while CookDetailBean supplies only the menu fields above.
        val bean: TestBean = Gson().fromJson<TestBean>(jsonString, TestBean::class.java)
        val manager = LinearLayoutManager(this)

        val materialAdapter = DishMaterialAdapter(this, bean.data.seasonings.toMutableList<TestBean.Data.Seasoning?>())
        val steps = ArrayList<TestBean.Data.Step>()
        // Header item carrying the top info, shown with the first view type
        val step = TestBean.Data.Step(0, 0, 0, "", 0, 0, 0, 0, "",0, false,"",",","")
        // The header carries time, people, seasonings and menu name for the dish_hand_view layout.
        step.topInfo = TopInfo(bean.data.minute, bean.data.hour, bean.data.people, bean.data.seasonings.toMutableList(), bean.data.parentMenu.name)
        steps.add(step)
        steps.addAll(bean.data.steps)

        val stepAdapter = DishStepAdapter(this, steps, mulItemViewType)
        // The counts come from the adapters, so with 3 steps from the server stepCount is 4.
        materialCount = materialAdapter.data.size
        stepCount = stepAdapter.data.size

        stepRv.layoutManager = manager
        stepRv.adapter = stepAdapter

        DeviceHelper.loadMenuImage(this, bgIv, bean.data.parentMenu.imageName, "", 0)
        val statusH = StatusBarUtils.getStatusBarHeight(this)

        view.setMinimumHeight(statusH)
        val resources = resources
        val dm = resources.displayMetrics
        screenHeight = dm.heightPixels
        val titleH = resources.getDimension(R.dimen.title_height)
        val stepH = resources.getDimension(R.dimen.item_material_height)
        val materialH = resources.getDimension(R.dimen.item_material_height)
        val minH = resources.getDimension(R.dimen.min_height)
        // originY is the y where content starts, below the status bar and the top bar.
        val originY = statusH.toFloat() + resources.getDimension(R.dimen.top_bar_height)
        val paddingY = UiUtils.dp2px(this, 15)
        val paddingBottomY = UiUtils.dp2px(this, 10)

        minHeight = minH.toInt()
        // As an example, with item height 100 px, 4 seasonings and paddings of 45 and 30 px,
        // materialHeight is 475, and with 5 step items totalH is 975.
        val materialHeight = materialH * materialCount + paddingY + paddingBottomY
        val totalH = materialHeight + stepH * stepCount

        // The panel starts with only minHeight showing at the bottom: on a 2000 px screen with
        // minHeight 300 it sits at y 1700. setHeightInfo learns whether the estimate is taller
        // than the space below originY, and gets screenHeight minus totalH, which is negative for
        // content taller than the screen.
        content_Rl.translationY = (screenHeight - minHeight).toFloat()
        val behavior = ContentBehavior.from(content_Rl)
        behavior.setY((screenHeight - minHeight).toFloat())
        behavior.setHeightInfo(totalH > screenHeight - originY, (screenHeight - totalH).toInt())

    }

    override fun setDetailEnabled(enabled: Boolean) {
        setLiked(true)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackIv -> {
                finish()
            }
            R.id.likeIv -> {
                // Collecting and cancelling are sent from the current liked value, which the
                // presenter's callbacks update through setLiked.
                if (liked) {
                    mPresenter.cancelCollect(UserInfo.device.deviceId, detailId)
                } else {
                    mPresenter.collect(UserInfo.device.deviceId, detailId)
                }
            }
            R.id.makeBtn -> {
                // Any online value other than true shows the network message instead of checking
                // the device state.
                if (mPresenter.online==true) {
                    // Only state 5 allows cooking; states 6 and 7 get their own messages
                    if (deviceState == 5) {
                        if (shortcut) {
                            mDialog.show()
                        } else {
                            normalDialog.show()
                        }
                    } else if (deviceState == 7) {
                        UiUtils.showToast(this, R.string.update_error)
                    } else if (deviceState == 6) {
                        UiUtils.showToast(this, R.string.download_msg)
                    } else {
                        UiUtils.showToast(this, R.string.cook_error)
                    }
                } else {
                    UiUtils.showToast(this, R.string.mqtt_net_error)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cook_detail
    }

    override fun onRetry() {
    }

    override fun showProgress(mac: String, status: Int, ignore: Int) {
        // Only updates for the device this screen was opened with are applied, and a negative
        // ignore, such as -1, leaves currentModel unchanged.
        if (this.mac == mac) {
            deviceState = status
            mPresenter.deviceState = status
            if (ignore >= 0) {
                UserInfo.device.currentModel = ignore
            }
        }
    }

    override fun showSwitch(mac: String, on: Boolean) {
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun showError(msg: String, code: Int) {
        // Negative codes get the generic network toast, and other codes go to ToastHelper, which
        // picks a message by code. In both cases cooking is disabled until a later showCookDetail
        // enables it again.
        if (code < 0) {
            UiUtils.showToast(this, R.string.net_error)
        } else {
            ToastHelper.showErrorMessage(this, code)
        }
        makeBtn.isEnabled = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with attachView in initView.
        mPresenter.detachView()
    }
}
