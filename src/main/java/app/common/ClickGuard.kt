/*
 * Rate-limits clicks with one shared timestamp that every read of isFastClick overwrites, so
 * isValidClick, guard and canClick all consume the same state.
 */
package app.common

object ClickGuard {

    private var lastClickTime: Long = 0

    val isFastClick: Boolean
        get() {
            val currentTime = System.currentTimeMillis()
            val timeD = currentTime - lastClickTime
            // Blocked reads also reset the timestamp, so after a true, reads spaced 500, 700 and
            // 1100 ms apart return false, false, true.
            val isFast = timeD >= 1000
            lastClickTime = currentTime
            return isFast
        }

    /** True when at least a second has passed since the previous click. */
    fun isValidClick(): Boolean = isFastClick
    /** True when the click may go on (no other click in the last second). */
    fun guard(): Boolean = isFastClick

    /** Same check as [guard], under the name the list screens use. */
    fun canClick(): Boolean = isFastClick

}
