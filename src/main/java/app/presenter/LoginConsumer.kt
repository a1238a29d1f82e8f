/*
 * After a login result, caches the token, account, password, image name, nick name and alias
 * through the presenter, then logs into MQTT with the same account and password. Null image and
 * nick names are cached as empty strings.
 */
package app.presenter

import com.pelralia.lexy.mvp.model.bean.LoginBean
import io.reactivex.functions.Consumer

class LoginConsumer<T>(private val presenter:BindPasswordPresenter, private val account:String, private val pwd:String):Consumer<T>{
    override fun accept(`object`: T) {
        val loginBean = `object` as LoginBean
        presenter.updateCache(loginBean.token, account, pwd, loginBean.imageName?:"", loginBean.nickName?:"", loginBean.alias)
        presenter.loginMqtt(account, pwd)
    }
}
