/*
 * Shows one recipe's detail page in a WebView and lets the user like it or start cooking on the
 * current device. initView attaches the presenter, subscribes to the device's topic by its mac,
 * reads the intent extras and loads the detail record. initData then wires the clicks and dialog
 * callbacks, sets up the WebView and loads the page for the product id. The presenter reports back
 * through the view callbacks: showProgress updates cookStatus, and several callbacks set the like
 * icon. onResume refreshes cookStatus from the presenter, and EventBus delivery is limited to the
 * span between onStart and onStop.
 */
package com.pelralia.lexy.ui.activity.standardization

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.widget.TextView
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.lexy.mvp.model.bean.standradization.StdProperty
import com.pelralia.lexy.mvp.model.bean.standradization.StdSecondDetailBean
import com.pelralia.lexy.ui.activity.CookSureActivity
import com.pelralia.lexy.ui.activity.ShortcutSureActivity
import app.cook.presenter.CookDetailPresenter
import app.common.StatusBarUtils
import app.common.ToastHelper
import app.view.standard.StdSecondDetailView
import app.ui.standardization.detail.ProgressChromeClient
import app.ui.standardization.detail.ToolbarScrollListener
import app.util.UiUtils
import kotlinx.android.synthetic.main.activity_std_cook_detail.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StdCookDetailActivity : BaseActivity(), View.OnClickListener,
    StdSecondDetailView {

    override fun getLayoutId(): Int = R.layout.activity_std_cook_detail

    /**
     * Qualifier tags that keep the two dialog bindings apart: the shortcut dialog leads to
     * ShortcutSureActivity, the common one to CookSureActivity.
     */
    private val sourceShortcut = "shortcut"
    private val sourceCommon = "common"

    /**
     * Resolved from kodein below; the singleton binding gives this Activity instance one presenter
     * built with itself as the argument.
     */
    private val mPresenter: CookDetailPresenter by instance()

    private val mDialog: RemindTwoButtonDialog by instance(sourceShortcut)

    private val normalDialog: RemindTwoButtonDialog by instance(sourceCommon)


    /**
     * Set in initView; showProgress ignores any update whose mac differs from this one.
     */
    private var mac = ""
    /**
     * 当前食谱状态
     */
    private var cookStatus = 0
    private var menuId = ""
    private var productId = ""
    /**
     * Key sent to loadDetail, collect, cancelCollection and queryCollectionState; it is empty when
     * the extra is missing, and then initView skips loadDetail.
     */
    private var detailId = ""
    private var cookContent = ""
    /**
     * 快捷烹饪
     */
    private var isShortcut = false
    /**
     * 点赞状态
     */
    var isLiked = false
    /**
     * 是否显示底部工具条
     */
    private var showBottom = true
    /**
     * 顶部栏滑动偏移量
     */
    var topOffset = 0


    /**
     * Kodein.lazy builds these bindings on first injected access, so the getString calls run then
     * rather than when the Activity object is constructed.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<CookDetailPresenter>() with singleton {
            CookDetailPresenter(this@StdCookDetailActivity)
        }
        bind<RemindTwoButtonDialog>(sourceShortcut) with singleton {
            RemindTwoButtonDialog(
                this@StdCookDetailActivity,
                getString(R.string.cook_sure_msg),
                getString(R.string.cook_sure_msg_title)
            ).apply {
                setSure(getString(R.string.affirm))
            }
        }
        bind<RemindTwoButtonDialog>(sourceCommon) with singleton {
            RemindTwoButtonDialog(
                this@StdCookDetailActivity,
                getString(R.string.cook_sure_attention),
                getString(R.string.sure_to_cook_msg)
            ).apply {
                setSure(getString(R.string.affirm))
            }
        }
    }

    /**
     * attachView runs before the subscription and queries, so their results have a view to report
     * to.
     */
    override fun initView() {
        StatusBarUtils.setTransparent(this)
        mPresenter.attachView(this)
        mac = UserInfo.device.mac
        mPresenter.subscribeSysTopic(
            UserInfo.device.type,
            mac
        )

        mPresenter.queryTemperature(
            UserInfo.device.type,
            mac
        )
        val intent = intent
        // Defaults: with no "is_shortcut" extra, cooking uses the common dialog, and with no
        // "show" extra the bottom bar stays visible.
        isShortcut = intent.getBooleanExtra("is_shortcut", false)
        showBottom = intent.getBooleanExtra("show", true)
        UiUtils.setVisible(likeIv, false)
        UiUtils.setVisible(cl_bottom, showBottom)
        // orEmpty turns a missing extra into an empty string, so the page URL is still built, just
        // with an empty id.
        productId = intent.getStringExtra("id").orEmpty()
        val name = intent.getStringExtra("name").orEmpty()
        detailId = intent.getStringExtra("detail_id").orEmpty()
        if (detailId.isNotEmpty()) {
            mPresenter.loadDetail(detailId)
        }

        titleTv.text = name
        // The title starts fully transparent while its text is already set.
        titleTv.alpha = 0F
    }


    override fun initData() {
        // 270 dp passed through dp2px; it is public so objects handed this Activity can read it.
        topOffset = UiUtils.dp2px(this, 270)
        mBackIv.setOnClickListener(this)
        likeIv.setOnClickListener(this)
        tv_cook.setOnClickListener(this)
        mDialog.setOnDialogButtonClickListener(object :
            RemindTwoButtonDialog.onDialogButtonClickListener {
            // Confirming the shortcut dialog opens ShortcutSureActivity with menuId as the
            // "menuId" extra.
            override fun onYesButtonClick() {
                val intent =
                    Intent(this@StdCookDetailActivity, ShortcutSureActivity::class.java)
                intent.putExtra("menuId", menuId)
                startActivity(intent)
            }
        })
        normalDialog.setOnDialogButtonClickListener(object :
            RemindTwoButtonDialog.onDialogButtonClickListener {
            // Confirming the common dialog opens CookSureActivity with cookContent under the
            // "content" key.
            override fun onYesButtonClick() {
                UiUtils.startActivity(
                    this@StdCookDetailActivity,
                    CookSureActivity::class.java,
                    "content",
                    cookContent
                )
            }

        })

        val myWebView = detailWebView
        val settings = myWebView.settings
        settings.builtInZoomControls = false
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.javaScriptEnabled = true
        detailWebView.isVerticalScrollBarEnabled = false
        detailWebView.isHorizontalScrollBarEnabled = false
        settings.loadWithOverviewMode = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.blockNetworkImage = false
        settings.loadsImagesAutomatically = true
        settings.textSize = WebSettings.TextSize.NORMAL
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.loadWithOverviewMode = true
        settings.javaScriptEnabled = true

        // Third-party cookies are accepted for this WebView only, and compatibility mixed-content
        // mode lets some plain-HTTP resources load inside an HTTPS page.
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptThirdPartyCookies(detailWebView, true)
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        val dir = filesDir.absolutePath + "kitchen"
        settings.databasePath = dir
        settings.cacheMode = WebSettings.LOAD_DEFAULT

        detailWebView.webChromeClient = ProgressChromeClient(this)
        // Uri.encode escapes the id so reserved characters cannot break the query string; for
        // example "a b&c" becomes "a%20b%26c".
        detailWebView.loadUrl("https://iot.kitchen.example/files/newMenu/newMenu.html?id=" + Uri.encode(productId))
        detailWebView.setOnScrollListener(ToolbarScrollListener(this))
    }

    override fun onRetry() {

    }

    /**
     * A true isEmpty selects the liked drawable and sets isLiked to true.
     */
    override fun setSecondEmpty(isEmpty: Boolean) {
        setLikeIcon(isEmpty)
    }


    override fun setSecondEnabled(isEnabled: Boolean) {
        setLikeIcon(false)
    }

    override fun onFinish() {

    }

    override fun showSecondPropertyView(
        stdPropertyBean: StdProperty,
        view: View,
        tv: TextView
    ) {

    }

    override fun showSecondDetail(stdSecondDetailBean: StdSecondDetailBean) {

    }


    /**
     * Keeps the isLiked field and the drawable in step; onClick reads isLiked to choose between
     * collect and cancelCollection.
     */
    private fun setLikeIcon(isLiked: Boolean) {
        this.isLiked = isLiked
        val icon = if (isLiked) {
            R.drawable.nav_icon_like_s
        } else {
            R.drawable.nav_icon_like_w_n
        }
        likeIv.setImageResource(icon)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.likeIv -> {
                // This branch only sends the request; isLiked and the icon change only when a
                // callback reaches setLikeIcon.
                if (isLiked) {
                    mPresenter.cancelCollection(UserInfo.device.deviceId, detailId)
                } else {
                    mPresenter.collect(UserInfo.device.deviceId, detailId)
                }
            }

            R.id.mBackIv -> {
                finish()
            }

            R.id.tv_cook -> {
                // The online check comes first, so when offline no status toast or dialog appears.
                if (!mPresenter.online) {
                    UiUtils.showToast(this, R.string.mqtt_net_error)
                    return
                }
                // 5: ready to cook, 6: downloading, 7: updating
                when (cookStatus) {
                    6 -> {
                        UiUtils.showToast(this, R.string.download_msg)
                    }

                    7 -> {
                        UiUtils.showToast(this, R.string.update_error)
                    }

                    // Only this status reaches a confirm dialog, and isShortcut picks which of the
                    // two is shown.
                    5 -> {
                        if (isShortcut) {
                            mDialog.show()
                        } else {
                            normalDialog.show()
                        }
                    }
                    else -> {
                        UiUtils.showToast(this, R.string.cook_error)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching here, after super, stops presenter callbacks from reaching a destroyed
        // Activity.
        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // The success and error lists each produce their own toast; for example, a success list of
        // "A" and "B" shows "A,B" followed by the download_success text.
        if (event.successList.isNotEmpty()) {
            UiUtils.showToast(
                this,
                text = event.successList.joinToString(",") + getString(R.string.download_success),
                duration = 1
            )
        }
        if (event.errorList.isNotEmpty()) {
            UiUtils.showToast(
                this,
                text = event.errorList.joinToString(",") + getString(R.string.download_failed),
                duration = 1
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Each message event opens a new RemindDialog; no earlier dialog is dismissed first.
        RemindDialog(this, formatUpdateResult(event)).show()
    }

    override fun onResume() {
        super.onResume()
        // The status is read again from the presenter on every resume, because showProgress writes
        // the same value there too.
        cookStatus = mPresenter.deviceState
        // The like state is queried again on every resume, so the icon follows whatever the
        // presenter reports for detailId.
        mPresenter.queryCollectionState(UserInfo.device.deviceId, detailId)
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop form a pair, so events arrive only while
        // the screen is started and registration never happens twice.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }



    override fun showSwitch(mac: String, isOn: Boolean) {

    }

    /**
     * Only progress for this screen's mac is used; type becomes both the local cookStatus and the
     * presenter's deviceState.
     */
    override fun showProgress(mac: String, type: Int, value: Int) {
        if (this@StdCookDetailActivity.mac == mac) {
            cookStatus = type
            mPresenter.deviceState = type
        }
    }

    override fun showSecondLoading(isLoading: Boolean) {
        setLikeIcon(true)
    }

    override fun showSecondMessage(string: String) {

    }

    override fun showOtherMenu(data: StdOtherMenu) {

    }

    /**
     * A negative code shows the generic network toast, any other code goes through ToastHelper,
     * and either way the cook button is disabled.
     */
    override fun showError(msg: String, code: Int) {
        when {
            code < 0 -> {
                UiUtils.showToast(this, R.string.net_error)
            }
            else -> {
                ToastHelper.showErrorMessage(this, code)
            }
        }
        tv_cook.isEnabled = false
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

}
