/*
 * One shared instance for subscriptions where a failure needs no response.
 */
package app.presenter

import io.reactivex.functions.Consumer

//忽略错误，不对错误做处理
object IgnoreErrorConsumer3: Consumer<Throwable> {

    override fun accept(t: Throwable) {
    }

}
