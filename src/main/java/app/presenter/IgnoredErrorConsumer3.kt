/*
 * A shared singleton error consumer that discards every throwable.
 */
package app.presenter

import io.reactivex.functions.Consumer

private object IgnoredErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
    }
}
