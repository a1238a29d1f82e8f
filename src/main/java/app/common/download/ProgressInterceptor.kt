/*
 * Replaces each response body with a ProgressResponseBody so that reading it reports progress to
 * the listener; status and headers are kept.
 */
package app.common.download

import okhttp3.Interceptor
import okhttp3.Response

class ProgressInterceptor(private val downloadListener: DownloadListener) : Interceptor
{
    override fun intercept(chain: Interceptor.Chain): Response
    {
        val request = chain.request()
        val response = chain.proceed(request)
        val responseBuilder = response.newBuilder()
        val originalResponseBody = response.body!!
        responseBuilder.body(ProgressResponseBody(originalResponseBody, downloadListener))
        return responseBuilder.build()
    }
}
