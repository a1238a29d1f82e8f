/*
 * On a successful SMS request, hides loading on the presenter's TimerView and calls setTimer(true,
 * 0).
 */
package app.presenter

import app.mvp.view.TimerView
import com.pelralia.lexy.mvp.model.bean.SMSBean
import io.reactivex.functions.Consumer

class SmsCodeConsumer(val presenter: BindPhonePresenter): Consumer<Any> {

    override fun accept(t: Any) {
        // The cast throws if the item is not an SMSBean.
        val sms = t as SMSBean
        val view = presenter.rootView as TimerView?
        if(view != null){
            view.hideLoading()
            view.setTimer(true, 0)
        }
    }
}
