/*
 * Adds a "token" header from UserInfo.token to every request before passing it on; OkHttp's
 * header() replaces any existing header of that name.
 */
package app.common.download

import com.pelralia.lexy.mvp.model.bean.UserInfo
import okhttp3.Interceptor
import okhttp3.Response

class TokenInterceptor : Interceptor
{
    override fun intercept(chain: Interceptor.Chain): Response
    {
        val request = chain.request()
        val builder = request.newBuilder()
        builder.header("token", UserInfo.token)
        builder.method(request.method, request.body)
        return chain.proceed(builder.build())
    }
}
