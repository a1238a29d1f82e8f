/*
 * Load outcome callbacks; ImageRequestListener calls one of them when a Glide request ends.
 */
package app.image

interface ImageCallback {
    fun onFailure()
    fun onSuccess()
}
