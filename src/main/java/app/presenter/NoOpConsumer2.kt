/*
 * A single shared error consumer that swallows every error it receives.
 */
package app.presenter

import io.reactivex.functions.Consumer

object NoOpConsumer2 : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // Ignores the error
    }
}
