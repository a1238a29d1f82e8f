/*
 * Turns a failed image request into showError on the given view, with the ApiException code or
 * else -1, and no message.
 */
package app.presenter

import app.mvp.view.ImageView2
import app.net.ApiException
import io.reactivex.functions.Consumer

class ImageErrorConsumer(private val view: ImageView2) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        if (t is ApiException) {
            view.showError("", t.code)
        } else {
            view.showError("", -1)
        }
    }
}
