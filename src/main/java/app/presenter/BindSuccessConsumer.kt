/*
 * Casts the emitted value to Boolean, hides loading, forwards that value to setEnabled and sets
 * UserInfo.bindInfo.bind to true; a non-Boolean value throws ClassCastException.
 */
package app.presenter

import app.mvp.view.SettingsView
import com.pelralia.lexy.mvp.model.bean.UserInfo
import io.reactivex.functions.Consumer

class BindSuccessConsumer<T>(private val view:SettingsView):Consumer<T>{
    override fun accept(`object`: T) {
        val isEnabled = `object` as Boolean
        view.hideLoading()
        view.setEnabled(isEnabled)
        UserInfo.bindInfo.bind = true
    }
}
