/*
 * Downloads an update package when bound with a "url" extra. Once FileDownloader reports
 * completion through the DownloadListener methods, it starts the system installer on the file.
 * progress holds the last value reported for a bound client, which reaches the service through
 * Binder.getUpdateService().
 */
package com.pelralia.lexy.utils

import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.widget.Toast
import androidx.core.content.FileProvider
import app.common.download.DownloadListener
import app.common.download.FileDownloader
import com.pelralia.lexy.R
import java.io.File

/**
 * Bound service of UpdateChecker: binding with the "url" extra downloads the APK at that URL and
 * opens the installer through the app's FileProvider when it is complete.
 */
class UpdateService : Service(), DownloadListener {

    inner class Binder : android.os.Binder() {
        fun getUpdateService(): UpdateService = this@UpdateService
    }

    private val binder = Binder()

    private val downloader = FileDownloader(this)

    var progress = 0
        private set

    override fun onBind(intent: Intent?): IBinder {
        // A missing or empty URL downloads nothing, but the binder is still returned.
        val url = intent?.getStringExtra("url") ?: ""
        if (url.isNotEmpty()) {
            // Falls back to internal storage when external storage isn't available; the file is
            // always named lexy.apk.
            val dir = getExternalFilesDir(null) ?: filesDir
            downloader.download(url, dir.absolutePath, "lexy.apk")
        }
        return binder
    }

    override fun onStartDownload() {
        progress = 0
    }

    override fun onProgress(progress: Int) {
        this.progress = progress
    }

    override fun onFinishDownload(file: File) {
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(this, "com.pelralia.lexy.fileProvider", file)
        } else {
            Uri.fromFile(file)
        }
        val intent = Intent(Intent.ACTION_VIEW)
        // Starting an activity from a service needs a new task, and the read grant lets the
        // installer open the content URI.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        startActivity(intent)
    }

    override fun onFail(ex: Throwable) {
        Toast.makeText(this, R.string.download_fail, Toast.LENGTH_SHORT).show()
    }
}
