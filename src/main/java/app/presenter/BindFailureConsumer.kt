/*
 * Ignores the emitted value, hides loading, passes false to setEnabled and sets
 * UserInfo.bindInfo.bind to false.
 */
package app.presenter

import app.mvp.view.SettingsView
import com.pelralia.lexy.mvp.model.bean.UserInfo
import io.reactivex.functions.Consumer

class BindFailureConsumer<T>(private val view: SettingsView):Consumer<T>{
    override fun accept(`object`: T) {
        view.hideLoading()
        view.setEnabled(false)
        UserInfo.bindInfo.bind = false
    }
}
