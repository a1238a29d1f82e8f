/*
 * Rewrites display metrics from a design width.
 */
package extensions.ui

import android.app.Activity

/**
 * Screen adaptation: scales this activity's density so that the screen is [designWidthDp] dp
 * wide, the width the screen was designed for.
 */
fun Activity.screenWidth(designWidthDp: Int) {
    val metrics = resources.displayMetrics
    val density = metrics.widthPixels.toFloat() / designWidthDp
    // This uses the old density, so it runs first; a font scale of 1.2 stays 1.2. 1080 px over 360
    // gives density 3 and dpi 480.
    metrics.scaledDensity = metrics.scaledDensity * density / metrics.density
    metrics.density = density
    metrics.densityDpi = (160 * density).toInt()
}
