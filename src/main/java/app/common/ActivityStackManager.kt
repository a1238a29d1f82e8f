/*
 * Keeps one shared stack of activities and finishes them in bulk. exitApp ends every activity and
 * then the process, finishOthers keeps only instances of one class, and returnTo unwinds the top
 * of the stack down to a class. The activities and Manager getters expose the same stack and
 * object.
 */
package app.common

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import java.util.Stack

/**
 * activity栈管理工具
 */
object ActivityStackManager {
    val activityStack: Stack<Activity> = Stack()

    /**
     * Removes each activity through the iterator before finishing it. It then kills this package's
     * background processes and calls System.exit(0), so the method never returns normally.
     */
    fun exitApp(context: Context) {
        val iterator = activityStack.iterator()
        while (iterator.hasNext()) {
            val activity = iterator.next()
            iterator.remove()
            activity.finish()
        }
        activityStack.clear()
        val mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mActivityManager2 = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        mActivityManager2!!.killBackgroundProcesses(context.packageName)
        System.exit(0)
    }

    fun finishOthers(clazz: Class<*>) {
        val iterator = activityStack.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            // Compares exact runtime classes, so every instance of clazz stays and subclasses of
            // clazz are finished.
            if (item.javaClass != clazz) {
                iterator.remove()
                item.finish()
            }
        }
    }

    val activities: Stack<Activity>
        get() = activityStack

    /**
     * The same object; callers reach exitApp and finishAllExcept through `Manager`.
     */
    val Manager: ActivityStackManager
        get() = this

    fun finishAllExcept(clazz: Class<*>) = finishOthers(clazz)

    /**
     * Finishes the activities above the topmost instance of `clazz`. If there is none, every
     * activity is finished.
     */
    fun returnTo(clazz: Class<*>) {
        while (activityStack.isNotEmpty() && activityStack.peek().javaClass != clazz) {
            activityStack.pop().finish()
        }
    }
}
