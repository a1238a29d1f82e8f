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
            if (item.javaClass != clazz) {
                iterator.remove()
                item.finish()
            }
        }
    }
}
