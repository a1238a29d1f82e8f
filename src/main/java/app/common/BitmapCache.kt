/*
 * Decodes Base64 image text into a Bitmap and memoizes results in a lazily built LruCache keyed by
 * the full Base64 string. The cache budget and the sizeOf measure are both in kilobytes, so the
 * limit is one eighth of the heap maximum.
 */
package app.common

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.LruCache
import java.io.ByteArrayInputStream
import java.io.IOException
import java.lang.ref.SoftReference

object BitmapCache {

    private var cache: LruCache<String, Bitmap>? = null

    private var cacheSize = 0

    fun loadBase64Bitmap(base64Data: String): Bitmap? {
        var bm: Bitmap? = null

        var bitmapCacheReference: SoftReference<Bitmap?>? = null
        //bitmap的软引用，在内存不足时会被回收

        var `is`: ByteArrayInputStream? = null

        // For example, a 256 MiB heap gives 268435456 / 1024 / 8 = 32768, so about 32 MiB of
        // bitmaps fit before least recently used entries are evicted.
        if (cacheSize == 0) cacheSize = (Runtime.getRuntime().maxMemory() / 1024 / 8).toInt()

        if (cache == null) {
            cache = object : LruCache<String, Bitmap>(cacheSize) {

                override fun sizeOf(key: String?, value: Bitmap?): Int {
                    return value!!.byteCount / 1024
                }
            }
        }

        try {
            bm = cache?.get(base64Data)
            if (bm == null) {
                val img = Base64.decode(base64Data, Base64.DEFAULT)

                val bfOptions = BitmapFactory.Options()
                bfOptions.inTempStorage = ByteArray(5 * 1024 * 1024)
                `is` = ByteArrayInputStream(img)

                bitmapCacheReference = SoftReference(BitmapFactory.decodeStream(`is`, null, bfOptions))

                bm = bitmapCacheReference.get()

                bitmapCacheReference.clear()

                cache?.put(base64Data, bm)

            }
        } catch (e: Exception) {
            // Invalid Base64 and other decode failures are caught here, and null is returned.
            e.printStackTrace()
        } finally {
            try {
                `is`?.close()
                // This runs on every call, cache hits included.
                System.gc()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

        return bm
    }

}
