package app.common.download

import m.i0
import m.y

/**
 * Wraps every response body so reading it reports progress to the listener.
 */
class ProgressInterceptor(private val downloadListener: DownloadListener) : y
{
    override fun a(chain: y.a): i0
    {
        val request = chain.request()
        val response = chain.a(request)
        val responseBuilder = i0.a(response)
        // Throws if the response has no body.
        val originalResponseBody = response.h!!
        responseBuilder.g = ProgressResponseBody(originalResponseBody, downloadListener)
        return responseBuilder.a()
    }
}
