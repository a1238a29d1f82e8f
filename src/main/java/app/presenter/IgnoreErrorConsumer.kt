/*
 * Takes any Throwable and does nothing with it, so the error is dropped.
 */
package app.presenter

import io.reactivex.functions.Consumer

object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {

    }
}
