/*
 * Keeps one LiveData channel per tag, created on the first request for that tag.
 */
package app.lexy.core.event.bus

import androidx.lifecycle.LiveData

/**
 * In-app event channels named by a tag: a screen posts on a tag and the observers of that tag
 * (LiveData, so lifecycle-aware) are told on the main thread.
 */
object LiveBus {

    private val channels = HashMap<String, Channel>()

    /**
     * The lock makes concurrent first calls for one tag share one channel.
     */
    fun with(tag: String): Channel = synchronized(channels) {
        channels.getOrPut(tag) { Channel() }
    }

    /**
     * Being LiveData, a channel keeps its last time, so a new observer receives the latest post at
     * once.
     */
    class Channel : LiveData<Long>() {
        /** Posts an event now; observers receive the time it was posted. */
        fun post() = postValue(System.currentTimeMillis())
    }
}
