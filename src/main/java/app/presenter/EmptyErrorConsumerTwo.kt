/*
 * Accepts any item and does nothing with it; one shared instance is reused.
 */
package app.presenter

import io.reactivex.functions.Consumer

class EmptyErrorConsumerTwo<T> : Consumer<T>{
    companion object {
        val instance : EmptyErrorConsumerTwo<*> = EmptyErrorConsumerTwo<Any>()
    }
    override fun accept(t: T) {
    }
}
