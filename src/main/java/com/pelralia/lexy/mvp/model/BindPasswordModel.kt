/*
 * Handles two login steps. loginMQtt stores the credentials in MqttManager, clears
 * TopicRegistry.topics, replaces MqttClient.instance with a new client, and then reports
 * connection outcomes as Boolean items. setPassword first emits the IP, then fills the request map
 * with device and app details and calls bindThirdParty.
 */
package com.pelralia.lexy.mvp.model

import android.content.Context
import android.os.Build
import com.pelralia.lexy.mvp.model.bean.LoginBean
import io.reactivex.Observable
import app.mvp.base.ServiceProvider
import app.common.MqttManager
import app.common.PhoneUtil
import app.rx.SchedulerTransformer
import app.rx.SchedulerTransformers
import mqtt.client.MqttClient
import mqtt.client.TopicRegistry

class BindPasswordModel : ServiceProvider() {
    fun loginMQtt(userName: String, password: String, context: Context): Observable<Boolean> {

        return Observable.create<Boolean> { emitter ->

            MqttManager.userName = userName
            MqttManager.password = password
            // The timestamp keeps each attempt's client id distinct. For example, user "u1" at
            // 1700000000000 ms gives "APP:APP_u1_1700000000000".
            val clientID: String = "APP:APP_" + userName + "_" + System.currentTimeMillis()
            var contextWeak = context.applicationContext

            TopicRegistry.topics.clear()

            MqttClient.instance = MqttClient(contextWeak, app.net.AppSettings.brokerUri, clientID)


            // Both connect and reconnect emit true, so a subscriber may receive several items, and
            // the stream is never completed here.
            MqttManager.connect(object : MqttClient.ConnectionCallback {
                override fun afterConnected() {
                    emitter.onNext(true)
                }

                override fun connectFailed() {
                    emitter.onNext(false)
                }

                override fun afterReconnected() {
                    emitter.onNext(true)
                }

            })

        }.compose(SchedulerTransformer())
    }

    fun setPassword(context: Context,
                    map: HashMap<String, String>): Observable<LoginBean> {
        return Observable.create<String> {
            it.onNext(PhoneUtil.getIp())

        }.flatMap {
            // Writes into the caller's map, overwriting any existing entries with these keys.
            map["appType"] = 1.toString()
            map["phoneModel"] = Build.MODEL
            map["appVersion"] = PhoneUtil.getVerName(context)
            map["osVersion"] = Build.VERSION.RELEASE
            map["source"] = 1.toString()
            map["ip"] = it

            myService.bindThirdParty(map).compose(SchedulerTransformers.createTransformer())

        }.compose(SchedulerTransformer())

    }
}
