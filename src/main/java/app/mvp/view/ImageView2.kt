/*
 * Page contract for showing an image from a nullable Bitmap, a URL string, or a path string.
 */
package app.mvp.view

import android.graphics.Bitmap
import app.mvp.base.PageView

interface ImageView2 : PageView {
    fun showBitmap(bitmap : Bitmap?)

    fun showImageUrl(url : String)

    fun showImagePath(path : String)
}
