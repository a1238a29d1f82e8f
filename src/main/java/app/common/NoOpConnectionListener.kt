/*
 * Lets a caller supply an MqttClient.ConnectionCallback while ignoring connect, reconnect and
 * failure events.
 */
package app.common

import mqtt.client.MqttClient

/**
 * 连接回调的空实现
 */
class NoOpConnectionListener : MqttClient.ConnectionCallback {
    override fun afterConnected() {}

    override fun afterReconnected() {}

    override fun connectFailed() {}
}
