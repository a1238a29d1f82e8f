package mqtt.client

import org.eclipse.paho.client.mqttv3.MqttTopic
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Subscribed topics and the observers of each; every arriving message goes to the observers of
 * the topics it matches.
 */
class TopicRegistry private constructor() {

    class Topic(val name: String) {
        val observers: MutableList<TopicObserver> = CopyOnWriteArrayList()
    }

    fun containsTopic(topic: String): Boolean = topics.containsKey(topic)

    fun addTopicObserver(topic: String, observer: TopicObserver) {
        val entry = topics.getOrPut(topic) { Topic(topic) }
        if (!entry.observers.contains(observer)) {
            entry.observers.add(observer)
        }
    }

    fun dispatch(topic: String, message: String) {
        for (entry in topics.values) {
            if (entry.name == topic || MqttTopic.isMatched(entry.name, topic)) {
                for (observer in entry.observers) {
                    observer.onMessageArrived(topic, message)
                }
            }
        }
    }

    companion object {
        val instance = TopicRegistry()
        val topics: MutableMap<String, Topic> = ConcurrentHashMap()
    }
}
