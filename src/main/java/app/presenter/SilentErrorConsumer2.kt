/*
 * Takes any Throwable and drops it without changing any view or state.
 */
package app.presenter

import io.reactivex.functions.Consumer

object SilentErrorConsumer2 : Consumer<Throwable> {
    override fun accept(t: Throwable) {

    }
}
