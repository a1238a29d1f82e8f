/*
 * Rx transformer applied through compose: upstream subscription work runs on the io scheduler and
 * every emission is delivered on the Android main thread.
 */
package app.rx

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SchedulerTransformer<T> : ObservableTransformer<T, T> {

    private val subscribeOnScheduler: Scheduler = Schedulers.io()
    private val observeOnScheduler: Scheduler = AndroidSchedulers.mainThread()

    override fun apply(upstream: Observable<T>): ObservableSource<T> = upstream.subscribeOn(subscribeOnScheduler)
            .observeOn(observeOnScheduler)
}
