/*
 * Cancelling first stops a running hide, whose end action then does not run, so a show right after
 * a hide is not left GONE.
 */
package com.pelralia.lexy.common.util

import android.view.View

/**
 * Shows the view with a short fade and slide in (show = true), or fades it out and hides it.
 */
fun View.playAnimation(show: Boolean) {
    animate().cancel()
    if (show) {
        visibility = View.VISIBLE
        alpha = 0f
        translationY = height / 2f
        animate().alpha(1f).translationY(0f).setDuration(200).withEndAction(null)
    } else {
        animate().alpha(0f).translationY(height / 2f).setDuration(200)
            .withEndAction { visibility = View.GONE }
    }
}
