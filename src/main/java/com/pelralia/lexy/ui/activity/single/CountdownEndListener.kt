/*
 * Countdown end callback with an empty body, so finishing a countdown does nothing here.
 */
package com.pelralia.lexy.ui.activity.single

import cn.iwgang.countdownview.CountdownView

object CountdownEndListener : CountdownView.OnCountdownEndListener {
    override fun onEnd(@Suppress("UNUSED_PARAMETER") cv: CountdownView) {
    }
}
