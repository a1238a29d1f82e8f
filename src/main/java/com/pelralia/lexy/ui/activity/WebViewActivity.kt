/*
 * Shows a web page in a WebView under a title bar with a back button. initView reads the url and
 * title from the launching intent's extras, configures the WebView settings, attaches a
 * WebViewChromeClient and loads the url. Between onStart and onStop it also receives EventBus
 * download results as toasts and messages in a RemindDialog.
 */
package com.pelralia.lexy.ui.activity

import android.webkit.CookieManager
import android.webkit.WebSettings
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import app.util.UiUtils
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import app.ui.WebViewChromeClient
import kotlinx.android.synthetic.main.activity_web_view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WebViewActivity : BaseActivity() {

    private var url: String = ""
    private var title: String = ""

    /**
     * Keys under which initView reads the url and title strings from the intent extras.
     */
    companion object {
        val URL_KEY = "url"
        val TITLE_KEY = "title"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        if (!event.successList.isEmpty()) {
            UiUtils.showToast(this, msg = event.successList.joinToString(",") + getString(R.string.download_success), duration = 1)
        }
        if (!event.errorList.isEmpty()) {
            UiUtils.showToast(this, msg = event.errorList.joinToString(",") + getString(R.string.download_failed), duration = 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this@WebViewActivity, formatUpdateResult(event)).show()
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so the subscriber methods above run only while the
        // activity is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun initView() {
        // A missing key yields an empty string, and with no extras at all both fields keep their
        // empty defaults, so loadUrl then receives "".
        intent.extras?.let {
            url = it.getString(URL_KEY) ?: ""
            title = it.getString(TITLE_KEY) ?: ""
        }
        mTitleTv.text = title
        backIv.setOnClickListener {
            finish()
        }
        // Several settings are assigned twice in this block; for cacheMode the later LOAD_NO_CACHE
        // assignment is the one in effect, while the repeated layout, overview and JavaScript
        // values are identical.
        myWebView.settings.apply {
            builtInZoomControls = false
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            // Enable JavaScript
            javaScriptEnabled = true
            loadWithOverviewMode = true
            // Use the default cache mode
            cacheMode = WebSettings.LOAD_DEFAULT
            // Allow images to be loaded from the network
            blockNetworkImage = false
            // Support automatic load picture
            loadsImagesAutomatically = true
            // Normal font size
            textSize = WebSettings.TextSize.NORMAL
            // set single column layout
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            // Fit the page to the screen width
            loadWithOverviewMode = true
            javaScriptEnabled = true
            // Let JavaScript open windows
            javaScriptCanOpenWindowsAutomatically = true
            // The CookieManager call below acts on the shared cookie manager for myWebView, not on
            // these settings, although it sits inside the apply block.
            databaseEnabled = true
            // Accept third-party cookies
            CookieManager.getInstance().setAcceptThirdPartyCookies(myWebView, true)
            // HTTPS pages may show HTTP images and media, but load no HTTP scripts
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            // Never use the cache
            cacheMode = WebSettings.LOAD_NO_CACHE
            domStorageEnabled = true
            databasePath = filesDir.absolutePath + "lexy"
        }
        myWebView.webChromeClient = WebViewChromeClient(this@WebViewActivity)
        // Loading comes last, after the settings and chrome client are in place, so the first page
        // already uses them.
        myWebView.loadUrl(url)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web_view
    }

    override fun initData() {

    }

    override fun onRetry() {
    }

}
