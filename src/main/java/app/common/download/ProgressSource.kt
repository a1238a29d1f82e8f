/*
 * Counts bytes as they pass through and turns the running total into a percentage of
 * contentLength. The percentage goes straight to the listener on the main thread; from other
 * threads it is posted through the dispatcher's handler.
 */
package app.common.download

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import okio.Buffer
import okio.ForwardingSource
import okio.Source

class ProgressSource(private val responseBody: ProgressResponseBody,
                     source: Source,
                     delegate: Source) : ForwardingSource(delegate)
{
    private var totalBytesRead = 0L


    override fun read(sink: Buffer, byteCount: Long): Long
    {
        val bytesRead = super.read(sink, byteCount)
        // At end of stream read returns -1, which adds nothing to the total.
        totalBytesRead += if (bytesRead != -1L) bytesRead else 0L
        val currentProgress = totalBytesRead
        if (responseBody.mDownloadListener != null && bytesRead != -1L && responseBody.contentLength() > 0L)
        {
            // Progress is only reported when the content length is known and non-zero.
            val progress = (currentProgress * 100 / responseBody.contentLength()).toInt()
            responseBody.dispatcher.let {
                // On the main thread, the dispatcher's listener is called directly.
                if (Looper.myLooper() == Looper.getMainLooper())
                {
                    it.mDownloadListener.onProgress(progress)
                }
                else
                {
                    // With no handler, no message is sent and that progress value is dropped.
                    val message = it.handler?.obtainMessage()
                    if (message != null)
                    {
                        message.what = it.messageWhat
                        val bundle = Bundle()
                        bundle.putInt(it.progressKey, progress)
                        message.data = bundle
                        it.handler?.sendMessage(message)
                    }
                }
            }
        }
        return bytesRead
    }
}
