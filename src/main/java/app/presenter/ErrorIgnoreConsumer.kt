/*
 * Swallows any Throwable it receives, so the error has no effect.
 */
package app.presenter

import io.reactivex.functions.Consumer

object ErrorIgnoreConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable) {

    }


}
