package com.pelralia.lexy.ui.activity.single

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/** Emits a single value after a two-second pause. */
object DelayedIntegerSource : ObservableOnSubscribe<Int> {
    /**
     * Blocks the subscribing thread for 2000 ms, then emits 1 without completing.
     */
    override fun subscribe(it: ObservableEmitter<Int>) {
        Thread.sleep(2000)
        it.onNext(1)
    }
}
