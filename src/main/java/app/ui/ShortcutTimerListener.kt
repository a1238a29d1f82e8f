/*
 * Timer tick callback that updates the activity's remaining time display.
 */
package app.ui

import com.pelralia.lexy.ui.activity.ShortcutOperateControlActivity
import kotlin.jvm.internal.Ref

/**
 * Description:快捷按钮定时器监听
 */
class ShortcutTimerListener constructor(private val activity: ShortcutOperateControlActivity, private val showTime: Ref.IntRef) : (Long) -> Unit {

    override fun invoke(count: Long) {
        with(activity) {
            // Reads the shared IntRef on each tick, so a changed base applies on the next tick;
            // base 30 and count 5 give 35.
            remainingTime = showTime.element + count.toInt()
            showRemainingTime(remainingTime)
        }
    }
}
