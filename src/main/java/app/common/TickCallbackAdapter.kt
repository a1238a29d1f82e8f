/*
 * Wraps a lambda as a TickCallback, passing each tick through unchanged.
 */
package app.common

class TickCallbackAdapter(val callback: (Long) -> Unit): TickTimer.TickCallback {

    override fun onTick(interval: Long) {
        callback.invoke(interval)
    }
}
