package app.common.download

import com.pelralia.lexy.mvp.model.bean.UserInfo
import m.e0
import m.i0
import m.y

/**
 * Adds the current user token as a "token" header to every request.
 */
class TokenInterceptor : y
{
    override fun a(chain: y.a): i0
    {
        val request = chain.request()
        val builder = e0.a(request)
        builder.b("token", UserInfo.token)
        // Keeps the original method and body on the rebuilt request.
        builder.a(request.c, request.e_2)
        return chain.a(builder.a())
    }
}
