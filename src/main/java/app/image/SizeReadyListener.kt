/*
 * Receives a loaded bitmap's dimensions, height first, from BitmapSizeTarget.
 */
package app.image

interface SizeReadyListener {
    fun onSizeReady(height: Int, width: Int)
}
