/*
 * Glide bitmap transformation whose disk cache key is a fixed string built from the app's package
 * name.
 */
package app.image

import android.content.Context
import android.graphics.Bitmap

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

class RotateTransformation(private val context: Context) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        return toTransform
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        try {
            // The id is the same for every instance, so all results of this transformation share
            // one cache key component.
            val id = context.packageName + "RotateTransform"
            messageDigest.update(id.toByteArray(charset("utf-8")))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
