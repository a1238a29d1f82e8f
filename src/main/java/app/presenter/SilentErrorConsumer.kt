package app.presenter

import io.reactivex.functions.Consumer

/**
 * Accepts every throwable and ignores it, leaving no trace of the error.
 */
object SilentErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {}
}
