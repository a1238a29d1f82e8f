/*
 * Reads the installed version code: longVersionCode on API 28 and later, the older int field
 * before that.
 */
package app.common

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/**
 * Version code of the installed app (0 when the package cannot be read).
 */
object VersionUtils {
    fun currentVersionCode(context: Context): Int {
        return try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            // toInt keeps only the low 32 bits of longVersionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode.toInt()
            else @Suppress("DEPRECATION") info.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }
    }
}
