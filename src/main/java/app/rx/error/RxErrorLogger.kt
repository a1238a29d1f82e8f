package app.rx.error

import android.util.Log
import io.reactivex.functions.Consumer

/**
 * RxJava Consumer that writes any Throwable passed to it to the Android error log under the tag
 * rxJava, and does nothing else.
 */
object RxErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // A Throwable with a null message is logged with fixed fallback text.
        Log.e("rxJava", t.message ?: "rxJavaError")
    }
}
