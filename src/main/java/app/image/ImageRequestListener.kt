/*
 * Adapts a Glide drawable request listener to ImageCallback, turning each finished load into a
 * call to onSuccess or onFailure.
 */
package app.image

import android.graphics.drawable.Drawable

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ImageRequestListener(private val callback: ImageCallback) : RequestListener<Drawable> {
    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        // 返回true说明处理了资源
        callback.onSuccess()
        // Returning false leaves Glide to set the drawable on the target as usual.
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        callback.onFailure()
        // False lets Glide go on to show the error drawable, if one was set.
        return false
    }
}
