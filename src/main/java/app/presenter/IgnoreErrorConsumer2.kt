/*
 * Swallows every error it receives without logging or reacting.
 */
package app.presenter

import io.reactivex.functions.Consumer

object IgnoreErrorConsumer2:Consumer<Throwable> {
    override fun accept(t: Throwable?) {
    }

}
