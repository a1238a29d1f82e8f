/*
 * Wraps a response body, passing through its length and type. It creates its own
 * ProgressDispatcher and lazily wraps the source so reads report progress.
 */
package app.common.download

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.BufferedSource
import okio.buffer

class ProgressResponseBody(val responseBody: ResponseBody, val mDownloadListener: DownloadListener
) : ResponseBody()
{
    private var bufferedSource: BufferedSource? = null

    val dispatcher = ProgressDispatcher()

    init
    {
        // Attached in init so the handler exists before any read.
        dispatcher.attachListener(mDownloadListener)
    }

    override fun contentLength(): Long
    {
        return responseBody.contentLength()
    }

    override fun contentType(): MediaType?
    {
        return responseBody.contentType()
    }

    override fun source(): BufferedSource
    {
        // Cached so that every read shares one ProgressSource and one byte counter.
        if (bufferedSource == null)
        {
            val source = responseBody.source()
            // The same source is passed twice; only the third argument becomes the delegate that
            // is read.
            bufferedSource = ProgressSource(this, source, source).buffer()
        }
        return bufferedSource!!
    }
}
