/*
 * Rewrites this activity's display metrics in place; dp and sp sizes read after the call use the
 * new density.
 */
package app.common.ext

import android.app.Activity

/**
 * Scales this activity's display metrics so that the screen is designWidthDp wide: dp and sp
 * sizes in its layouts then keep their proportions on every screen width.
 */
fun Activity.adjustWindow(designWidthDp: Int) {
    val metrics = resources.displayMetrics
    // For example, 1080 px over 360 dp gives density 3.0 and densityDpi 480; designWidthDp must be
    // positive.
    val density = metrics.widthPixels.toFloat() / designWidthDp
    val scaledDensity = density * (metrics.scaledDensity / metrics.density)
    metrics.density = density
    metrics.scaledDensity = scaledDensity
    metrics.densityDpi = (160 * density).toInt()
}
