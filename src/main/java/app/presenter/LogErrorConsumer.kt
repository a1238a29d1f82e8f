/*
 * Logs one fixed error line for any Throwable, omitting its details.
 */
package app.presenter

import android.util.Log
import io.reactivex.functions.Consumer

object LogErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        Log.e("msg", ".............")
    }

}
