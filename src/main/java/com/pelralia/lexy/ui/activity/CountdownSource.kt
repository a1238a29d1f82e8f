/*
 * Emits the single value 1 after blocking the subscribing thread for two seconds, and never
 * completes.
 */
package com.pelralia.lexy.ui.activity

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

object CountdownSource : ObservableOnSubscribe<Int> {
    override fun subscribe(it: ObservableEmitter<Int>) {
        Thread.sleep(2000)
        it.onNext(1)
    }
}
