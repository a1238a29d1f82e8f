/*
 * Consumer for a request result: it casts the value to CodeBean, hides the loading indicator and
 * passes the bean's success flag to setPageLoading.
 */
package app.device.presenter

import app.view.cook.SingleMenuPageView
import com.pelralia.lexy.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

//处理请求返回的结果
class CodeConsumer(private val view: SingleMenuPageView) : Consumer<Any> {

    override fun accept(any: Any) {
        // Anything other than a CodeBean makes this cast throw a ClassCastException.
        val codeBean = any as CodeBean
        view.hideLoading()
        view.setPageLoading(codeBean.success)

    }

}
