/*
 * Completes a password login. A successful PasswordBean fills UserInfo and starts a fresh MQTT
 * session for the presenter, while a failure hides loading and passes the reply's code to
 * setProgress. All success work needs an attached view, and that view must be a Context.
 */
package app.presenter

import android.content.Context
import app.common.MD5Utils
import app.common.MqttManager
import cn.jpush.android.api.JPushInterface
import com.pelralia.lexy.main.MyApplication
import com.pelralia.lexy.mvp.model.bean.PasswordBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import io.reactivex.functions.Consumer
import mqtt.client.MqttClient
import mqtt.client.TopicRegistry

class LoginSuccessConsumer<T : Any>(private val presenter: CodePresenter,
                                    private val userName: String,
                                    private val password: String) : Consumer<T> {

    override fun accept(t: T) {

        val bean = t as PasswordBean
        if (bean.success) {
            presenter.rootView?.also {
                //登录成功
                UserInfo.token = bean.token
                UserInfo.userName = userName
                UserInfo.image = bean.imageName ?: ""
                UserInfo.alias = bean.alias
                UserInfo.nickName = bean.nickName ?: ""
                // The password is stored only as its MD5 hash, and the same hash becomes the MQTT
                // password below.
                UserInfo.password = MD5Utils.getMD5String(password)
                UserInfo.isAutoLogin = true
                JPushInterface.resumePush(MyApplication.context)
                presenter.rootView?.let { view ->
                    val applicationContext = (view as Context).applicationContext
                    val md5Password = MD5Utils.getMD5String(password)
                    MqttManager.userName = userName
                    MqttManager.password = md5Password
                    // The timestamp suffix makes each login's client id distinct: user u1 at time
                    // 1000 gets "APP:APP_u1_1000".
                    val clientId = "APP:APP_" + userName + "_" + System.currentTimeMillis()
                    // Topics are cleared before the new client is created, so the registry starts
                    // empty for this session.
                    TopicRegistry.topics.clear()
                    MqttClient.instance = MqttClient(applicationContext.applicationContext,
                            app.net.AppSettings.brokerUri, clientId)
                    MqttManager.connect(presenter)
                    UserInfo.bindInfo.bind = true
                }
            }
        } else {
            presenter.rootView?.hideLoading()
            presenter.rootView?.setProgress(bean.code)
        }
    }
}
