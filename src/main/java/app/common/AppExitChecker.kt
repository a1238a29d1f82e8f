/*
 * run reads ActivityStackManager's shared stack at call time, so its outcome follows whatever
 * activities are tracked then; runnable returns this same object.
 */
package app.common

import com.pelralia.lexy.main.MyApplication

/**
 * 当activity栈为空且MyApplication.holder为空时抛出异常
 */
object AppExitChecker : Runnable {
    val runnable: Runnable
        get() = this

    override fun run() {
        if (ActivityStackManager.activityStack.size == 0) {
            if (null == MyApplication.holder) {
                throw NullPointerException()
            }
        }
    }

}
