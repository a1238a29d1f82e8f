/*
 * Wraps the shared MqttClient singleton so callers can connect with stored credentials, subscribe
 * through TopicRegistry and publish JSON commands to device topics. Before each publish the
 * connection is checked; if it is down, connect() is started with the registered connection
 * observer (or a no-op listener) and that message is not sent. Setting messages come from
 * buildSetMessage, and publishSetting may start a TaskHelper timer keyed by MAC plus the mapped
 * command.
 */
package app.common

import app.task.TaskHelper
import com.pelralia.lexy.mqtt.model.ParamBean
import com.pelralia.lexy.mqtt.model.SetBean
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import mqtt.client.MqttClient
import mqtt.client.MqttClient.ConnectionCallback
import mqtt.client.TopicObserver
import mqtt.client.TopicRegistry
import org.json.JSONException
import org.json.JSONObject
import javax.net.ssl.SSLContext

object MqttManager {

    /**
     * Read by connect(), so both must be assigned before it is called.
     */
    var userName = ""
    var password = ""

    /**
     * Subscribes to [topic] if it is not registered yet and adds [observer] to TopicRegistry.
     *
     * @param topic topic to listen on
     * @param observer observer notified for this topic
     */
    fun subscribe2(topic: String, observer: TopicObserver) {
        // The broker subscription at QoS 1 happens once per topic and only when a connection
        // observer exists, but the observer is registered either way.
        if (!TopicRegistry.instance.containsTopic(topic) && MqttClient.connectionObserver != null) {
            MqttClient.get().subscribe(topic, 1)
        }
        TopicRegistry.instance.addTopicObserver(topic, observer)
    }

    fun toJson(data: Any): String {
        val gson = GsonBuilder().disableHtmlEscaping().create()
        return gson.toJson(data)
    }

    fun connect(listener: ConnectionCallback) {
        // The broker connection validates the server certificate with the platform's default trust managers
        val sslContext = SSLContext.getInstance("SSL")
        sslContext.init(null, null, null)
        MqttClient.get().okMqtt.connectOptions.setSocketFactory(sslContext.socketFactory)
        MqttClient.get().okMqtt.connectOptions.setUserName(userName)
        MqttClient.get().okMqtt.connectOptions.setPassword(password.toCharArray())

        MqttClient.get().setConnectionCallback(listener)
        MqttClient.get().connect()
    }

    fun publishSetting(
        type: String,
        mac: String,
        msg: String,
        callback: TaskHelper.TaskCallback? = null,
        timeout: Long = 10_000L
    ) {
        // With type "t1" and mac "AB" the topic is "/laike/t1/AB/json/APP/SER".
        val topic = String.format("/laike/%1s/%2s/json/APP/SER", type, mac)
        // A "set" command for mac "AB" gives the tag "ABproperty".
        val tag = "$mac${mapCommand(msg)}"
        if (!MqttClient.get().isConnected) {
            connect(MqttClient.connectionObserver ?: NoOpConnectionListener())
            return
        } else if ("queryPro" != mapCommand(msg) && callback != null) {
            TaskHelper.startTask("set_tag").start(tag, timeout, callback)
        }

        MqttClient.get().publish(topic, msg, false)

    }

    fun publishRelay(type: String, mac: String, msg: String) {
        val topic = String.format("/%1s/%2s/relay", type, mac)

        if (!MqttClient.get().isConnected) {
            connect(MqttClient.connectionObserver ?: NoOpConnectionListener())
            return
        }
        MqttClient.get().publish(topic, msg, false)

    }

    fun mapCommand(msg: String): String {
        // getString throws JSONException for a missing "cmd" key as well as for invalid JSON, so
        // both cases return "".
        val cmd = try {
            JSONObject(msg).getString("cmd")
        } catch (e: JSONException) {
            return ""
        }
        return when (cmd) {
            "queryPro" -> "property"
            "set" -> "property"
            else -> cmd
        }
    }


    /**
     * The default msgId is 1 plus a value in [0, 99), truncated, so it falls in 1..99.
     */
    fun buildSetMessage(list: List<ParamBean>, msgId: Int = (1 + Math.random() * (99)).toInt()): String {
        val data = JsonObject()
        for (item in list) {
            // Param types: 1 = int, 2 = float, 3 = string, 7 = long
            when (item.type) {
                1 -> data.addProperty(item.name, item.value.toInt())
                7 -> data.addProperty(item.name, item.value.toLong())
                2 -> data.addProperty(item.name, item.value.toFloat())
                3 -> data.addProperty(item.name, item.value)
            }
        }
        return toJson(SetBean(SetBean.DataBean(data, msgId)))
    }

}
