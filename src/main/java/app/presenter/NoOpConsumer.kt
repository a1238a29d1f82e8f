/*
 * A Consumer that discards every value; NO_OP is one shared instance typed Any.
 */
package app.presenter

import io.reactivex.functions.Consumer

class NoOpConsumer<T> : Consumer<T> {
    override fun accept(obj: T) {

    }

    companion object {
        val NO_OP = NoOpConsumer<Any>()
    }
}
