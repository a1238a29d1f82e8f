/*
 * Maps a caught throwable to a numeric error code and a message, both kept in shared mutable
 * fields that callers can read after handleError returns. Network failures (timeout, refused
 * connection, unknown host) give 1004. Parse failures, ApiException and IllegalArgumentException
 * give 1003, and anything else gives 1002.
 */
package app.error

import android.util.Log
import com.google.gson.JsonParseException
import org.json.JSONException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException

object ErrorHandler {

    /**
     * Overwritten on every handleError call; holds 1002 until the first error is handled.
     */
    @JvmField
    var errorCode = 1002
    @JvmField
    var errorMessage = ""

    fun setErrorMessage(message: String) {
        errorMessage = message
    }

    /**
     * Only the ApiException branch keeps a message, taken from e.message; every other branch
     * resets it to empty, and the message just set is returned.
     */
    fun handleError(e: Throwable): String {
        e.printStackTrace()
        when (e) {
            //连接超时
            is SocketTimeoutException -> {
                Log.e("TAG", "" + e.message)
                setErrorMessage("")
                errorCode = 1004
            }
            //连接错误
            is ConnectException -> {
                Log.e("TAG", "" + e.message)
                setErrorMessage("")
                errorCode = 1004
            }
            //解析异常
            is JsonParseException, is JSONException, is ParseException -> {
                Log.e("TAG", "" + e.message)
                setErrorMessage("")
                errorCode = 1003
            }
            //接口返回的错误
            is ApiException -> {
                setErrorMessage(e.message.toString())
                errorCode = 1003
            }
            //服务器连接失败
            is UnknownHostException -> {
                Log.e("TAG", "" + e.message)
                setErrorMessage("")
                errorCode = 1004
            }
            //参数异常
            is IllegalArgumentException -> {
                setErrorMessage("")
                errorCode = 1003
            }
            //未知错误
            else -> {
                try {
                    Log.e("TAG", "" + e.message)
                } catch (exception: Exception) {
                    Log.e("TAG", "")
                }
                setErrorMessage("")
                errorCode = 1002
            }
        }
        return errorMessage
    }
}
