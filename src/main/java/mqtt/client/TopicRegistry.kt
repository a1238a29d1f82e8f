/*
 * Keeps topic filters with their observers in one static map, which MqttClient also reads to
 * resubscribe after connecting. dispatch runs on the main thread through MqttClient and calls
 * every observer of every matching filter, so an observer registered under two matching filters
 * gets the message twice.
 */
package mqtt.client

import android.util.Log
import org.eclipse.paho.client.mqttv3.MqttTopic
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Subscribed topics and the observers of each; every arriving message goes to the observers of
 * the topics it matches.
 */
class TopicRegistry private constructor() {

    class Topic(val name: String) {
        /**
         * Copy-on-write lets an observer remove itself during dispatch without breaking the
         * iteration.
         */
        val observers: MutableList<TopicObserver> = CopyOnWriteArrayList()
    }

    fun containsTopic(topic: String): Boolean = topics.containsKey(topic)

    fun addTopicObserver(topic: String, observer: TopicObserver) {
        val entry = topics.getOrPut(topic) { Topic(topic) }
        // Adding the same observer twice keeps one entry.
        if (!entry.observers.contains(observer)) {
            entry.observers.add(observer)
        }
    }

    /** Drops [observer] from [topic]; a topic with no observer left is no longer subscribed. */
    fun removeTopicObserver(topic: String, observer: TopicObserver) {
        val entry = topics[topic] ?: return
        entry.observers.remove(observer)
        if (entry.observers.isEmpty()) topics.remove(topic)
    }

    fun dispatch(topic: String, message: String) {
        for (entry in topics.values) {
            // The filter "dev/+/status" matches the topic "dev/42/status"; equal strings match
            // directly.
            if (entry.name == topic || MqttTopic.isMatched(entry.name, topic)) {
                for (observer in entry.observers) {
                    // One failing observer does not keep the message from the others.
                    try {
                        observer.onMessageArrived(topic, message)
                    } catch (e: Exception) {
                        Log.e("mqtt", "observer of $topic: $e")
                    }
                }
            }
        }
    }

    companion object {
        val instance = TopicRegistry()
        val topics: MutableMap<String, Topic> = ConcurrentHashMap()
    }
}
