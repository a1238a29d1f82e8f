/*
 * A singleton of helpers for Android screens, Bluetooth and Wi-Fi, bitmaps, reflection, text
 * formatting, barcode-encoding arithmetic and activity launching, plus many alias functions and
 * extensions that forward to a few core methods. The object's four var fields hold its shared
 * state: hasBleFeature reads cachedContext, getStringResId and getIdResId read appContext, and
 * getBluetoothAdapter fills bluetoothAdapter lazily, so the contexts must be assigned before those
 * calls. Many toast, visibility, click, launch and dp2px aliases reach showToast,
 * setVisibleOrGone, singleClick, startActivity/intentFor or dp2px, so a change to one of those
 * reaches every alias. The encoding helpers form chains: chooseBreakPoint feeds computeMinCost,
 * countPatterns uses binomial, and aesEncrypt takes its cipher name from getEmbeddedConfig.
 */
package app.util

import android.animation.TimeInterpolator
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.ActivityManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.net.DhcpInfo
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnticipateInterpolator
import android.view.animation.AnticipateOvershootInterpolator
import android.view.animation.BounceInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.os.Parcelable
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.IntRange
import androidx.core.util.Pair
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator

import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream
import com.google.zxing.qrcode.encoder.ByteMatrix
import com.inuker.bluetooth.library.utils.proxy.ProxyInterceptor
import com.inuker.bluetooth.library.utils.proxy.ProxyInvocationHandler

import app.common.DebouncedClickListener

import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.PrintWriter
import java.io.Serializable
import java.io.StringWriter
import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.Proxy
import java.net.ProxySelector
import java.net.URI
import java.net.UnknownHostException
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.security.spec.InvalidKeySpecException
import java.sql.SQLException
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.Locale

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import org.json.JSONException
import org.json.JSONObject

object UiUtils {

    /** True for an operation entry that applies to every device (no device type key). */
    fun isValidKey(key: String?): Boolean = key.isNullOrEmpty()

    /**
     * Must be set before getStringResId or getIdResId are called; while it is null, getResourceId
     * throws NullPointerException.
     */
    @JvmField
    var appContext: Context? = null

    /**
     * Read here only by hasBleFeature, which returns false while this is null.
     */
    @JvmField
    var cachedContext: Context? = null

    @JvmField
    var bluetoothManager: BluetoothManager? = null

    /**
     * Cache filled lazily by getBluetoothAdapter; where the device has no default adapter it stays
     * null and the lookup repeats on each call.
     */
    @JvmField
    var bluetoothAdapter: BluetoothAdapter? = null

    /**
     * Neither LogDebug nor LogError reads the first parameter; the tag is the simple class name of
     * `any`, and this one logs at debug level.
     */
    fun LogDebug(receiver: Any, any: Any, msg: String) {
        Log.d(any.javaClass.simpleName, msg)
    }

    fun LogError(receiver: Any, any: Any, msg: String) {
        Log.e(any.javaClass.simpleName, msg)
    }

    fun spToPx(context: Context, sp: Float): Float {
        // Uses scaledDensity, so the result follows the user's font scale; zero or negative sp
        // gives 0, and 14 sp at scaledDensity 3.0 gives 42 px.
        return if (sp <= 0) 0f else (sp * context.resources.displayMetrics.scaledDensity)
    }


    /**
     * Int.MIN_VALUE in either argument counts as unset and fails; otherwise the first must not
     * exceed 512 and the second 384, so negative values pass.
     */
    fun isValidSize(i2: Int, i3: Int): Boolean {
        if (i2 == Int.MIN_VALUE) {
            return false
        }
        return if (i3 == Int.MIN_VALUE) {
            false
        } else !(i2 > 512 || i3 > 384)
    }

    /**
     * Codes 0 through 10 pick interpolators in the order listed; any code outside falls back to
     * linear, the same as code 8. Each call builds a new instance.
     */
    fun getInterpolator(@IntRange(from = 0L, to = 10L) animType: Int): TimeInterpolator {
        return when (animType) {
            0 -> AccelerateDecelerateInterpolator()
            1 -> AccelerateInterpolator()
            2 -> AnticipateInterpolator()
            3 -> AnticipateOvershootInterpolator()
            4 -> BounceInterpolator()
            5 -> DecelerateInterpolator()
            6 -> FastOutLinearInInterpolator()
            7 -> FastOutSlowInInterpolator()
            8 -> LinearInterpolator()
            9 -> LinearOutSlowInInterpolator()
            10 -> OvershootInterpolator()
            else -> LinearInterpolator()
        }
    }

    fun hasBleFeature(): Boolean {
        val context = cachedContext
        // Without cachedContext there is no PackageManager to ask, so the answer is false.
        return context != null && context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
    }

    /**
     * Fits a target aspect ratio into display bounds and returns a width. A zero display dimension
     * counts as unknown: both zero returns targetWidth, zero width scales targetWidth by
     * displayHeight/targetHeight, and zero height keeps displayWidth.
     */
    fun scaleSize(displayWidth: Int, displayHeight: Int, targetWidth: Int, targetHeight: Int): Int {
        if (displayWidth == 0 && displayHeight == 0) {
            return targetWidth
        }
        if (displayWidth == 0) {
            return (targetWidth * (displayHeight.toDouble() / targetHeight)).toInt()
        }
        if (displayHeight == 0) {
            return displayWidth
        }
        // Example: display 1080x500 with target 1920x1080 gives a ratio of 0.5625; 1080*0.5625 =
        // 607.5 exceeds 500, so the width becomes 500/0.5625 = 888. With a display height of 1920
        // the width stays 1080.
        val aspectRatio = targetHeight.toDouble() / targetWidth.toDouble()
        val maxHeight = displayHeight.toDouble()
        return if (displayWidth * aspectRatio > maxHeight) (maxHeight / aspectRatio).toInt() else displayWidth
    }

    /**
     * Numbers above 99 lose their last digit, so 123 gives "12". Numbers up to 9 get a leading
     * zero, so 7 gives "07" and -3 gives "0-3".
     */
    fun twoDigitString(number: Int): String {
        if (number > 99) {
            return (number / 10).toString()
        }
        return if (number <= 9) "0$number" else number.toString()
    }

    /**
     * A null closeable does nothing; an IOException on close is rethrown as an SQLException whose
     * message names the resource.
     */
    @Throws(SQLException::class)
    fun closeOrThrow(closeable: Closeable?, name: String) {
        if (closeable != null) {
            try {
                closeable.close()
            } catch (e: IOException) {
                throw wrapSqlException("could not close $name", e)
            }
        }
    }

    fun checkArgument(expression: Boolean, message: String) {
        if (!expression) {
            throw IllegalArgumentException(message)
        }
    }

    /**
     * Pairs a bitmap, or null, with a throwable of type S.
     */
    class BitmapErrorPair<S : Throwable?>(first: Bitmap?, second: S) : androidx.core.util.Pair<Bitmap?, S?>(first, second)

    fun wrapSqlException(message: String, cause: Throwable): SQLException {
        /**
         * A cause that is an SQLException passes its SQLState on to the new exception; any other
         * cause leaves the state unset.
         */
        val exception = if (cause is SQLException) {
            SQLException(message, cause.sqlState)
        } else {
            SQLException(message)
        }
        /**
         * The constructors used above set no cause, so initCause can attach it here exactly once.
         */
        exception.initCause(cause)
        return exception
    }

    fun <T> checkNotNull(value: T?, message: String): T {
        if (value == null) {
            throw NullPointerException(message)
        }
        return value
    }

    /**
     * Compares the width and height of the default display in its current rotation.
     */
    fun isLandscape(context: Context): Boolean {
        val screenSize = getScreenSize(context)
        return screenSize.x > screenSize.y
    }

    fun isPhoneNumber(str: String?): Boolean {
        if (TextUtils.isEmpty(str)) {
            return false
        }
        // Accepts exactly 11 digits: a three-digit prefix from the listed groups, then eight more
        // digits. "13812345678" matches, while "15412345678" fails on the 15[^4] group.
        return str!!.matches(Regex("^((16[0-9])|(19[0-9])|(13[0-9])|(14[5,7,9])|(15[^4])|(18[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}\$"))
    }


    /**
     * Removes at most one leading and one trailing double quote, each on its own: "\"abc\"" and
     * "\"abc" both give "abc". Null, empty or whitespace-only input comes back unchanged.
     */
    fun stripQuotes(str: String?): String? {
        if (isBlank(str)) {
            return str
        }
        var result: String = str!!
        if (result.startsWith("\"")) {
            result = result.substring(1)
        }
        if (result.endsWith("\"")) {
            result = result.substring(0, result.length - 1)
        }
        return result
    }

