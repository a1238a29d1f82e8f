package app.presenter

import io.reactivex.functions.Consumer

/**
 * Swallows every throwable, so failures of a subscription using it produce no reaction.
 */
object NoopErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {}
}
