/*
 * Success handler that casts the result to WebInfoBean and hands it to the login view's web
 * display.
 */
package app.presenter

import app.mvp.view.LoginView
import com.pelralia.lexy.mvp.model.bean.WebInfoBean
import io.reactivex.functions.Consumer

/**
 * Des: 获取到web信息后，交给视图显示
 */
class WebInfoConsumer3<T>(private val view: LoginView): Consumer<T> {

    override fun accept(bean: T) {
        (bean as WebInfoBean).let {
            view.showLoginWeb(it)
        }
    }

}