    /**
     * getDeclaredMethod finds only methods declared on that class, not inherited ones. The null
     * receiver means the method must be static, or invoke throws. Lookup and call errors propagate
     * to the caller.
     */
    @Throws(Exception::class)
    fun invokeStaticMethod(className: String, methodName: String, params: Array<Any?>, paramTypes: Array<Class<*>>): Any? {
        val declaredMethod = Class.forName(className).getDeclaredMethod(methodName, *paramTypes)
        if (!declaredMethod.isAccessible) {
            declaredMethod.isAccessible = true
        }
        return declaredMethod.invoke(null, *params)
    }

    fun buildDownloadUrl(fileName: String): String {
        return "https://files.example/api2/common/file?fileName=$fileName"
    }

    /**
     * Picks a power-of-two decode sample size. outHeight is compared with reqHeight and outWidth
     * with reqWidth, and the size doubles while both halves divided by it stay at or above the
     * request. Example: outWidth 4000, outHeight 3000, request 1000x750 gives halves 1500 and
     * 2000, allowing 2 and then 4; at 8, 375 < 750 ends the loop, so 4 is returned. A request of 0
     * on either side returns 1.
     */
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        var sampleSize = 1
        if (reqWidth != 0 && reqHeight != 0) {
            val width = options.outHeight
            val height = options.outWidth
            if (width > reqHeight || height > reqWidth) {
                val halfWidth = width / 2
                val halfHeight = height / 2
                while (halfWidth / sampleSize >= reqHeight && halfHeight / sampleSize >= reqWidth) {
                    sampleSize *= 2
                }
            }
        }
        return sampleSize
    }

    /**
     * Reads big-endian 32-bit ints. Trailing bytes that do not fill a whole int are dropped, so 6
     * bytes give one int.
     */
    fun bytesToIntArray(data: ByteArray?): IntArray? {
        if (data == null) {
            return null
        }
        if (data.isEmpty()) {
            return IntArray(0)
        }
        val intBuffer = ByteBuffer.wrap(data).asIntBuffer()
        val dest = IntArray(intBuffer.remaining())
        intBuffer.get(dest)
        return dest
    }

    /**
     * Reads one string from a Base64-encoded JSON object held inline, decoding it again on every
     * call. A missing key or malformed JSON is caught and yields an empty string.
     */
    fun getEmbeddedConfig(key: String): String {
        try {
            val config = String(Base64.decode(
                "eyJjaXBoZXIiOiJBRVMvQ0JDL05vUGFkZGluZyIsImFlc0tleSI6IjAxMjM0NTY3ODlhYmNkZWYiLCJ3aWZpUDJwUGVlckRpc2NvdmVyeUtleSI6InNtYXJ0bGluay1hZXNrZXkiLCJ6ZXJvQ29uZmlnS2V5Ijoic21hcnRsaW5rLWQyZGtleSJ9",
                0))
            val jSONObject = JSONObject(config)
            return jSONObject.getString(key)
        } catch (e: JSONException) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Both codes here also pass isCF7Type, and the second one is the only code isCF8Type accepts.
     */
    fun isCF6CF8Type(type: String): Boolean {
        return type == "512383900512" || type == "CD8D4E6B5U3L"
    }

    fun isCF8Type(type: String): Boolean {
        return type == "CD8D4E6B5U3L"
    }

    /** The CF8 carries an Android pad in place of the DTU module. */
    fun isAndroidPad(type: String): Boolean = isCF8Type(type)

    /** [isAndroidPad] of this device type. */
    fun String.isPad(): Boolean = isAndroidPad(this)

    fun isHuawei(): Boolean {
        return Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true)
    }

    /**
     * Builds the toast from the application context. A positive resId builds a toast and non-empty
     * content replaces it, so content wins when both are given; with neither, nothing is shown and
     * null is returned. A duration of 0 is Toast.LENGTH_SHORT.
     */
    fun showToast(context: Context, resId: Int = -1, content: String = "", duration: Int = 0): Toast? {
        var toast: Toast? = null
        if (resId > 0) {
            toast = Toast.makeText(context.applicationContext, resId, duration)
        }
        if (content.isNotEmpty()) {
            toast = Toast.makeText(context.applicationContext, content, duration)
        }
        toast?.show()
        return toast
    }

    /**
     * Looks up a resource by name in the app's package at runtime. The platform returns 0 when
     * nothing matches, and that case becomes Resources.NotFoundException, so callers never receive
     * 0.
     */
    fun getResourceId(context: Context?, name: String, type: String): Int {
        if (context == null) {
            throw NullPointerException("Must call initContext(Context _context), recommend application context")
        }
        val something = context.resources.getIdentifier(name, type, context.packageName)
        if (something == 0) {
            throw Resources.NotFoundException(String.format("Resource for id R.%s.%s not found!", type, name))
        }
        return something
    }

    /**
     * Writes upper-case hex pairs separated by single spaces, with none at the end: {0x0A, 0xFF}
     * gives "0A FF". The mask with 255 keeps negative bytes from sign-extending to FFFFFFxx.
     */
    fun bytesToHex(data: ByteArray?): String? {
        if (data == null) {
            return null
        }
        val hexStringBuffer = StringBuffer()
        for (i in data.indices) {
            hexStringBuffer.append(String.format("%02X", data[i].toInt() and 255))
            if (i < data.size - 1) {
                hexStringBuffer.append(" ")
            }
        }
        return hexStringBuffer.toString()
    }

    /**
     * Replaces any existing click listener with a DebouncedClickListener built from the view, the
     * interval in milliseconds (800 by default) and the real listener.
     */
    fun singleClick(view: View, onClickListener: View.OnClickListener, time: Long = 800L) {
        view.setOnClickListener(DebouncedClickListener(view, time, onClickListener))
    }

    fun isListEmpty(list: List<*>?): Boolean {
        return list == null || list.size <= 0
    }




    fun getBluetoothAdapter(): BluetoothAdapter? {
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        }
        return bluetoothAdapter
    }

    /**
     * Reads the app's own manifest meta-data. A missing key, a missing meta-data bundle or a
     * failed lookup leaves client null. The result is true only for the fixed client name,
     * compared without regard to case.
     */
    fun isGizwitsApp(context: Context): Boolean {
        var client: String? = null
        try {
            val appInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            if (appInfo.metaData.containsKey("com.hiflying.smartlink.client")) {
                client = appInfo.metaData.getString("com.hiflying.smartlink.client")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "gizwits".equals(client, ignoreCase = true)
    }


    /**
     * Depends on appContext being set; getResourceId describes what fails otherwise.
     */
    fun getStringResId(name: String): Int {
        return getResourceId(this.appContext, name, "string")
    }


    fun getBroadcastAddress(context: Context): String {
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        var dhcpInfo: DhcpInfo? = wifiManager.dhcpInfo
        var ipAddress = 0
        var netmask = 0
        if (dhcpInfo != null) {
            ipAddress = dhcpInfo.ipAddress
            netmask = dhcpInfo.netmask
            // A zero IP or mask means the DHCP data is incomplete, so the code falls through to
            // the interface scan with the values it has read.
            if (ipAddress != 0 && netmask != 0) {
                try {
                    return calcBroadcastAddress(ipAddress, netmask)
                } catch (e: UnknownHostException) {
                    e.printStackTrace()
                }
            }
        } else {
            // Used only when there is no DHCP info: the connection's IP gives the final
            // calculation something to work with, while netmask stays 0.
            val wifiInfo = wifiManager.connectionInfo
            if (wifiInfo != null) {
                ipAddress = wifiInfo.ipAddress
            }
        }
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            if (interfaces != null) {
                while (interfaces.hasMoreElements()) {
                    val networkInterface = interfaces.nextElement()
                    // The name is trimmed and lower-cased, so " WLAN0" also matches; only IPv4
                    // broadcast addresses are returned.
                    if (networkInterface.name.trim { it <= ' ' }.lowercase(Locale.getDefault()).startsWith("wlan")) {
                        val interfaceList = networkInterface.interfaceAddresses
                        if (interfaceList != null && interfaceList.isNotEmpty()) {
                            for (interfaceAddress in interfaceList) {
                                val broadcast = interfaceAddress.broadcast
                                if (broadcast != null && broadcast is Inet4Address) {
                                    val hostAddress = broadcast.hostAddress
                                    if (!TextUtils.isEmpty(hostAddress)) {
                                        return hostAddress!!
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e2: Exception) {
            e2.printStackTrace()
        }
        if (ipAddress == 0) {
            return "255.255.255.255"
        }
        if (netmask == 0) {
            netmask = 0xFFFFFF
        }
        var str = "255.255.255.255"
        try {
            return calcBroadcastAddress(ipAddress, netmask)
        } catch (e3: UnknownHostException) {
            e3.printStackTrace()
            return str
        }
    }

    /**
     * Unlike bytesToHex, this puts a space after every byte, including the last: {0x0A, 0xFF}
     * gives "0A FF ".
     */
    fun bytesToHexString(src: ByteArray): String {
        var returnStr = ""
        for (i in src.indices) {
            var hex = Integer.toHexString(src[i].toInt() and 255)
            if (hex.length == 1) {
                hex = "0$hex"
            }
            var str = "$returnStr${hex.uppercase()}"
            returnStr = "$str "
        }
        return returnStr
    }

    /**
     * Prints each throwable of the cause chain in turn into one string, then logs it at error
     * level under a fixed tag.
     */
    fun logStackTrace(t: Throwable?) {
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        var current = t
        while (current != null) {
            current.printStackTrace(pw)
            current = current.cause
        }
        pw.close()
        val result = sw.toString()
        Log.e("miio-bluetooth", result)
    }

    fun checkState(expression: Boolean) {
        if (!expression) {
            throw IllegalArgumentException()
        }
    }

    /**
     * A blank SSID counts as unknown. Otherwise the quotes are stripped and the lower-cased name
     * is searched for the platform's placeholder text.
     */
    fun isUnknownSsid(ssid: String?): Boolean {
        if (isBlank(ssid)) {
            return true
        }
        return stripQuotes(ssid)!!.lowercase(Locale.getDefault()).contains("<unknown ssid>")
    }

    /**
     * Trimming removes every character at or below space, so a string of control characters also
     * counts as blank.
     */
    fun isBlank(str: String?): Boolean {
        return TextUtils.isEmpty(str) || str!!.trim { it <= ' ' }.isEmpty()
    }

    /**
     * A theme with windowFullscreen set reports 0. Otherwise the result is the platform's
     * status_bar_height dimension, or 0 if the platform defines none. The TypedArray is recycled
     * before the early return.
     */
    fun getStatusBarHeight(context: Context): Int {
        val attrs: TypedArray = context.theme.obtainStyledAttributes(intArrayOf(android.R.attr.windowFullscreen))
        val fullScreen = attrs.getBoolean(0, false)
        attrs.recycle()
        if (fullScreen) {
            return 0
        }
        val navigationBarId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (navigationBarId > 0) context.resources.getDimensionPixelSize(navigationBarId) else 0
    }

    /**
     * Returns each view to visible, opaque and untransformed, with its pivots at its measured
     * center, undoing any earlier change to these properties. A null list is ignored.
     */
    fun resetViews(views: List<View>?) {
        if (views == null) {
            return
        }
        for (view in views) {
            view.visibility = View.VISIBLE
            ViewCompat.setAlpha(view, 1.0f)
            ViewCompat.setPivotX(view, view.measuredWidth * 0.5f)
            ViewCompat.setPivotY(view, view.measuredHeight * 0.5f)
            ViewCompat.setTranslationX(view, 0.0f)
            ViewCompat.setTranslationY(view, 0.0f)
            ViewCompat.setScaleX(view, 1.0f)
            ViewCompat.setScaleY(view, 1.0f)
            ViewCompat.setRotationX(view, 0.0f)
            ViewCompat.setRotationY(view, 0.0f)
            ViewCompat.setRotation(view, 0.0f)
        }
    }

    /**
     * Unlike getStatusBarHeight, this ignores fullscreen themes and does not check whether the
     * identifier was found.
     */
    fun getStatusBarHeightPx(context: Context): Int {
        val result = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return context.resources.getDimensionPixelSize(result)
    }

    /**
     * defaultDisplay.getSize reports the area available to the app, which can leave out system
     * decorations.
     */
    fun getScreenSize(context: Context): Point {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        return Point().also { display.getSize(it) }
    }

    /**
     * Ascent is negative in font metrics, so descent minus ascent is the full line height, which
     * is then rounded up.
     */
    fun getTextHeight(textSize: Int): Int {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = textSize.toFloat()
        val fontMetrics = paint.fontMetrics
        return Math.ceil((fontMetrics.descent - fontMetrics.ascent).toDouble()).toInt()
    }









    /**
     * Rotates around the center into a new ARGB_8888 bitmap with width and height swapped. The
     * translation is then reset so the source origin lands at (height, 0) for 90 degrees, or at
     * (0, width) for any other angle. For a 100x50 bitmap at 90 degrees, the origin maps to (50,
     * 0) in a 50x100 result.
     */
    fun rotateBitmap(bitmap: Bitmap?, angle: Int): Bitmap? {
        if (bitmap == null) {
            return null
        }
        val matrix = Matrix()
        var translateY: Float
        var translateX: Float
        matrix.setRotate(angle.toFloat(), bitmap.width / 2f, bitmap.height / 2f)
        if (angle == 90) {
            translateY = bitmap.height.toFloat()
            translateX = 0.0f
        } else {
            translateY = 0.0f
            translateX = bitmap.width.toFloat()
        }
        // Indices 2 and 5 of a 3x3 Matrix hold the x and y translation, so subtracting them
        // cancels the offset that setRotate introduced.
        val matrixValues = FloatArray(9)
        matrix.getValues(matrixValues)
        matrix.postTranslate(translateY - matrixValues[2], translateX - matrixValues[5])
        val rotatedBitmap = Bitmap.createBitmap(bitmap.height, bitmap.width, Bitmap.Config.ARGB_8888)
        Canvas(rotatedBitmap).drawBitmap(bitmap, matrix, Paint())
        return rotatedBitmap
    }


    /**
     * Returns a same-size copy in which every pixel takes `color` while keeping the source alpha
     * (SRC_IN), so only the source's shape remains. Null input returns null.
     */
    fun scaleBitmap(avatar: Bitmap?, color: Int): Bitmap? {
        if (avatar == null) {
            return null
        }
        val bitmap = Bitmap.createBitmap(avatar.width, avatar.height, avatar.config!!)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(avatar, 0.0f, 0.0f, paint)
        return bitmap
    }



    /**
     * A missing adapter counts as state 0, which is not STATE_ON, so the result is false.
     */
    fun isBluetoothEnabled(): Boolean {
        val state = getBluetoothAdapter()?.state ?: 0
        return state == BluetoothAdapter.STATE_ON
    }


    @SuppressLint("NewApi")
    fun applyEditor(editor: SharedPreferences.Editor?) {
        if (editor == null) {
            return
        }
        editor.apply()
    }




    fun isMediaUri(uri: Uri?): Boolean {
        return uri != null && "content" == uri.scheme && "media" == uri.authority
    }


    /**
     * Accepts three codes: the one isSingleCF7Type checks, plus the two that isCF6CF8Type checks.
     */
    fun isCF7Type(type: String): Boolean {
        return type == "84713B40FD8F" || type == "512383900512" || type == "CD8D4E6B5U3L"
    }

    fun getIdResId(name: String): Int {
        return getResourceId(this.appContext, name, "id")
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel: 10 dip at density 2.75 gives 27.5
     * + 0.5, so 28. A value of zero or less returns 0.
     */
    fun dipToPx(context: Context, dip: Float): Int {
        return if (dip <= 0) 0 else (dip * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * The applyDimension result is truncated toward zero, so 10 dp at density 2.75 gives 27;
     * dpToPixels computes the same value.
     */
    fun dpToPxRounded(context: Context, dp: Float): Int {
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
        return px.toInt()
    }

    fun dpToPixels(context: Context, dp: Float): Int {
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
        return px.toInt()
    }

    fun isSingleCF7Type(type: String): Boolean {
        return type == "84713B40FD8F"
    }

    /**
     * trim removes leading and trailing whitespace from the current text.
     */
    fun getTextString(editText: EditText): String {
        return editText.text.toString().trim()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> createProxy(obj: Any, intf: Class<*>, interceptor: ProxyInterceptor): T {
        val interfaces = arrayOf<Class<*>>(intf)
        return java.lang.reflect.Proxy.newProxyInstance(
            obj.javaClass.classLoader,
            interfaces,
            ProxyInvocationHandler(obj, interceptor, false, false)
        ) as T
    }

    /**
     * Pads every value up to 9: 5 gives "05", 42 gives "42", and -5 gives "0-5".
     */
    fun formatTwoDigits(time1: Int): String {
        return if (time1 <= 9) "0$time1" else time1.toString()
    }

    fun isIndexInRange(index: Int, collection: Collection<*>?): Boolean {
        return !isAnyEmpty(collection) && index < collection!!.size
    }

    /**
     * Gives the same result as formatTwoDigits for every Int, since "< 10" and "<= 9" agree on
     * integers.
     */
    fun padTwoDigits(number: Int): String {
        return if (number < 10) "0$number" else number.toString()
    }


    /**
     * True when the first collection or any of the extra ones is null or empty, and false only
     * when all are non-empty. With no extras, only the first is checked.
     */
    fun isAnyEmpty(collection: Collection<*>?, vararg collections: Collection<*>?): Boolean {
        if (collection != null && !collection.isEmpty()) {
            for (other in collections) {
                if (other == null || other.isEmpty()) {
                    return true
                }
            }
            return false
        }
        return true
    }


    /**
     * Euclidean distance; the square root is taken in double and narrowed back to float.
     */
    fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        val xg = x1 - x2
        val yg = y1 - y2
        return Math.sqrt((yg * yg + xg * xg).toDouble()).toFloat()
    }

    /**
     * The differences and their squares are computed in Int before the conversion to double.
     */
    fun distance(x1: Int, y1: Int, x2: Int, y2: Int): Float {
        val xg = x1 - x2
        val yg = y1 - y2
        return Math.sqrt((yg * yg + xg * xg).toDouble()).toFloat()
    }

    fun <T> requireNonNull(obj: T?): T {
        if (obj == null) {
            throw NullPointerException()
        }
        return obj
    }


    /**
     * Casts the field value to Int, so a field of another type throws ClassCastException.
     */
    @Throws(Exception::class)
    fun getStaticInt(clazzName: String, resId: String): Int {
        return getStaticField(clazzName, resId) as Int
    }


    fun dipIntToPixels(context: Context, dip: Int): Int {
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip.toFloat(), context.resources.displayMetrics)
        return px.toInt()
    }

    /**
     * Stores the time as a view tag under a fixed key, so it lives as long as the view and needs
     * no separate map.
     */
    fun <T : View> setLastClickTime(view: T, time: Long) {
        view.setTag(1766613352, time)
    }

    /**
     * Returns 0 when the tag is unset or does not hold a Long.
     */
    fun <T : View> getLastClickTime(view: T): Long {
        val tag = view.getTag(1766613352)
        val time = if (tag is Long) tag else null
        return time ?: 0L
    }

    /**
     * Follows the same rules as the Context overload, but uses the fragment's activity as the
     * context.
     */
    fun showToast(fragment: Fragment, resId: Int = -1, content: String = "", duration: Int = 0): Toast? {
        var toast: Toast? = null
        if (resId > 0) {
            toast = Toast.makeText(fragment.activity, resId, duration)
        }
        if (content.isNotEmpty()) {
            toast = Toast.makeText(fragment.activity, content, duration)
        }
        toast?.show()
        return toast
    }



    fun <T : Activity> toActivity(activity: Activity, clazz: Class<T>) {
        activity.startActivity(Intent(activity, clazz))
    }

    fun <T : Activity> toActivity(fragment: Fragment, clazz: Class<T>) {
        fragment.startActivity(Intent(fragment.activity, clazz))
    }

    /**
     * Each map entry becomes a Serializable extra through startActivityWithBundleInternal.
     */
    fun <T : Activity, V : Serializable> toActivityWithBundle(activity: Activity, clazz: Class<T>, map: Map<String, V>) {
        startActivityWithBundleInternal(activity, clazz, map)
    }

    fun <T : Activity, V : Serializable> toActivityWithBundle(fragment: Fragment, clazz: Class<T>, map: Map<String, V>) {
        // The `!!` throws NullPointerException when the fragment has no activity.
        val activity: FragmentActivity = fragment.activity!!
        startActivityWithBundleInternal(activity, clazz, map)
    }

    fun <T : Activity, V : Serializable> toActivityWithExtra(fragment: Fragment, clazz: Class<T>, key: String, extra: V) {
        val activity: Context = fragment.activity!!
        val intent = Intent(activity, clazz)
        intent.putExtra(key, extra)
        activity.startActivity(intent)
    }

    fun <T : Activity, V : Serializable> toActivityWithExtra(activity: Activity, clazz: Class<T>, key: String, extra: V) {
        val intent = Intent(activity, clazz)
        intent.putExtra(key, extra)
        activity.startActivity(intent)
    }

    /**
     * Int addition wraps on overflow without any error.
     */
    fun sumArray(array: IntArray): Int {
        var sum = 0
        for (a in array) {
            sum += a
        }
        return sum
    }

    /**
     * Returns the text width in pixels at the given size, truncated to Int, using the same
     * anti-aliased paint setup as getTextHeight.
     */
    fun measureTextWidth(text: String, textSize: Int): Int {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = textSize.toFloat()
        return paint.measureText(text).toInt()
    }

    /**
     * getField finds public fields, inherited ones included. The class object is passed as the
     * receiver, which Field.get ignores for static fields. Lookup failures propagate to the
     * caller.
     */
    @Throws(Exception::class)
    fun getStaticField(clazzName: String, resId: String): Any? {
        val fClass = Class.forName(clazzName)
        val localMemoryCacheEnabled: Field = fClass.getField(resId)
        localMemoryCacheEnabled.setAccessible(true)
        return localMemoryCacheEnabled[fClass]
    }

    /**
     * Fills cost with the ceilings of the first six dist values and returns their minimum, with
     * bestId as the starting bound. bestPos is cleared whenever a new minimum appears, then marks
     * each index tied with it. Example: dist {2, 2.33, 3.67, 2.33, 2.5, 3.25} gives cost {2, 3, 4,
     * 3, 3, 4}, a minimum of 2 and bestPos {1, 0, 0, 0, 0, 0}.
     */
    fun computeMinCost(
        dist: FloatArray,
        cost: IntArray,
        bestId: Int,
        bestPos: ByteArray,
    ): Int {
        var min = bestId
        Arrays.fill(bestPos, 0.toByte())
        for (i in 0..5) {
            cost[i] = Math.ceil(dist[i].toDouble()).toInt()
            if (min > cost[i]) {
                min = cost[i]
                Arrays.fill(bestPos, 0.toByte())
            }
            if (min == cost[i]) {
                bestPos[i]++
            }
        }
        return min
    }

    /**
     * Maps a touch point in preview pixels into a space running from -1000 to 1000 on each axis.
     * The result is centered on the touch, with half-sizes areaWidth*touchSize/2 and
     * areaHeight*touchSize/2, and each edge is clamped on its own.
     */
    fun calcFocusRect(
        touchSize: Float,
        x: Float,
        y: Float,
        areaWidth: Int,
        areaHeight: Int,
        previewWidth: Int,
        previewHeight: Int,
    ): Rect {
        val tmp1 = (areaWidth * touchSize / 2f).toInt()
        val tmp2 = (areaHeight * touchSize / 2f).toInt()
        // Example: a 1000x2000 preview, a touch at (500, 500), a 100x100 area and touchSize 1 give
        // center (0, -500), half-size 50 and rect (-50, -550, 50, -450).
        val cx = (x / previewWidth * 2000f - 1000f).toInt()
        val cy = (y / previewHeight * 2000f - 1000f).toInt()
        val rect = RectF(
            clamp(cx - tmp1, -1000, 1000).toFloat(),
            clamp(cy - tmp2, -1000, 1000).toFloat(),
            clamp(cx + tmp1, -1000, 1000).toFloat(),
            clamp(cy + tmp2, -1000, 1000).toFloat()
        )
        return Rect(
            Math.round(rect.left),
            Math.round(rect.top),
            Math.round(rect.right),
            Math.round(rect.bottom)
        )
    }

    /**
     * When min exceeds max, the result is always max.
     */
    fun clamp(x: Int, min: Int, max: Int): Int {
        return Math.min(Math.max(x, min), max)
    }

    /**
     * Reads pointer indices 0 and 1, so the event must carry at least two pointers.
     */
    fun getPointerDistance(event: MotionEvent): Float {
        val x: Float = event.getX(0) - event.getX(1)
        val y: Float = event.getY(0) - event.getY(1)
        return Math.sqrt((y * y + x * x).toDouble()).toFloat()
    }

    fun isDigit(c: Char): Boolean {
        return c in '0'..'9'
    }

    /**
     * Covers U+0080 through U+00FF, the upper half of Latin-1.
     */
    fun isExtendedAscii(c: Char): Boolean {
        return c in '\u0080'..'\u00ff'
    }

    /**
     * Accepts space, digits, upper-case letters and the three characters from isX12TermSep.
     */
    fun isNativeX12(c: Char): Boolean {
        return isX12TermSep(c) || c == ' ' || c in '0'..'9' || c in 'A'..'Z'
    }

    fun isX12TermSep(c: Char): Boolean {
        return c == '\r' || c == '*' || c == '>'
    }

    // Look-ahead over the remaining characters to pick the cheapest encodation mode (0..5).
    fun chooseBreakPoint(
        content: CharSequence,
        pos: Int,
        state: Int,
    ): Int {
        // At or past the end of the content there is nothing left to compare, so the current mode
        // is kept.
        if (pos >= content.length) {
            return state
        }
        // Sets the starting cost of each mode. The current mode starts at 0, and every other mode
        // pays a switch cost: 1 (1.25 for mode 5) when starting from mode 0, or 2 (2.25) when
        // starting from any other mode.
        val modes: FloatArray
        if (state == 0) {
            modes = floatArrayOf(0f, 1f, 1f, 1f, 1f, 1.25f)
        } else {
            modes = floatArrayOf(1f, 2f, 2f, 2f, 2f, 2.25f)
            modes[state] = 0f
        }
        var i = 0
        while (true) {
            // At the end of the content the cheapest mode after rounding up wins, and mode 0 wins
            // any tie with it. Among the other modes, a unique minimum picks 5, 4, 2 or 3, and
            // anything else gives 1. Example: from state 0 with "AB", the costs end at {2, 2.33,
            // 3.67, 2.33, 2.5, 3.25}, which round to {2, 3, 4, 3, 3, 4}, so 0 is returned.
            if (pos + i == content.length) {
                val bestPos = ByteArray(6)
                val costs = IntArray(6)
                val min = computeMinCost(modes, costs, Int.MAX_VALUE, bestPos)
                var minCount = 0
                for (k in 0..5) {
                    minCount += bestPos[k]
                }
                if (costs[0] == min) {
                    return 0
                }
                if (minCount == 1 && bestPos[5] > 0) {
                    return 5
                }
                if (minCount == 1 && bestPos[4] > 0) {
                    return 4
                }
                if (minCount == 1 && bestPos[2] > 0) {
                    return 2
                }
                if (minCount == 1 && bestPos[3] > 0) {
                    return 3
                }
                return 1
            }
            // Mode 0 charges half a unit per digit, so two digits share one unit. Before any other
            // character it rounds up, so a pending single digit costs a whole unit.
            val b: Char = content[pos + i]
            i++
            if (isDigit(b)) {
                modes[0] = modes[0] + 0.5f
            } else if (isExtendedAscii(b)) {
                modes[0] = Math.ceil(modes[0].toDouble()).toFloat()
                modes[0] = modes[0] + 2f
            } else {
                modes[0] = Math.ceil(modes[0].toDouble()).toFloat()
                modes[0] = modes[0] + 1f
            }
            // Modes 1 and 2 charge 2/3 for their preferred set (upper-case or lower-case letters,
            // plus space and digits), 4/3 for other characters and 8/3 for extended ones. Mode 3
            // charges 2/3 only for native characters, mode 4 charges 0.75 for ' '..'^', and mode 5
            // charges a flat 1.
            if (b == ' ' || b in '0'..'9' || b in 'A'..'Z') {
                modes[1] = modes[1] + 0.6666667f
            } else if (isExtendedAscii(b)) {
                modes[1] = modes[1] + 2.6666667f
            } else {
                modes[1] = modes[1] + 1.3333334f
            }
            if (b == ' ' || b in '0'..'9' || b in 'a'..'z') {
                modes[2] = modes[2] + 0.6666667f
            } else if (isExtendedAscii(b)) {
                modes[2] = modes[2] + 2.6666667f
            } else {
                modes[2] = modes[2] + 1.3333334f
            }
            if (isNativeX12(b)) {
                modes[3] = modes[3] + 0.6666667f
            } else if (isExtendedAscii(b)) {
                modes[3] = modes[3] + 4.3333335f
            } else {
                modes[3] = modes[3] + 3.3333333f
            }
            if (b in ' '..'^') {
                modes[4] = modes[4] + 0.75f
            } else if (isExtendedAscii(b)) {
                modes[4] = modes[4] + 4.25f
            } else {
                modes[4] = modes[4] + 3.25f
            }
            modes[5] = modes[5] + 1f
            // No decision is made until four characters have been costed, unless the content ends
            // first.
            if (i < 4) {
                continue
            }

            val costs = IntArray(6)
            val bestPos = ByteArray(6)
            computeMinCost(modes, costs, Int.MAX_VALUE, bestPos)
            var index1 = 0
            for (k in 0..5) {
                index1 += bestPos[k]
            }

            // Mode 0 is chosen only when it is strictly cheaper than every other mode.
            if (costs[0] < costs[5] && costs[0] < costs[1] && costs[0] < costs[2] && costs[0] < costs[3] && costs[0] < costs[4]) {
                return 0
            }

            // Mode 5 wins when it is strictly cheaper than mode 0, or when none of modes 1 to 4 is
            // at the minimum.
            if (costs[5] < costs[0] || bestPos[1] + bestPos[2] + bestPos[3] + bestPos[4] == 0) {
                return 5
            }

            if (index1 == 1 && bestPos[4] > 0) {
                return 4
            }

            if (index1 == 1 && bestPos[2] > 0) {
                return 2
            }

            if (index1 == 1 && bestPos[3] > 0) {
                return 3
            }

            // Mode 1 must beat modes 0, 2, 4 and 5 by more than one unit. A tie with mode 3 is
            // settled by scanning ahead: a separator from isX12TermSep among native characters
            // picks 3, while a non-native character or the end of the content picks 1. If nothing
            // is decided, the next character is costed.
            if (costs[1] + 1 < costs[0] && costs[1] + 1 < costs[5] && costs[1] + 1 < costs[4] && costs[1] + 1 < costs[2]) {
                if (costs[1] < costs[3]) {
                    return 1
                }

                if (costs[1] == costs[3]) {
                    var k = pos + i + 1
                    while (k < content.length) {
                        val next = content[k]
                        if (isX12TermSep(next)) {
                            return 3
                        }
                        if (!isNativeX12(next)) {
                            break
                        }
                        k++
                    }
                    return 1
                }
            }
        }
    }

    /**
     * Pads the character code to four lower-case hex digits: 'é' (0xE9) gives "Illegal character:
     * é (0x00e9)". The function always throws.
     */
    fun throwIllegalChar(payloadData: Char): Nothing {
        val hexString = Integer.toHexString(payloadData.code)
        val zeroOffset = 4 - hexString.length
        val zeroPart = "0000".substring(0, zeroOffset)
        val fullHex = zeroPart + hexString
        throw IllegalArgumentException(
            "Illegal character: " +
                    payloadData +
                    " (0x" +
                    fullHex +
                    ')'
        )
    }

    /**
     * For each element except the last, and for each trial width below that element's actual
     * width, counts the ways the remaining width can be split over the remaining elements,
     * subtracting the splits in which an element exceeds numLetters. The counts are summed into
     * the result.
     */
    fun countPatterns(
        array: IntArray,
        numLetters: Int,
        maxWidthReduction: Boolean,
    ): Int {
        var numDigits = 0
        for (a in array) {
            numDigits += a
        }
        val maxLen = array.size
        var bestNodeCount = 0
        var left = 0
        for (i in 0 until maxLen - 1) {
            // `left` holds a bit for element i while its first trial width is being counted, and
            // the bit is cleared after that width. The maxWidthReduction subtraction applies only
            // while no bit is set.
            val fromLeft = 1 shl i
            left = left or fromLeft

            var right = 1
            while (right < array[i]) {
                val remainingWidth = numDigits - right
                val remainingElements = maxLen - i
                // Counts the ways to split remainingWidth into remainingElements-1 positive parts,
                // which is C(remainingWidth-1, remainingElements-2).
                var ways: Int = binomial(remainingWidth - 1, remainingElements - 2)

                if (maxWidthReduction && left == 0) {
                    if (remainingWidth - (remainingElements - 1) >= remainingElements - 1) {
                        ways -= binomial(remainingWidth - remainingElements, remainingElements - 2)
                    }
                }

                // Subtracts the splits in which one of the later elements is wider than
                // numLetters; each of the maxLen-1-i positions can be the wide one.
                if (remainingElements - 1 > 1) {
                    var inner = 0
                    var remaining = remainingWidth - (remainingElements - 2)
                    while (remaining > numLetters) {
                        inner += binomial(remainingWidth - remaining - 1, remainingElements - 3)
                        remaining--
                    }
                    ways -= (maxLen - 1 - i) * inner
                } else if (remainingWidth > numLetters) {
                    ways--
                }

                bestNodeCount += ways
                right++
                left = left and fromLeft.inv()
            }
            // When array[i] is at least 1, `right` equals array[i] after the inner loop, so the
            // remaining total drops by this element's actual width.
            numDigits -= right
        }
        return bestNodeCount
    }

    /**
     * Stores every value with putSerializable under its key. The context must be able to start an
     * activity; the shown callers pass an Activity.
     */
    fun <T : Activity, V : Serializable> startActivityWithBundleInternal(context: Context, c: Class<T>, map: Map<String, V>) {
        val intent = Intent(
            context,
            c
        )
        val bundle = Bundle()
        for (entry in map.entries) {
            bundle.putSerializable(entry.key, entry.value)
        }
        intent.putExtras(bundle)
        context.startActivity(intent)
    }

    @Throws(UnknownHostException::class)
    fun calcBroadcastAddress(
        ipAddress: Int,
        netmask: Int,
    ): String {
        val ipInterface = ipAddress and netmask or netmask.inv()
        val quads = ByteArray(4)
        for (k in 0..3) {
            quads[k] = (ipInterface shr k * 8 and 0xFF).toByte()
        }
        // A four-byte array is always a valid length for getByAddress, and no name lookup takes
        // place.
        return InetAddress.getByAddress(quads).hostAddress!!
    }

    /**
     * The range is half-open, and bounds outside the array are cut back to it. Only a byte equal
     * to 1 counts as set; other non-zero values do not.
     */
    fun isRangeZero(
        bits: ByteArray,
        start: Int,
        end: Int,
    ): Boolean {
        val newStart: Int = Math.max(start, 0)
        val newEnd: Int = Math.min(end, bits.size)

        for (j in newStart until newEnd) {
            if (bits[j].toInt() == 1) {
                return false
            }
        }
        return true
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden view takes no layout space; a null view is
     * ignored.
     */
    fun setVisibleOrGone(view: View?, isVisible: Boolean) {
        if (isVisible) {
            view?.visibility = View.VISIBLE
        } else {
            view?.visibility = View.GONE
        }
    }


    /**
     * Adds a penalty for every run of five or more equal modules along rows (when isHorizontal) or
     * columns: 3 for a run of five, plus 1 for each extra module, so a run of seven adds 5.
     */
    fun computeQrPenalty(
        matrix: ByteMatrix,
        isHorizontal: Boolean,
    ): Int {
        val numModules: Int = if (isHorizontal) matrix.height else matrix.width
        val numOtherAxis: Int = if (isHorizontal) matrix.width else matrix.height
        val plane = matrix.array
        var penalty = 0
        for (i in 0 until numModules) {
            // -1 matches no module value, so the first module always starts a new run.
            var prevBit: Byte = -1
            var patternLength = 0

            for (j in 0 until numOtherAxis) {
                val bit: Byte =
                    if (isHorizontal) {
                        plane[i][j]
                    } else {
                        plane[j][i]
                    }

                if (bit == prevBit) {
                    patternLength++
                } else {
                    if (patternLength >= 5) {
                        penalty += 3 + (patternLength - 5)
                    }
                    patternLength = 1
                    prevBit = bit
                }
            }

            // A run that reaches the end of the line is never closed inside the loop, so it is
            // scored here.
            if (patternLength >= 5) {
                penalty += 3 + (patternLength - 5)
            }
        }

        return penalty
    }

    /**
     * Computes C(n, k) by multiplying from n down to the larger of k and n-k, while dividing by 1,
     * 2, and so on up to the smaller one, which keeps every division exact. Example: for C(5, 2),
     * 5/1 = 5, then 5*4/2 = 10, and the loop stops at 3, giving 10.
     */
    fun binomial(n: Int, k: Int): Int {
        var nInner = n
        var minDenom = n - k
        var maxDenom = k
        if (minDenom > maxDenom) {
            minDenom = k
            maxDenom = n - k
        }
        var pi = 1
        var divisor = 1
        while (nInner > maxDenom) {
            pi *= nInner

            if (divisor <= minDenom) {
                pi /= divisor
                divisor++
            }
            nInner--
        }
        while (divisor <= minDenom) {
            pi /= divisor
            divisor++
        }
        return pi
    }

    /**
     * Reads byteMatrix[row][column] for rows in [start, end), with the range clipped to the number
     * of rows; only the value 1 counts as set.
     */
    fun isColumnRangeZero(
        byteMatrix: Array<ByteArray>,
        column: Int,
        start: Int,
        end: Int,
    ): Boolean {
        val newStart: Int = Math.max(start, 0)
        val newEnd: Int = Math.min(end, byteMatrix.size)
        for (j in newStart until newEnd) {
            if (byteMatrix[j][column].toInt() == 1) {
                return false
            }
        }
        return true
    }

    /**
     * Lets each parser read the header from the same starting point. If needed, the stream is
     * wrapped in a mark-capable buffered stream, marked once, and reset after every parser,
     * whether the parser succeeds or throws. The first answer other than UNKNOWN wins; a null
     * stream or no answer gives UNKNOWN.
     */
    @Throws(IOException::class)
    fun getType(
        parsers: List<ImageHeaderParser>,
        stream: InputStream?,
        arrayPool: ArrayPool,
    ): ImageHeaderParser.ImageType {
        if (stream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN
        }
        var input: InputStream = stream
        if (!input.markSupported()) {
            input = RecyclableBufferedInputStream(input, arrayPool)
        }
        // A parser that reads past this mark limit makes the later reset fail.
        input.mark(5242880)
        val size = parsers.size
        for (i in 0 until size) {
            val parser = parsers[i]
            val type = try {
                parser.getType(input)
            } finally {
                input.reset()
            }
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN
    }

    /**
     * Uses the same mark-and-reset scheme as getType. A result of -1 means no parser found an
     * orientation, and the first other value wins.
     */
    @Throws(IOException::class)
    fun getImageOrientation(
        parsers: List<ImageHeaderParser>,
        stream: InputStream?,
        arrayPool: ArrayPool,
    ): Int {
        var orientation = -1
        if (stream == null) {
            return -1
        }
        var input: InputStream = stream
        if (!input.markSupported()) {
            input = RecyclableBufferedInputStream(input, arrayPool)
        }
        input.mark(5242880)
        val size = parsers.size
        for (i in 0 until size) {
            val parser = parsers[i]
            val result = try {
                parser.getOrientation(input, arrayPool)
            } finally {
                input.reset()
            }
            if (result != -1) {
                orientation = result
                break
            }
        }
        return orientation
    }

    fun splitRect(size: String, rect: Rect) {
        val centerX = rect.centerX()
        val centerY = rect.centerY()
        rect.width()
        rect.height()
        val halfWidth = rect.width() / 2
        val halfHeight = rect.height() / 2
    }

    /**
     * Rounds halves away from zero: 2.5 gives 3, -2.5 gives -3, and 1.4 gives 1.
     */
    fun roundHalfUp(f: Float): Int {
        return (f + (if (f < 0) -0.5f else 0.5f)).toInt()
    }

    /**
     * Returns midnight at the start of that day in the device's default time zone, which is the
     * zone Calendar.getInstance uses.
     */
    fun startOfDayMillis(timestamp: Long): Long {
        val calendar = Calendar.getInstance()
        calendar.time = Date(timestamp)
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.timeInMillis
    }

    /**
     * Copies only the top-level entries and keeps nested objects as they are. A null value hits
     * `!!` and throws NullPointerException.
     */
    fun toMap(input: com.alibaba.fastjson.JSONObject): Map<Any, Any> {
        val map: MutableMap<Any, Any> = HashMap()
        for (key in input.keys) {
            map[key] = input[key]!!
        }
        return map
    }



    /**
     * The key must be exactly 16 bytes, and the transformation name is read from getEmbeddedConfig
     * on each call. Example: 20 bytes of data get 12 zero bytes, making 32; 16 bytes, or 0, stay
     * unchanged.
     */
    @Throws(Exception::class)
    fun aesEncrypt(data: ByteArray, key: ByteArray, iv: ByteArray): ByteArray {
        if (key.size != 16) {
            throw Exception("The key length is not 16 bytes.")
        }
        val cipher = Cipher.getInstance(getEmbeddedConfig("cipher"))
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        var input = data
        val remainder = input.size % 16
        // zero-pad the input to a whole number of blocks
        if (remainder != 0) {
            val padded = ByteArray(16 - remainder + input.size)
            System.arraycopy(input, 0, padded, 0, input.size)
            input = padded
        }
        return cipher.doFinal(input)
    }

    /**
     * Makes three attempts in turn: two vendor-specific window flags set through reflection, then,
     * from API 23, a fixed systemUiVisibility on the decor view, chosen by showNavigationBar. Each
     * reflection attempt has its own try, so a missing class or field does not stop the next
     * attempt.
     */
    @TargetApi(23)
    fun setStatusBarLightMode(activity: Activity, showNavigationBar: Boolean) {
        val windowClass: Class<*> = activity.window.javaClass
        try {
            val layoutParamsClass = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
            val darkModeFlag = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParamsClass)
            windowClass.getMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                .invoke(activity.window, darkModeFlag, darkModeFlag)
        } catch (ex: Exception) {
        }
        try {
            val attributes = activity.window.attributes
            val darkIconFlag = WindowManager.LayoutParams::class.java.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
            val meizuFlags = WindowManager.LayoutParams::class.java.getDeclaredField("meizuFlags")
            darkIconFlag.isAccessible = true
            meizuFlags.isAccessible = true
            // ORs the dark-icon flag into the existing flags so the other bits survive, then
            // reassigns attributes so the window applies the change.
            meizuFlags.setInt(attributes, darkIconFlag.getInt(null) or meizuFlags.getInt(attributes))
            activity.window.attributes = attributes
        } catch (ex: Exception) {
        }
        if (Build.VERSION.SDK_INT >= 23) {
            if (showNavigationBar) {
                activity.window.decorView.systemUiVisibility = 9216
            } else {
                activity.window.decorView.systemUiVisibility = 13314
            }
        }
    }

    /**
     * Expects "prefix,payload" and decodes only the text between the first and second comma. Input
     * without a comma, bad Base64 or any other exception yields null, and so does image data that
     * cannot be decoded.
     */
    fun decodeBase64Bitmap(base64Data: String) =
        try {
            var encodeStr = base64Data
            val split = encodeStr.split(",")
            encodeStr = split[1]
            val decode: ByteArray = Base64.decode(encodeStr, 0)
            BitmapFactory.decodeByteArray(decode, 0, decode.size)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }






    @Throws(
        IOException::class,
        CertificateException::class,
        NoSuchAlgorithmException::class,
        IllegalBlockSizeException::class,
        BadPaddingException::class,
        NoSuchPaddingException::class,
        InvalidKeyException::class,
        InvalidKeySpecException::class
    )


    // ---- Forms used by callers that imported this helper under other package names ----

    private fun putExtraValue(intent: Intent, key: String, value: Any?) {
        // A null value removes any existing extra under the key instead of storing null.
        // Parcelable is tested first, so a value that is both goes in as Parcelable; any other
        // type throws IllegalArgumentException before any activity starts.
        when (value) {
            null -> intent.removeExtra(key)
            is Parcelable -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("extra $key of type ${value.javaClass.name} cannot be put in an Intent")
        }
    }

    /**
     * Extras are applied in the map's iteration order onto an explicit intent for clazz.
     */
    private fun intentFor(context: Context, clazz: Class<*>, extras: Map<String, Any?>): Intent {
        val intent = Intent(context, clazz)
        for ((key, value) in extras) {
            putExtraValue(intent, key, value)
        }
        return intent
    }

    /**
     * Throws the same exception as putExtraValue when a value is neither Parcelable nor
     * Serializable.
     */
    fun startActivity(context: Context, clazz: Class<*>, map: Map<String, Any?> = emptyMap()) {
        context.startActivity(intentFor(context, clazz, map))
    }

    fun startActivity(context: Context, clazz: Class<*>, key: String, value: Any?) {
        startActivity(context, clazz, mapOf(key to value))
    }

    /**
     * requireContext throws IllegalStateException when the fragment is not attached; the fragment
     * itself starts the activity.
     */
    fun startActivity(fragment: Fragment, clazz: Class<*>, map: Map<String, Any?> = emptyMap()) {
        fragment.startActivity(intentFor(fragment.requireContext(), clazz, map))
    }

    fun startActivity(fragment: Fragment, clazz: Class<*>, key: String, value: Any?) {
        startActivity(fragment, clazz, mapOf(key to value))
    }

    fun navigate(context: Context, clazz: Class<*>) = startActivity(context, clazz)

    fun navigate(context: Context, clazz: Class<*>, key: String, value: Any?) = startActivity(context, clazz, key, value)

    fun open(context: Context, clazz: Class<*>) = startActivity(context, clazz)

    fun jump(context: Context, clazz: Class<*>) = startActivity(context, clazz)

    fun jumpWithExtra(context: Context, clazz: Class<*>, key: String, value: Any?) = startActivity(context, clazz, key, value)

    fun startActivityWithExtra(context: Context, clazz: Class<*>, key: String, value: Any?) = startActivity(context, clazz, key, value)

    fun startActivityWithMap(context: Context, clazz: Class<*>, map: Map<String, Any?>) = startActivity(context, clazz, map)

    fun startActivityWithExtras(context: Context, clazz: Class<*>, map: Map<String, Any?>) = startActivity(context, clazz, map)

    fun startActivityWithParams(context: Context, clazz: Class<*>, map: Map<String, Any?>) = startActivity(context, clazz, map)

    @JvmName("startActivityFrom")
    fun Context.startActivity(clazz: Class<*>, map: Map<String, Any?> = emptyMap()) = startActivity(this, clazz, map)

    @JvmName("startActivityFrom")
    fun Context.startActivity(clazz: Class<*>, key: String, value: Any?) = startActivity(this, clazz, key, value)

    @JvmName("startActivityFrom")
    fun Fragment.startActivity(clazz: Class<*>, map: Map<String, Any?> = emptyMap()) = startActivity(this, clazz, map)

    @JvmName("startActivityFrom")
    fun Fragment.startActivity(clazz: Class<*>, key: String, value: Any?) = startActivity(this, clazz, key, value)

    /**
     * reified lets the call site supply T's class, so no Class argument is needed.
     */
    inline fun <reified T : Activity> Context.startActivity() = startActivity(this, T::class.java)

    inline fun <reified T : Activity> Fragment.startActivity() = startActivity(this, T::class.java)

    /**
     * The activity overload shows `message`, which defaults to `msg` and then to `text`, so any
     * of the three names can carry the text. Type 1 shows it for the long duration.
     */
    fun showToast(activity: Activity, resId: Int = -1, text: String = "", duration: Int = 0, type: Int = 0, msg: String = text, message: String = msg): Toast? {
        // The cast to Context sends the call to the Context overload; without it, the call would
        // match this Activity overload again.
        return showToast(activity as Context, resId, message, if (type == 1) Toast.LENGTH_LONG else duration)
    }

    /**
     * Uses the default duration 0, which is the short toast.
     */
    fun toast(context: Context, resId: Int): Toast? = showToast(context, resId)

    fun showToastShort(context: Context, resId: Int): Toast? = showToast(context, resId, duration = Toast.LENGTH_SHORT)

    fun show(context: Context, resId: Int = -1, msg: String = "", duration: Int = 0): Toast? = showToast(context, resId, msg, duration)

    /**
     * Type 1 shows the toast for the long duration.
     */
    fun showMessage(context: Context, resId: Int = -1, message: String = "", customContent: String = message, type: Int = 0): Toast? {
        // customContent defaults to message, so either name carries the text; any type other than
        // 1 gives LENGTH_SHORT.
        return showToast(context, resId, customContent, if (type == 1) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
    }

    /**
     * Type 1 shows the toast for the long duration.
     */
    @JvmName("showToastFrom")
    fun Context.showToast(resId: Int = -1, msg: String = "", duration: Int = 0, type: Int = 0): Toast? {
        return showToast(this, resId, msg, if (type == 1) Toast.LENGTH_LONG else duration)
    }

    @JvmName("showToastFrom")
    fun Context.showToast(msg: String, duration: Int = 0): Toast? = showToast(this, content = msg, duration = duration)

    /**
     * Goes to the Fragment overload, which uses the fragment's activity as the context.
     */
    @JvmName("showToastFrom")
    fun Fragment.showToast(resId: Int = -1, msg: String = "", duration: Int = 0): Toast? = showToast(this, resId, msg, duration)

    @JvmName("toastFrom")
    fun Context.toast(resId: Int = -1, text: String = "", duration: Int = 0): Toast? = showToast(this, resId, text, duration)

    @JvmName("toastFrom")
    fun Context.toast(text: String, duration: Int = 0): Toast? = showToast(this, content = text, duration = duration)

    /**
     * Type 1 shows the toast for the long duration, as in the static form.
     */
    @JvmName("showMessageFrom")
    fun Context.showMessage(resId: Int = -1, message: String = "", duration: Int = 0, type: Int = 0): Toast? {
        return showToast(this, resId, message, if (type == 1) Toast.LENGTH_LONG else duration)
    }

    /**
     * The receiver is not read; the toast uses `context`.
     */
    @JvmName("showMessageWith")
    fun Any.showMessage(context: Context, message: String): Toast? = showToast(context, content = message)

    fun log(receiver: Any, any: Any, msg: String) = LogDebug(receiver, any, msg)

    /**
     * The log tag is the simple class name of `any`; the receiver is not read.
     */
    @JvmName("printLogFrom")
    fun Any.printLog(any: Any, msg: String) = LogDebug(this, any, msg)

    @JvmName("logErrorFrom")
    fun Any.logError(any: Any, msg: String) = LogError(this, any, msg)

    fun setVisible(view: View?, visible: Boolean) = setVisibleOrGone(view, visible)

    fun setViewVisible(view: View?, visible: Boolean) = setVisibleOrGone(view, visible)

    fun setViewVisibility(view: View?, visible: Boolean) = setVisibleOrGone(view, visible)

    /**
     * Like the other aliases, true sets VISIBLE and false sets GONE.
     */
    fun setViewHidden(view: View?, visible: Boolean) = setVisibleOrGone(view, visible)

    @JvmName("setVisibleOf")
    fun View.setVisible(visible: Boolean) = setVisibleOrGone(this, visible)

    /**
     * The getter is true only for VISIBLE, so INVISIBLE and GONE both read as false; the setter
     * uses GONE for false.
     */
    var View.visible: Boolean
        @JvmName("isVisibleOf") get() = visibility == View.VISIBLE
        @JvmName("setVisibleProperty") set(value) = setVisibleOrGone(this, value)

    fun setViewEnabled(view: View, enabled: Boolean) {
        view.isEnabled = enabled
    }

    fun setEnable(view: View, enabled: Boolean) = setViewEnabled(view, enabled)

    fun enabled(view: View, enabled: Boolean) = setViewEnabled(view, enabled)

    @JvmName("setViewEnabledOf")
    fun View.setViewEnabled(enabled: Boolean) = setViewEnabled(this, enabled)

    /**
     * Fake bold thickens the strokes of the current typeface, and invalidate redraws the view with
     * the changed paint.
     */
    fun setTextBold(textView: TextView, bold: Boolean) {
        textView.paint.isFakeBoldText = bold
        textView.invalidate()
    }

    /**
     * These click aliases all keep singleClick's 800 ms default interval.
     */
    fun click(view: View, listener: View.OnClickListener) = singleClick(view, listener)

    fun onClick(view: View, listener: View.OnClickListener) = singleClick(view, listener)

    fun setClickListener(view: View, listener: View.OnClickListener) = singleClick(view, listener)

    fun setSingleClickListener(view: View, listener: View.OnClickListener) = singleClick(view, listener)

    /**
     * A device's reported cooking type goes to a control view as the progress of that mac.
     */
    fun showCookType(view: app.mvp.view.ControlView, mac: String, mode: Int) = view.showProgress(mac, mode, -1)

    fun setDebouncedClick(view: View, listener: View.OnClickListener) = singleClick(view, listener)

    fun clickWithTrigger(view: View, listener: View.OnClickListener) = singleClick(view, listener)

    @JvmName("singleClickOf")
    fun View.singleClick(listener: View.OnClickListener) = singleClick(this, listener)

    /**
     * Wraps the lambda in an OnClickListener so it goes through the same debouncing.
     */
    @JvmName("singleClickOf")
    fun View.singleClick(time: Long = 800L, block: (View) -> Unit) = singleClick(this, View.OnClickListener { block(it) }, time)

    @JvmName("throttleClickOf")
    fun View.throttleClick(time: Long = 800L, click: View.OnClickListener) = singleClick(this, click, time)

    fun getLastTime(view: View): Long = getLastClickTime(view)

    fun setLastTime(view: View, time: Long) = setLastClickTime(view, time)

    /**
     * Backed by the view tag from setLastClickTime rather than a field; reading it before any
     * write gives 0.
     */
    var View.lastClickTime: Long
        @JvmName("lastClickTimeOf") get() = getLastClickTime(this)
        @JvmName("lastClickTimeOf") set(value) = setLastClickTime(this, value)

    @JvmName("getLastClickTimeOf")
    fun View.getLastClickTime(): Long = getLastClickTime(this)

    @JvmName("setLastClickTimeOf")
    fun View.setLastClickTime(time: Long) = setLastClickTime(this, time)

    /**
     * Without a context, the system resources supply the display metrics. The result is truncated
     * toward zero.
     */
    fun dp2px(context: Context?, dp: Float): Int {
        val metrics = (context?.resources ?: Resources.getSystem()).displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics).toInt()
    }

    fun dp2px(context: Context?, dp: Int): Int = dp2px(context, dp.toFloat())

    fun dpToPx(context: Context?, dp: Int): Int = dp2px(context, dp)

    @JvmName("dp2pxOf")
    fun Context?.dp2px(dp: Int): Int = dp2px(this, dp)

    fun getText(editText: EditText): String = getTextString(editText)

    fun getContent(editText: EditText): String = getTextString(editText)

    @JvmName("textStringOf")
    fun TextView.textString(): String = text.toString().trim()

    /**
     * Reads and trims the current text on every access.
     */
    val TextView.textString: String
        @JvmName("textStringProperty") get() = text.toString().trim()

    @JvmName("getTextStringOf")
    fun TextView.getTextString(): String = text.toString().trim()

    @JvmName("isPhoneNumberOf")
    fun String?.isPhoneNumber(): Boolean = isPhoneNumber(this)

    /**
     * True while the input method is attached to a view, so there is a keyboard to hide.
     */
    @JvmName("needHideKeyboardOf")
    fun Context.needHideKeyboard(): Boolean {
        // A missing input method service reports that there is no keyboard to hide.
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        return manager != null && manager.isActive
    }

    fun padTwo(number: Int): String = formatTwoDigits(number)

    fun twoDigits(number: Int): String = formatTwoDigits(number)

    @JvmName("formatTwoDigitsOf")
    fun Int.formatTwoDigits(): String = formatTwoDigits(this)

    /**
     * Uses the same padding as formatTwoDigits, so 7.numS gives "07".
     */
    val Int.numS: String
        @JvmName("numSOf") get() = formatTwoDigits(this)

    /**
     * The HashMap constructor copies the entries, so later changes to the result leave the source
     * map untouched.
     */
    fun toHashMap(json: Map<String, Any?>): HashMap<String, Any?> = HashMap(json)

    fun jsonToMap(json: Map<String, Any?>): HashMap<String, Any?> = toHashMap(json)

    @JvmName("jsonToMapOf")
    fun Map<String, Any?>.jsonToMap(): HashMap<String, Any?> = toHashMap(this)

    /**
     * All three forward to decodeBase64Bitmap and return null on the same failures.
     */
    fun decodeBitmap(base64Data: String): Bitmap? = decodeBase64Bitmap(base64Data)

    fun loadBitmap(base64Data: String): Bitmap? = decodeBase64Bitmap(base64Data)

    fun toBitmap(base64Data: String): Bitmap? = decodeBase64Bitmap(base64Data)

    @JvmName("decodeBase64Of")
    fun String.decodeBase64(): Bitmap? = decodeBase64Bitmap(this)

    /**
     * All four build the same download URL, inserting the file name as given.
     */
    fun imageUrl(fileName: String): String = buildDownloadUrl(fileName)

    fun getImageUrl(fileName: String): String = buildDownloadUrl(fileName)

    fun toImageUrl(fileName: String): String = buildDownloadUrl(fileName)

    fun imageUrlOf(fileName: String): String = buildDownloadUrl(fileName)

    /**
     * True only for a non-null string of length one or more; whitespace counts as content.
     */
    @JvmName("isNotNullOrEmptyOf")
    fun String?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()

    @JvmName("fetchImageUrlOf")
    fun String.fetchImageUrl(): String = buildDownloadUrl(this)

    /** The cooker whose pot (cookModel) can be switched: the CF8, the one model that reports potState. */
    fun isCooker(type: String): Boolean = isCF8Type(type)

    /**
     * Whether the given device type is the type of the current device.
     */
    fun checkDeviceType(type: String): Boolean = com.pelralia.lexy.mvp.model.bean.UserInfo.device.type == type

    /**
     * Cookers with two pot modes (cookModel 0 normal / 1 fry), where a recipe must match the
     * pot mode the device is in.
     */
    fun isCookType(type: String): Boolean = isCF8Type(type)

    /** Device models with "1711" in their name are bound by MAC: their SN check goes on to a MAC scan. */
    fun String.is1711(): Boolean = contains("1711")

    /** The older name of [is1711]: the models that go on to a MAC scan after the SN check. */
    fun isAir(deviceModel: String): Boolean = deviceModel.is1711()
}
