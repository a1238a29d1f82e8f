/*
 * Callback for one message, given its concrete topic and its UTF-8 text.
 */
package mqtt.client

/**
 * Receives the messages of the topics it is registered for in [TopicRegistry].
 */
interface TopicObserver {
    fun onMessageArrived(topic: String, message: String)
}
