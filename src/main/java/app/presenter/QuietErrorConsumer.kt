package app.presenter

import io.reactivex.functions.Consumer

/**
 * Accepts any throwable and does nothing, so errors stay unreported.
 */
object QuietErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {}
}
