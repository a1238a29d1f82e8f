package app.presenter

import io.reactivex.functions.Consumer

/**
 * A shared stateless consumer that swallows every error, so the stream never reports a failure.
 */
object IgnoreErrorConsumer4 : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        // errors are deliberately ignored
    }
}
