package app.common.download

import m.j0
import m.z
import n.i_2

/**
 * Passes length and type through to the wrapped body while reading goes through ProgressSource.
 */
class ProgressResponseBody(val responseBody: j0, val mDownloadListener: DownloadListener
) : j0()
{
    private var bufferedSource: i_2? = null

    val dispatcher = ProgressDispatcher()

    init
    {
        // Each body gets its own dispatcher, so listener attachment happens once per response.
        dispatcher.attachListener(mDownloadListener)
    }

    override fun contentLength(): Long
    {
        return responseBody.contentLength()
    }

    override fun contentType(): z?
    {
        return responseBody.contentType()
    }

    override fun source(): i_2
    {
        // Created once and reused, so repeated source() calls share one byte count.
        if (bufferedSource == null)
        {
            val source = responseBody.source()
            bufferedSource = k.a.e0.a.a(ProgressSource(this, source, source))
        }
        return bufferedSource!!
    }
}
