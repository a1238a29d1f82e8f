/*
 * Accepts any Throwable and does nothing with it, so failures go unreported.
 */
package app.presenter

import io.reactivex.functions.Consumer

object NoOpErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {

    }
}
