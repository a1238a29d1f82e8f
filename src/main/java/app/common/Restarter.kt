/*
 * Relaunches the app's launcher activity as the root of a new task, clearing the old one.
 */
package app.common

import android.content.Context
import android.content.Intent

/**
 * Restarts the app: starts its launch activity in a fresh task (used after the update installer has
 * been started). The process stays alive, so the installer it has just started is not cut short.
 */
object Restarter {
    fun restart(context: Context) {
        // Without a launcher activity for the package there is nothing to start, and the call does
        // nothing.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
    }
}
