package com.pelralia.lexy.ui.activity.single

import k.a.n_2
import k.a.o_2

/** Emits a single value after a two-second pause. */
object DelayedIntegerSource : o_2<Int> {
    /**
     * Blocks the subscribing thread for 2000 ms, then emits 1 without completing.
     */
    override fun subscribe(it: n_2<Int>) {
        Thread.sleep(2000)
        it.onNext(1)
    }
}
