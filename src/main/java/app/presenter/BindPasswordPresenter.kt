/*
 * Binds a phone number and password to an account and then restores the session. setPassword
 * builds the request map and sends it through BindPasswordModel, and LoginConsumer handles
 * success. updateCache fills the global UserInfo session, and loginMqtt logs in to MQTT and passes
 * the bind result to the view. Each subscription goes to addDisposable, and the view is checked
 * again inside callbacks because it may detach while a request runs.
 */
package app.presenter

import android.content.Context
import app.common.MD5Utils
import app.error.ErrorHandler
import app.mvp.base.BasePresenter
import app.net.ApiException
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.mvp.view.SettingsView
import com.pelralia.lexy.mvp.model.BindPasswordModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class BindPasswordPresenter : BasePresenter<SettingsView>() {

    override val kodein = Kodein.lazy {
        bind<BindPasswordModel>() with singleton { BindPasswordModel() }
    }
    private val model: BindPasswordModel by instance()

    /**
     * Binds the phone (checked by its SMS code) to the third-party account with a password;
     * LoginConsumer then stores the session and logs in to MQTT.
     */
    fun setPassword(phone: String, password: String, type: String, account: String) {
        // With no view attached nothing is sent; the view must also be a Context, because it is
        // cast for the model call.
        val view = rootView ?: return
        view.showLoading()
        val map = HashMap<String, String>()
        map["userName"] = phone
        // Only the MD5 hash goes to the server, while the plain password is handed to
        // LoginConsumer.
        map["password"] = MD5Utils.getMD5String(password)
        map["type"] = type
        map["account"] = account
        val disposable = model.setPassword(view as Context, map)
            .subscribe(LoginConsumer(this, phone, password), {
                rootView?.apply {
                    hideLoading()
                    // An ApiException gives its code to setOption(false, code); any other error
                    // gets ErrorHandler's message and code.
                    if (it is ApiException) setOption(false, it.code) else showError(ErrorHandler.handleError(it), ErrorHandler.errorCode)
                }
            })
        addDisposable(disposable)
    }

    fun updateCache(token: String, account: String, pwd: String, image: String, nickName: String, alias: String) {
        UserInfo.token = token
        UserInfo.userName = account
        // The password is cached as the same MD5 hash that setPassword sends.
        UserInfo.password = MD5Utils.getMD5String(pwd)
        UserInfo.image = image
        UserInfo.nickName = nickName
        UserInfo.alias = alias
        // Both flags are set, so the session counts as logged in and is logged in again
        // automatically later.
        UserInfo.isAutoLogin = true
        UserInfo.isLogin = true
    }

    fun loginMqtt(account: String, pwd: String) {
        val view = rootView ?: return
        val disposable = model.loginMQtt(account, MD5Utils.getMD5String(pwd), view as Context).subscribe({
            rootView?.apply {
                hideLoading()
                // The bind result is stored in UserInfo before the view is enabled or disabled
                // with it.
                UserInfo.bindInfo.bind = it
                setEnabled(it)
            }
        }, {
            rootView?.apply {
                hideLoading()
                // A failed MQTT login leaves the view disabled.
                setEnabled(false)
            }
        })
        addDisposable(disposable)
    }
}
