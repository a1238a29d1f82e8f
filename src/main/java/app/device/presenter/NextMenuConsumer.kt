/*
 * Consumer for a next-step result: it casts the value to NextMenuInfoBean, hides loading and
 * passes the bean to showNextMenu.
 */
package app.device.presenter

import app.view.cook.CustomCookView
import com.pelralia.lexy.mvp.model.bean.NextMenuInfoBean
import io.reactivex.functions.Consumer

//处理下个步骤的结果
class NextMenuConsumer(private val view: CustomCookView) : Consumer<Any> {

    override fun accept(any: Any) {
        val bean = any as NextMenuInfoBean
        view.hideLoading()
        view.showNextMenu(bean)
    }
}
