/*
 * Wraps one Paho async client. connect() installs the callback and starts the connection, and each
 * successful connect or automatic reconnect subscribes every topic in TopicRegistry.topics at QoS
 * 1. Incoming payloads are decoded and handed to TopicRegistry on the main thread. The
 * ConnectionCallback taken at connect() hears success, reconnect or failure on the main thread
 * too. The shared client is read through instance or get(), which must be assigned before use.
 */
package mqtt.client

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

/**
 * The app's MQTT connection (Paho). One instance is shared through [instance]; messages go to the
 * observers in [TopicRegistry], connection events to the [ConnectionCallback], both on the main
 * thread.
 */
class MqttClient(val context: Context, serverUri: String, clientId: String) {

    interface ConnectionCallback {
        fun afterConnected()
        fun afterReconnected()
        fun connectFailed()
    }

    /**
     * Holds the connect options; callers set the socket factory and credentials before connect().
     */
    class OkMqtt {
        /**
         * Connection timeout 10 and keep-alive 30 are seconds in Paho; with a clean session the
         * broker keeps no subscriptions across connections.
         */
        val connectOptions = MqttConnectOptions().apply {
            isAutomaticReconnect = true
            isCleanSession = true
            connectionTimeout = 10
            keepAliveInterval = 30
        }
    }

    val okMqtt = OkMqtt()

    val client = MqttAsyncClient(serverUri, clientId, MemoryPersistence())

    /**
     * Set true on connect or reconnect and false on loss or failure; it is written from Paho's
     * threads.
     */
    var isConnected = false

    /**
     * Changes the options, so it takes effect at the next connect() only.
     */
    var autoReconnect: Boolean
        get() = okMqtt.connectOptions.isAutomaticReconnect
        set(value) {
            okMqtt.connectOptions.isAutomaticReconnect = value
        }

    private val mainHandler = Handler(Looper.getMainLooper())

    fun setConnectionCallback(callback: ConnectionCallback) {
        // Stored in the companion, so it is shared by every MqttClient, and it is read when
        // connect() is called.
        connectionObserver = callback
    }

    fun connect() {
        // This connection's results go to the callback set for it, even when a later connect (another
        // screen's login) has replaced connectionObserver by the time they come.
        val observer = connectionObserver
        client.setCallback(object : MqttCallbackExtended {
            override fun connectComplete(reconnect: Boolean, serverURI: String) {
                isConnected = true
                // A first connection is handled by the connect listener below, so only reconnects
                // act here.
                if (reconnect) {
                    // A clean session drops the subscriptions, so every registered topic is subscribed again.
                    subscribeRegistered()
                    mainHandler.post { observer?.afterReconnected() }
                }
            }

            override fun connectionLost(cause: Throwable?) {
                isConnected = false
                Log.e("mqtt", "connection lost: $cause")
            }

            override fun messageArrived(topic: String, message: MqttMessage) {
                // Payload bytes are read as UTF-8 text before dispatch.
                val text = String(message.payload, Charsets.UTF_8)
                mainHandler.post { TopicRegistry.instance.dispatch(topic, text) }
            }

            override fun deliveryComplete(token: IMqttDeliveryToken?) {
            }
        })
        try {
            client.connect(okMqtt.connectOptions, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    isConnected = true
                    // Topics registered while offline, whose subscribe calls failed and were only
                    // logged, are subscribed now.
                    subscribeRegistered()
                    mainHandler.post { observer?.afterConnected() }
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    isConnected = false
                    Log.e("mqtt", "connect failed: $exception")
                    mainHandler.post { observer?.connectFailed() }
                }
            })
        } catch (e: MqttException) {
            // Raised when a connect is already under way or the client is closed.
            Log.e("mqtt", "connect: $e")
            // A synchronous failure reaches the observer the same way as an asynchronous one, on
            // the main thread.
            mainHandler.post { observer?.connectFailed() }
        }
    }

    fun subscribe(topic: String, qos: Int) {
        try {
            client.subscribe(topic, qos)
        } catch (e: MqttException) {
            Log.e("mqtt", "subscribe $topic: $e")
        }
    }

    fun unsubscribe(topic: String) {
        try {
            client.unsubscribe(topic)
        } catch (e: MqttException) {
            Log.e("mqtt", "unsubscribe $topic: $e")
        }
    }

    fun publish(topic: String, message: String, retained: Boolean) {
        try {
            // Always sent at QoS 1, at least once, so a receiver may see a message twice.
            client.publish(topic, message.toByteArray(Charsets.UTF_8), 1, retained)
        } catch (e: MqttException) {
            Log.e("mqtt", "publish $topic: $e")
        }
    }

    private fun subscribeRegistered() {
        for (topic in TopicRegistry.topics.keys) {
            subscribe(topic, 1)
        }
    }

    companion object {
        /**
         * get() throws UninitializedPropertyAccessException until this is set.
         */
        lateinit var instance: MqttClient

        /** The callback of the current connection; null until a connect was asked for. */
        var connectionObserver: ConnectionCallback? = null

        fun get(): MqttClient = instance
    }
}
