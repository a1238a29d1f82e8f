/*
 * Applies push commands through one shared instance; only type 2 does anything, setting or
 * removing the JPush alias.
 */
package core.shared.app.push

import android.content.Context
import cn.jpush.android.api.JPushInterface

/**
 * Runs push commands for the logged-in user; type 2 sets (or, when not enabled, deletes) the alias
 * that the backend pushes to.
 */
class PushManager private constructor() {

    class PushMessage {
        var type = 0
        var alias = ""
        var enabled = false
    }

    companion object {
        private val instance by lazy { PushManager() }

        @JvmStatic
        fun get() = instance
    }

    fun execute(context: Context, sequence: Int, msg: PushMessage) {
        if (msg.type == 2) {
            // A disabled command and a blank alias both delete the alias; sequence is passed to
            // JPush with either call.
            if (msg.enabled && msg.alias.isNotBlank()) {
                JPushInterface.setAlias(context, sequence, msg.alias)
            } else {
                JPushInterface.deleteAlias(context, sequence)
            }
        }
    }
}
