/*
 * Stateless device queries: the first IPv4 address across network interfaces, the app's version
 * name, whether a package is installed, the framework's navigation bar height and an image address
 * on the file host; failure paths return an empty string, false or 0 instead of throwing.
 */
package app.common

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * 手机相关信息：IP、版本名、已安装应用、导航栏高度、图片地址
 */
object PhoneUtil {

    /**
     * 本机第一个非回环 IPv4 地址，没有时返回空字符串
     */
    fun getIp(): String {
        try {
            // Interfaces and addresses are taken in the order the system enumerates them, so the
            // result is whichever non-loopback IPv4 address comes first; IPv6 addresses are
            // skipped.
            for (networkInterface in NetworkInterface.getNetworkInterfaces()) {
                for (address in networkInterface.inetAddresses) {
                    if (!address.isLoopbackAddress && address is Inet4Address) {
                        return address.hostAddress ?: ""
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception while listing interfaces is printed, and the method falls through to
            // the empty result.
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 当前应用的版本名
     */
    fun getVerName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /**
     * 是否安装了包名为 packageName 的应用
     */
    fun isAppInstalled(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * 虚拟导航栏高度，没有时为 0
     */
    fun getNavigationBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        // The dimen is read whether or not a bar is on screen; StatusBarUtils.isNavigationBarShown
        // tells whether one is.
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * 根据图片名称拼出网络图片地址
     */
    fun getImageUrl(name: String): String {
        // A name such as "a.png" is appended unchanged after the file host and the fixed path
        // api2/common/image?fileName=.
        return "${app.net.AppSettings.fileHost}api2/common/image?fileName=$name"
    }
}
