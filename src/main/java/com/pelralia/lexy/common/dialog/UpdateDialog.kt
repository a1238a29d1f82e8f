/*
 * Downloads an APK with progress shown and then installs it. show starts FileDownloader with this
 * dialog as its DownloadListener, writing lexy.apk under lexy/img in external storage. onProgress
 * drives a 0–100 bar and a percent label. onFinishDownload hands the file to installApp and closes
 * the dialog, and onFail shows a toast and closes it. Because the dialog is not cancelable, it
 * stays up until one of those callbacks ends it.
 */
package com.pelralia.lexy.common.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import app.common.Restarter
import app.common.download.DownloadListener
import app.common.download.FileDownloader
import com.pelralia.lexy.R
import com.pelralia.lexy.main.MyApplication
import app.util.UiUtils
import java.io.File
import java.net.URI

class UpdateDialog(
    var mContext: Context,
    var mUrl: String,
) : Dialog(mContext, R.style.MyDialog), DownloadListener {
    private val download = FileDownloader(this)

    /**
     * Resolves the file to a URI the package installer may read and opens it with ACTION_VIEW. One
     * second later it calls Restarter.restart from a background thread.
     */
    private fun installApp(file: File) {
        var uri: Uri? = Uri.fromFile(file)
        if (uri != null) {
            when (uri.scheme) {
                "file" -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(MyApplication.holder.context, "com.pelralia.lexy.fileProvider", File(URI.create(uri.toString())))
                    }

                }
                "content" -> {
                    // A null cursor aborts the install. Otherwise each row overwrites uri, so the
                    // last row's path wins, and an empty result keeps the content URI.
                    val cursor = mContext.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null) ?: return
                    while (cursor.moveToNext()) {
                        val path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                        uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            FileProvider.getUriForFile(MyApplication.holder.context, "com.pelralia.lexy.fileProvider", File(path))
                        } else {
                            Uri.fromFile(File(path))
                        }
                    }
                    cursor.close()
                }
                else -> uri = null
            }
            if (uri == null) return
            val i = Intent(Intent.ACTION_VIEW)
            i.action = Intent.ACTION_VIEW
            // NEW_TASK is required when mContext is not an Activity, and the read grant lets the
            // installer open a content URI.
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            i.setDataAndType(uri, "application/vnd.android.package-archive")
            mContext.startActivity(i)
            Thread {
                Thread.sleep(1000)
                Restarter.restart(mContext)
            }.start()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.update_dialog_layout)
        findViewById<ProgressBar>(R.id.updateProgressBar)!!.max = 100
        this.setCancelable(false)
    }

    override fun onFinishDownload(file: File) {
        installApp(file)
        dismiss()
    }

    override fun onProgress(progress: Int) {
        UiUtils.log(this, this, "progress.........." + progress)
        // With max set to 100 in onCreate, progress 42 fills the bar to 42 percent and the label
        // reads "42%".
        findViewById<ProgressBar>(R.id.updateProgressBar)!!.progress = progress
        findViewById<TextView>(R.id.updateProgress)!!.text = "$progress%"
    }

    override fun onStartDownload() {
        UiUtils.log(this,this, "start..........")
    }

    override fun onFail(ex: Throwable) {
        Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show()
        UiUtils.log(this,this, "error..........")
        dismiss()
    }

    override fun show() {
        super.show()
        download.download(
            mUrl,
            "${Environment.getExternalStorageDirectory()}" + File.separator + "/lexy/img",
            "lexy.apk")
    }
}
