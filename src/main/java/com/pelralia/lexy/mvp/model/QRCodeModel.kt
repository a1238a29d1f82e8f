/*
 * Builds QR code bitmaps, fetches sharing info from the service, and saves a bitmap as a
 * timestamped JPEG that is then handed to the media gallery. Each public method returns an
 * Observable composed with SchedulerTransformer. The encode and save work runs inside
 * Observable.create, so nothing happens until a subscriber attaches. saveQRCode asks
 * findStoragePath for a storage root, creates the lexy folders under it, writes into the icon
 * folder and emits the resulting absolute path.
 */
package com.pelralia.lexy.mvp.model

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import app.common.StatusBarUtils
import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformer
import com.pelralia.lexy.mvp.model.bean.DataStringBean
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import app.util.UiUtils
import io.reactivex.Observable
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class QRCodeModel : ServiceProvider() {
    /**
     * 生成二维码
     */
    fun createQRCode(context: Context, msg: String): Observable<Bitmap> =
        Observable.create<Bitmap> {
            // Emits one bitmap whose side is 220 dp converted to pixels, so its pixel size follows
            // the screen density.
            it.onNext(QRCodeEncoder.syncEncodeQRCode(msg, UiUtils.dp2px(context, 220f)))
        }.compose(SchedulerTransformer())

    /**
     * 获取分享的信息
     */
    fun getShareInfo(std: String, cs: String): Observable<DataStringBean> =
        myService.getSharingCode(std, cs).compose(SchedulerTransformer())

    /**
     * 保存操作
     */
    fun saveQRCode(context: Context, bitmap: Bitmap): Observable<String> =
        Observable.create<String> {
            var relPath: String? = null
            // Names have one-second precision, so two saves within the same second share a file
            // name and the second write replaces the first image.
            val sdf = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault())
            val fileName: String = sdf.format(Date()) + ".jpg"
            try {
                var iconPath11: File? = null
                // Folders are created only when external storage is mounted; otherwise iconPath11
                // stays null and File(null, fileName) resolves to the bare file name.
                if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                    val path: String = findStoragePath()
                    // The temp and crash folders are created alongside icon as a side effect,
                    // although only icon is written here.
                    val tempPath: File = File(path, "/lexy/temp")
                    if (!tempPath.exists()) {
                        tempPath.mkdirs()
                    }
                    val iconPath = File(path, "/lexy/icon")
                    if (!iconPath.exists()) {
                        iconPath.mkdirs()
                    }
                    iconPath11 = iconPath
                    val crashPath = File(path, "/lexy/crash")
                    if (!crashPath.exists()) {
                        crashPath.mkdirs()
                    }
                }
                val file = File(iconPath11, fileName);
                // An existing file is not recreated, but FileOutputStream truncates it before the
                // JPEG is written.
                if (!file.exists()) {
                    file.parentFile.mkdirs()
                    file.createNewFile()
                }
                val fos = FileOutputStream(file)
                // Quality 100 keeps the most detail JPEG allows; JPEG has no alpha channel, so
                // transparent pixels do not survive.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
                fos.close()
                // The extra MediaStore copy happens only when StatusBarUtils allows it, and a
                // FileNotFoundException there is swallowed so the scan broadcast and the emitted
                // path still follow.
                if (StatusBarUtils.canInsertImage()) {
                    try {
                        MediaStore.Images.Media.insertImage(
                            context.getContentResolver(),
                            file.absolutePath, fileName, null
                        );
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace();
                    }
                }

                // 通知图库更新
                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                intent.data = Uri.fromFile(file)
                context.sendBroadcast(intent)

                // The path is emitted only after writing, the optional insert and the broadcast
                // have all run.
                relPath = file.absolutePath
                it.onNext(relPath)
            } catch (e: IOException) {
                e.printStackTrace()
                // relPath is assigned only after every step succeeds, so on an IOException it is
                // still null and subscribers get an empty string rather than an error.
                it.onNext(relPath ?: "")
            }
        }.compose(SchedulerTransformer())

    /**
     * Runs cat on the mount table and looks for a line that contains both sdcard and
     * .android_secure, taking its second field (the mount point) without the secure suffix. For
     * example, the line tmpfs /mnt/sdcard/.android_secure tmpfs ro 0 0 gives /mnt/sdcard. If
     * nothing matches or any exception is thrown, it falls back to the external storage directory.
     */
    private fun findStoragePath(): String {
        try {
            val runtime = Runtime.getRuntime()
            val proc = runtime.exec("cat /proc/mounts")
            val inputStream = proc.inputStream
            val bis = BufferedInputStream(inputStream)
            val br = BufferedReader(InputStreamReader(bis))
            while (true) {
                val line: String = br.readLine() ?: break
                if (line.contains("sdcard") && line.contains(".android_secure")) {
                    val strArray =
                        line.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (5 <= strArray.size) {
                        return strArray[1].replace("/.android_secure", "")
                    }
                }
                if (0 != proc.waitFor()) {
                    val exitValue = proc.exitValue()
                }
            }
            br.close()
            bis.close()
        } catch (e: Exception) {
            return Environment.getExternalStorageDirectory().path
        }
        return Environment.getExternalStorageDirectory().path
    }
}
