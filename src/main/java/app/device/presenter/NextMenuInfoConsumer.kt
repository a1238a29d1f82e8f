/*
 * Casts each emitted item to NextMenuInfoBean, hides the loading indicator and passes the whole
 * bean on to the TimeStartView's next-menu display.
 */
package app.device.presenter

import app.view.cook.TimeStartView
import com.pelralia.lexy.mvp.model.bean.NextMenuInfoBean
import io.reactivex.functions.Consumer

class NextMenuInfoConsumer<T>(val view: TimeStartView) : Consumer<T> {

    override fun accept(t: T) {
        (t as NextMenuInfoBean).apply {
            view.hideLoading()
            view.showTimeNextMenu(this)
        }
    }

}
