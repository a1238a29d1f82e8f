/*
 * Builds login requests and the MQTT connection for a signed-in user. loginThirdAccount and
 * toLogin first emit the value from PhoneUtil.getIp(). Then, in flatMap, they fill a string map
 * with device details and that value and call the login endpoint. loginMQtt stores the credentials
 * in MqttManager, replaces the shared MqttClient instance and reports each connect result as a
 * boolean. getWebInfo and getProductHelpInfo pass straight through to myService.
 */
package com.pelralia.lexy.mvp.model

import android.content.Context
import android.os.Build
import app.common.MqttManager
import app.common.PhoneUtil
import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformer
import app.rx.SchedulerTransformers
import com.pelralia.lexy.mvp.model.bean.LoginBean
import com.pelralia.lexy.mvp.model.bean.WebInfoBean
import com.pelralia.lexy.mvp.model.bean.single.CourseBean
import io.reactivex.Observable
import mqtt.client.MqttClient
import mqtt.client.TopicRegistry

class LoginModel :ServiceProvider() {

    fun loginThirdAccount(
        context: Context,
        type: Int,
        account: String,
        nickName: String
    ): Observable<LoginBean> {
        val map = HashMap<String, String>()
        // The IP lookup runs inside Observable.create, so it happens only on subscription. The map
        // is filled after it, inside flatMap.
        return Observable.create<String> { it.onNext(PhoneUtil.getIp()) }
            .flatMap { t ->
                map["type"] = type.toString()
                map["account"] = account
                map["appType"] = "1"
                map["phoneModel"] = Build.MODEL
                map["appVersion"] = PhoneUtil.getVerName(context)
                map["osVersion"] = Build.VERSION.RELEASE
                map["ip"] = t
                map["nickName"] = nickName
                map["source"] = 1.toString()
                myService.loginThirdParty(map).compose(SchedulerTransformers.createTransformer())
            }
            .compose<LoginBean>(SchedulerTransformer())
    }


    /**
     * Adds device fields to the caller's map in place and overwrites any keys with the same names,
     * so the map passed in is changed once the chain is subscribed.
     */
    fun toLogin(map: HashMap<String, String>, context: Context): Observable<LoginBean> {
        return Observable.create<String> { it.onNext(PhoneUtil.getIp()) }
            .flatMap { t ->
                map["appType"] = "1"
                map["phoneModel"] = Build.MODEL
                map["appVersion"] = PhoneUtil.getVerName(context)
                map["osVersion"] = Build.VERSION.RELEASE
                map["ip"] = t
                map["source"] = 1.toString()
                myService.login(map).compose(SchedulerTransformers.createTransformer())
            }
            .compose(SchedulerTransformer())
    }

    fun loginMQtt(userName: String, password: String, context: Context): Observable<Boolean> {
        return Observable.create<Boolean> {
            MqttManager.userName = userName
            MqttManager.password = password
            val account = context.applicationContext
            // Appending the current time makes the client id differ between logins of the same
            // user. For example, user u at 1000 ms gives APP:APP_u_1000.
            val clientId = "APP:APP_" + userName + "_" + System.currentTimeMillis()
            // drop the previous session's topics before creating a new client
            TopicRegistry.topics.clear()
            MqttClient.instance = MqttClient(account, app.net.AppSettings.brokerUri, clientId)
            // Each callback emits one boolean: false on a failed connect, and true after a first
            // connect or a reconnect. A subscriber can therefore get several values.
            MqttManager.connect(object : MqttClient.ConnectionCallback {
                override fun connectFailed() {
                    it.onNext(false)
                }

                override fun afterReconnected() {
                    it.onNext(true)
                }

                override fun afterConnected() {
                    it.onNext(true)
                }
            })
        }
            .compose<Boolean>(SchedulerTransformer())
    }

    fun getWebInfo(): Observable<WebInfoBean> {
        return myService.getWebUrl(1.toString()).compose(SchedulerTransformer())
    }


    fun getProductHelpInfo(
        id: String,
        type: String,
        brand: String
    ): Observable<CourseBean> {
        return myService.getProductHelpInfo(id,type,brand).compose<CourseBean>(SchedulerTransformer())
    }
}
