/*
 * Reflects the generic WebView screen's page-load progress on its progress bar and hides the bar
 * once the page is fully loaded.
 */
package app.ui

import android.webkit.WebChromeClient
import android.webkit.WebView
import app.util.UiUtils.setVisible as visible
import com.pelralia.lexy.ui.activity.WebViewActivity
import kotlinx.android.synthetic.main.activity_web_view.*

/**
 * web控件加载进度显示
 */
class WebViewChromeClient constructor(private val activity: WebViewActivity) : WebChromeClient() {

    // Exactly 100 hides the bar; any lower value keeps it visible and copies the value into it,
    // e.g. 20 sets progress to 20.
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        if (newProgress == 100) {
            activity.progressBar.visible(false)
        } else {
            activity.progressBar.visible(true)
            activity.progressBar.progress = newProgress
        }
    }

}
