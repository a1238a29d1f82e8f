/*
 * Tracks timeouts for commands on the main thread, grouped by name. startTask returns one shared
 * TaskHelper per name. start posts a delayed Runnable for a tag and replaces any pending one, and
 * cancel removes it. Both lock on tasks.
 */
package app.task

import android.os.Handler
import android.os.Looper

/**
 * Timeouts for commands sent to a device. Each group (e.g. "set_tag") keeps its running tasks by
 * tag; a reply cancels its tag, otherwise the callback is told on the main thread when the time is up.
 */
class TaskHelper private constructor() {

    interface TaskCallback {
        /** Called when no reply cancelled [tag] in time. */
        fun onTaskTimeout(tag: String) {
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    private val tasks = HashMap<String, Runnable>()

    /**
     * Starts (or restarts) the timeout of [tag].
     */
    fun start(tag: String, timeout: Long, callback: TaskCallback?) {
        synchronized(tasks) {
            tasks.remove(tag)?.let { handler.removeCallbacks(it) }
            val task = Runnable {
                // The entry is removed before the callback runs, so a cancel for this tag after it
                // fires does nothing.
                synchronized(tasks) { tasks.remove(tag) }
                callback?.onTaskTimeout(tag)
            }
            tasks[tag] = task
            handler.postDelayed(task, timeout)
        }
    }

    fun cancel(tag: String) {
        synchronized(tasks) {
            tasks.remove(tag)?.let { handler.removeCallbacks(it) }
        }
    }

    companion object {
        /**
         * Groups are created on first use and are never removed.
         */
        private val groups = HashMap<String, TaskHelper>()

        fun startTask(name: String): TaskHelper = synchronized(groups) {
            groups.getOrPut(name) { TaskHelper() }
        }
    }
}
