/*
 * Runtime exception that wraps a cause with an integer code, or a message.
 */
package app.error

class ApiException : RuntimeException {

    var code: Int? = null

    constructor(throwable: Throwable, code: Int) : super(throwable) {
        this.code = code
    }

    constructor(message: String) : super(Throwable(message))
}
