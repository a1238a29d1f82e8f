/*
 * Mirrors a WebView's loading progress on the activity's progressBar: the bar is shown with the
 * current percentage while loading and hidden once progress reaches 100. The bar is looked up by
 * id on every callback rather than cached.
 */
package app.ui.standardization.detail

import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import com.pelralia.lexy.R
import com.pelralia.lexy.ui.activity.standardization.StdCookDetailActivity
import app.util.UiUtils

/**
 * WebChromeClient that updates the page loading progress bar.
 */
class ProgressChromeClient(
    private val activity: StdCookDetailActivity
) : WebChromeClient() {

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        if (newProgress == 100) {
            UiUtils.setVisible(activity.findViewById(R.id.progressBar), false)
        } else {
            UiUtils.setVisible(activity.findViewById(R.id.progressBar), true)
            activity.findViewById<ProgressBar>(R.id.progressBar).progress = newProgress
        }
    }
}
