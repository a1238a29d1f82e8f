/*
 * Bridges an RxJava stream to TickTimer: it stores the subscription so TickTimer.clear can stop it
 * and turns each item into a Long for the callback. On error it logs and drops the subscription.
 */
package app.common

import android.util.Log
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class TickObserver(val tickCallback: TickTimer.TickCallback): Observer<Any> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {
        TickTimer.subscription = d
    }

    override fun onNext(interval: Any) {
        // Items that are not a Number throw ClassCastException.
        tickCallback.onTick((interval as Number).toLong())
    }

    override fun onError(e: Throwable) {
        Log.e("Time",e.toString())
        TickTimer.subscription?.let {
            it.dispose()
            TickTimer.subscription = null
        }
    }
}
