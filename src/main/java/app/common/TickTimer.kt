package app.common

import io.reactivex.disposables.Disposable

/**
 * 保存计时器订阅的单例
 * */
object TickTimer {

    /**
     * Receives each tick value emitted by the timer stream.
     */
    interface TickCallback {
        fun onTick(interval: Long)
    }

    /**
     * Holds the active subscription so that it can be disposed from anywhere.
     */
    var subscription : Disposable ?= null

    /**
     * Stops the running timer, if any.
     */
    fun clear() {
        subscription?.dispose()
        subscription = null
    }
}
