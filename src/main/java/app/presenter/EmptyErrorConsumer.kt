/*
 * A consumer that ignores every item; a single shared instance serves all callers.
 */
package app.presenter

import io.reactivex.functions.Consumer

class EmptyErrorConsumer<T> : Consumer<T>{
    companion object {
        val instance : EmptyErrorConsumer<*> = EmptyErrorConsumer<Any>()
    }
    override fun accept(e: T) {
    }
}
