/*
 * Glide target that takes a loaded bitmap and passes its height and width, in that order, to an
 * optional listener.
 */
package app.image

import android.graphics.Bitmap

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class BitmapSizeTarget(private val sizeListener: SizeReadyListener?) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        sizeListener?.onSizeReady((resource.height), (resource.width))
    }
}
