/*
 * Callbacks a download reports: start, integer percentage progress, failure, and the finished
 * file.
 */
package app.common.download

import java.io.File

interface DownloadListener
{
    fun onStartDownload()

    fun onProgress(progress: Int)

    fun onFail(e: Throwable)

    fun onFinishDownload(file: File)
}
