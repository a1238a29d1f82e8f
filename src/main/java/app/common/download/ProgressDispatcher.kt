/*
 * Sends progress values from reading threads to the listener on the main thread through a Handler
 * bound to the main looper. attachListener must run before progress is sent; it creates the
 * handler once. Each message carries the percentage in a Bundle under progressKey, with what set
 * to messageWhat.
 */
package app.common.download

import android.os.Handler
import android.os.Looper
import android.os.Message
import kotlin.properties.Delegates

class ProgressDispatcher
{
    val messageWhat = 1

    val progressKey = "progress"

    var handler: Handler? = null

    var mDownloadListener: DownloadListener by Delegates.notNull()


    class ProgressHandler(looper: Looper, private val dispatcher: ProgressDispatcher,
                          private val listener: DownloadListener) : Handler(looper)
    {
        override fun handleMessage(msg: Message)
        {
            super.handleMessage(msg)
            // Messages with any other what value are ignored.
            if (msg.what == dispatcher.messageWhat)
            {
                val bundle = msg.data
                if (bundle != null)
                {
                    val progress = bundle.getInt(dispatcher.progressKey)
                    listener.onProgress(progress)
                }
            }
        }
    }


    fun attachListener(downloadListener: DownloadListener)
    {
        // A later call returns early, so the first listener stays attached.
        if (handler != null)
        {
            return
        }

        mDownloadListener = downloadListener

        // The lock is the class object, shared by every ProgressDispatcher instance, and the null
        // check is repeated inside it.
        synchronized(ProgressDispatcher::class.java) {
            if (handler == null)
            {
                handler = ProgressHandler(Looper.getMainLooper(), this, downloadListener)
            }
        }
    }
}
