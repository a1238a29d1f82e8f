/*
 * Mirrors the WebView's load progress on the activity's progress bar and hides the bar once
 * loading completes.
 */
package app.ui

import android.webkit.WebChromeClient
import android.webkit.WebView
import app.util.UiUtils.setVisible as visible
import com.pelralia.lexy.ui.activity.CookDetailActivity1
import kotlinx.android.synthetic.main.activity_cook_detail.*

/**
 * web控件加载进度显示
 */
class CookDetailChromeClient constructor(private val activity: CookDetailActivity1) : WebChromeClient() {

    // Only exactly 100 hides the bar; any other value shows it and sets its progress, e.g. 40 sets
    // progress to 40.
    override fun onProgressChanged(webView: WebView?, i: Int) {
        if (i == 100) {
            activity.progressBar.visible(false)
        } else {
            activity.progressBar.visible(true)
            activity.progressBar.progress = i
        }
    }
}
