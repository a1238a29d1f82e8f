/*
 * Loads optional plugin code, builds an encrypted device record and keeps a disk cache of encoded
 * data that is later uploaded. getFactoryInstance uses isDownloaded to check that the plugin file
 * is on disk before it builds a factory. loadClassFromPlugin and createWrappedInstance then load
 * classes from that factory, and createWrappedInstance falls back to a given class.
 * buildDeviceInfo fills a d3 record, which encodeDeviceInfo packs field by field and encrypts.
 * writeCacheEntry stores encoded entries in a j0 cache configured by t0. cleanCache later reads
 * them back through readAllCacheData, posts them, and removes them only after a successful reply.
 * Reflection, hashing and SharedPreferences helpers mostly log failures and swallow them.
 */
package app.util

// The AMap location SDK's own loading core (its obfuscated com.loc classes), which came decompiled
// inside UiUtils. Nothing in the app calls it and the SDK is not served, so this file stays out of
// the build (see README).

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
import j.o.a0
import j.o.a3
import j.o.b3
import j.o.d3
import j.o.e
import j.o.e0
import j.o.f0
import j.o.f3
import j.o.g
import j.o.g3
import j.o.i1
import j.o.i_2
import j.o.j0
import j.o.j3
import j.o.k3
import j.o.l0
import j.o.n0
import j.o.n2
import j.o.o_2
import j.o.t0
import j.o.u
import j.o.v
import j.o.w
import j.o.x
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

/**
 * Holds no state of its own: every helper gets its context, cache or config as an argument.
 */
internal object UiUtilsLocCore {

    /**
     * invokeMethodSafe returns null on any failure, and casting null to Int throws here.
     */
    @Throws(Exception::class)
    fun invokeForInt(obj: Any?, method: String, vararg args: Any?): Int {
        return invokeMethodSafe(obj, method, *args) as Int
    }

    /**
     * Swallows every failure, including a null `obj`, and returns null instead.
     */
    fun invokeMethodSafe(obj: Any?, method: String, vararg args: Any?): Any? {
        var result: Any? = null
        try {
            // The method is looked up on the runtime class of obj only. Lookup failures, including
            // a null argument, throw from invokeDeclaredMethod and end in the empty catch.
            // Failures inside the target method already yield null there.
            result = invokeDeclaredMethod(obj, obj!!.javaClass, method, *args)
        } catch (t: Throwable) {
        }
        return result
    }

    /**
     * Ready means the factory exists, its `c` is set and its `d` flag is true.
     */
    fun isPluginReady(factory: x?): Boolean {
        return factory != null && factory.c != null && factory.d
    }
    /**
     * getDeclaredMethod only searches `obj`'s own class, not its superclasses. Every failure
     * yields null. Only an InvocationTargetException is reported, and then with the exception
     * thrown inside the target method.
     */
    fun invokeMethod(obj: Any?, method: String, paramTypes: Array<Class<*>>, args: Array<Any?>): Any? {
        var result: Any? = null
        val clazz: Class<*> = try {
            // A null `obj` throws here; the error is printed and null is returned.
            obj!!.javaClass
        } catch (e: Throwable) {
            e.printStackTrace()
            return result
        }
        try {
            // The parameter types are passed in rather than taken from the arguments, so null
            // arguments and primitive parameters work here without inference.
            val declaredMethod = clazz.getDeclaredMethod(method, *paramTypes)
            // setAccessible lets private and package-private methods be called.
            if (!declaredMethod.isAccessible) {
                declaredMethod.isAccessible = true
            }
            result = declaredMethod.invoke(obj, *args)
        } catch (t: Throwable) {
            try {
                if (t is InvocationTargetException) {
                    // The report names the class of obj and the method that was attempted.
                    n2.a(t.targetException, clazz.name, "invokeMethod $method")
                }
            } catch (ignored: Throwable) {
            }
        }
        // result is null after any failure, and also when the method itself returns null or is
        // void.
        return result
    }
    /**
     * When the directory exists but the file does not, a0.a is called with the missing file before
     * false is returned. Any Throwable also yields false.
     */
    fun isDownloaded(context: Context, info: j3): Boolean {
        try {
            // True only when both the directory from a0.a(context) and the file named by a0.b
            // exist.
            val diffsPath = a0.a(context)
            val file = File(diffsPath)
            if (!file.exists()) {
                return false
            }
            // The file name is built from info.a() and info.f, so a different f value looks for a
            // different file.
            val filePath = a0.b(context, info.a(), info.f)
            val outputFile = File(filePath)
            if (outputFile.exists()) {
                return true
            }
            // Reached only when the file is missing. The result of a0.a is ignored and false is
            // still returned.
            a0.a(context, outputFile, info)
            return false
        } catch (t: Throwable) {
            g.a(t, "IFactory", "isdowned")
            return false
        }
    }
    /**
     * Requires a0.a(target, info) and an SDK level within [info.h, info.g_3] inclusive. A null
     * `info` or any other failure ends in false.
     */
    fun isNeedDownload2(context: Context, info: v?, target: j3): Boolean {
        // isZip is computed outside the try and is false for a null info. It is later passed to
        // a0.a(context, isZip).
        val isZip = info != null && info.i
        try {
            if (a0.a(target, info)) {
                val sdk = Build.VERSION.SDK_INT
                // info!! is reached only after a0.a(target, info) returned true. With h = 14 and
                // g_3 = 30, an SDK level of 33 gives false before any of the other checks run.
                // a0.b runs on target.a() only when all four conditions hold.
                if (sdk >= info!!.h && sdk <= info.g_3 && a0.a(context, isZip) && !a0.a(context, info, target)) {
                    a0.b(context, target.a())
                    return true
                }
            }
        } catch (t: Throwable) {
            g.a(t, "dDownLoad", "isNeedDownload()")
        }
        return false
    }
    /**
     * The download starts only when `a`, `b` and `e` of `info` are all non-empty.
     */
    fun startDownload(context: Context, info: v?, target: j3) {
        if (info == null) {
            return
        }
        try {
            if (!TextUtils.isEmpty(info.a) && !TextUtils.isEmpty(info.b) && !TextUtils.isEmpty(info.e)) {
                // The u task is built and started through its a(). Any failure is logged, not
                // thrown.
                u(context, info, target).a()
            }
        } catch (t: Throwable) {
            g.a(t, "IFactory", "dDownload()")
        }
    }
    /**
     * Follows the same steps as isDownloaded but returns the absolute path instead of true. It
     * returns null in every case where isDownloaded gives false, including the a0.a call for a
     * missing file.
     */
    fun getDownloadedPath(context: Context, target: j3): String? {
        try {
            val diffsPath = a0.a(context)
            val file = File(diffsPath)
            if (!file.exists()) {
                return null
            }
            val filePath = a0.b(context, target.a(), target.f)
            val outputFile = File(filePath)
            if (outputFile.exists()) {
                return outputFile.absolutePath
            }
            a0.a(context, outputFile, target)
            return null
        } catch (t: Throwable) {
            g.a(t, "IFactory", "isdowned")
            return null
        }
    }
    /**
     * A proxy is only looked up when f3.m(context) is 0. Only the first selector entry is used,
     * and a DIRECT entry counts as no proxy.
     */
    fun getProxy(context: Context): Proxy? {
        var proxy: Proxy? = null
        try {
            // The URI is only the target passed to the proxy selector. A failure to build it is
            // logged under "gp" and leaves the proxy null.
            val uri = URI("http://restapi.amap.com")
            if (f3.m(context) == 0) {
                try {
                    // ProxySelector.getDefault() is the system-wide selector.
                    val list = ProxySelector.getDefault().select(uri)
                    if (list != null && !list.isEmpty()) {
                        val first = list[0]
                        if (first != null && first.type() != Proxy.Type.DIRECT) {
                            proxy = first
                        }
                    }
                } catch (t: Throwable) {
                    j.o.j_2.b(t, "pu", "gpsc")
                }
            }
        } catch (t: Throwable) {
            j.o.j_2.b(t, "pu", "gp")
        }
        return proxy
    }
    /**
     * o_2.a turns the sname and status map into a query, and every matching e0 row is returned.
     * Unlike fetchFirstStatus, errors are not caught here.
     */
    fun queryStatus(db: o_2, sname: String, status: String): List<e0> {
        val map = HashMap<String, String>()
        map["sname"] = sname
        map["status"] = status
        return db.b(o_2.a(map), e0::class.java)
    }
    fun rollBack(context: Context, name: String) {
        try {
            // The w task is passed to submit on the object from f0.d.a(). Only a failure while
            // creating or submitting it is logged here.
            f0.d.a().submit(w(context, name))
        } catch (t: Throwable) {
            g.a(t, "InstanceFactory", "rollBack")
        }
    }
    /**
     * Replaces the second-to-last digit of the current millis with a flag from b3.a():
     * "1234567890123" becomes "1234567890113" when the flag is set.
     */
    fun buildTimestamp(): String? {
        var timestamp: String? = null
        try {
            timestamp = System.currentTimeMillis().toString()
            // b3.a() alone decides the flag digit.
            val ms = if (b3.a()) "1" else "0"
            val length = timestamp.length
            // The result keeps its original length; only the character at index length - 2
            // changes.
            timestamp = timestamp.substring(0, length - 2) + ms + timestamp.substring(length - 1)
        } catch (t: Throwable) {
            g.a(t, "CI", "TS")
        }
        return timestamp
    }
    /**
     * Drops the last three characters of the timestamp before hashing. A null result means hashing
     * or b3.d failed.
     */
    fun buildCacheKey(context: Context, timestamp: String, nonce: String): String? {
        var cacheKey: String? = null
        try {
            // For timestamp "1234567890113" the hashed text is b3.d(context) + ":1234567890:" +
            // nonce. Because md5Hex turns a hashing failure into an empty digest, a failure there
            // does not give null.
            cacheKey = md5Hex(b3.d(context) + ":" + timestamp.substring(0, timestamp.length - 3) + ":" + nonce)
        } catch (t: Throwable) {
            g.a(t, "CI", "Sco")
        }
        return cacheKey
    }
    /**
     * Streams the file in 2048-byte chunks. Returns null for an empty path, a non-file, or any
     * failure. The stream is closed in every case.
     */
    fun md5File(filePath: String?): String? {
        var ins: FileInputStream? = null
        try {
            if (TextUtils.isEmpty(filePath)) {
                return null
            }
            val file = File(filePath)
            // A directory or a missing path returns null before any digest or stream is created.
            if (!file.isFile || !file.exists()) {
                return null
            }
            val buffer = ByteArray(2048)
            var digest = MessageDigest.getInstance("MD5")
            ins = FileInputStream(file)
            var len: Int
            // read returns the number of bytes filled, which can be under 2048 on the last chunk,
            // so only len bytes are fed to the digest.
            while (ins.read(buffer).also { len = it } != -1) {
                digest.update(buffer, 0, len)
            }
            // The digest bytes are formatted by k3.e, the same formatter md5Hex uses.
            return k3.e(digest.digest())
        } catch (t: Throwable) {
            g.a(t, "MD5", "gfm")
        } finally {
            if (ins != null) {
                try {
                    ins.close()
                } catch (e: IOException) {
                    g.a(e, "MD5", "gfm")
                }
            }
        }
        return null
    }
    /**
     * Fills the t0 that writeCacheEntry and cleanCache read. Field a is the cache directory path
     * from h_2.b. Field b is passed to j0.a when the cache is opened. Field d becomes the entry
     * count limit, clamped to 10..10000. Field c goes into the upload request.
     */
    fun setCacheConfig(context: Context, cacheConfig: t0, cacheDir: String, cacheMaxBytes: Int, maxRuleSize: Int, secretKey: String) {
        cacheConfig.a = j.o.h_2.b(context, cacheDir)
        cacheConfig.d = cacheMaxBytes
        cacheConfig.b = maxRuleSize
        cacheConfig.c = secretKey
    }
    /**
     * Opens the named preference file, writes one value and passes the editor to applyEditor. The
     * other save helpers follow the same pattern.
     */
    fun savePrefsInt(context: Context, localEntity: String, data: String, value: Int) {
        try {
            // MODE_PRIVATE keeps the preference file readable only by this app.
            val edit = context.getSharedPreferences(localEntity, Context.MODE_PRIVATE).edit()
            edit.putInt(data, value)
            applyEditor(edit)
        } catch (t: Throwable) {
            n2.a(t, "SpUtil", "setPrefsInt")
        }
    }
    fun savePrefsLong(context: Context, localEntity: String, data: String, value: Long) {
        try {
            val edit = context.getSharedPreferences(localEntity, Context.MODE_PRIVATE).edit()
            edit.putLong(data, value)
            applyEditor(edit)
        } catch (t: Throwable) {
            n2.a(t, "SpUtil", "setPrefsLong")
        }
    }
    @Throws(NoSuchAlgorithmException::class, UnsupportedEncodingException::class)
    fun md5Bytes(input: String?): ByteArray? {
        if (input == null) {
            return null
        }
        val md = MessageDigest.getInstance("MD5")
        md.update(k3.a(input))
        return md.digest()
    }
    /**
     * Returns null when the algorithm is unknown; the error is logged rather than thrown.
     */
    fun encryptWith(data: ByteArray, algorithm: String): ByteArray? {
        var ret: ByteArray? = null
        try {
            // Computes a one-shot digest of data with the named MessageDigest algorithm, such as
            // MD5 or SHA-256.
            val md = MessageDigest.getInstance(algorithm)
            md.update(data)
            ret = md.digest()
        } catch (t: Throwable) {
            g.a(t, "MD5", "gmb")
        }
        return ret
    }
    /**
     * All save helpers write asynchronously through apply() and only log failures, so a caller
     * never learns whether the write succeeded.
     */
    fun savePrefsString(context: Context, localEntity: String, data: String, value: String) {
        try {
            val edit = context.getSharedPreferences(localEntity, Context.MODE_PRIVATE).edit()
            edit.putString(data, value)
            applyEditor(edit)
        } catch (t: Throwable) {
            n2.a(t, "SpUtil", "setPrefsStr")
        }
    }
    fun savePrefsBoolean(context: Context, localEntity: String, data: String, value: Boolean) {
        try {
            val edit = context.getSharedPreferences(localEntity, Context.MODE_PRIVATE).edit()
            edit.putBoolean(data, value)
            applyEditor(edit)
        } catch (t: Throwable) {
            n2.a(t, "SpUtil", "updatePrefsBoolean")
        }
    }
    /**
     * The get helpers return `def` on any failure, including a stored value of another type.
     */
    fun getPrefsLong(context: Context, localEntity: String, data: String, def: Long): Long {
        try {
            return context.getSharedPreferences(localEntity, Context.MODE_PRIVATE).getLong(data, def)
        } catch (t: Throwable) {
            n2.a(t, "SpUtil", "getPrefsLong")
            return def
        }
    }
    fun getPrefsString(context: Context, localEntity: String, data: String, def: String?): String? {
        try {
            // With a null def, a missing key returns null.
            return context.getSharedPreferences(localEntity, Context.MODE_PRIVATE).getString(data, def)
        } catch (t: Throwable) {
            n2.a(t, "SpUtil", "getPrefsInt")
            return def
        }
    }
    fun getPrefsBoolean(context: Context, localEntity: String, data: String, def: Boolean): Boolean {
        try {
            return context.getSharedPreferences(localEntity, Context.MODE_PRIVATE).getBoolean(data, def)
        } catch (t: Throwable) {
            n2.a(t, "SpUtil", "getPrefsBoolean")
            return def
        }
    }
    /**
     * On a hashing failure an empty digest is passed to k3.e instead of returning null.
     */
    fun md5Hex(input: String?): String? {
        if (input == null) {
            return null
        }
        var data: ByteArray? = null
        try {
            data = md5Bytes(input)
        } catch (t: Throwable) {
            g.a(t, "MD5", "gmb")
            data = ByteArray(0)
        }
        return k3.e(data)
    }
    /**
     * The new instance comes back through the expression, so it stays strongly reachable; the new
     * WeakReference itself is not stored.
     */
    fun getOrCreateCacheInstance(existing: WeakReference<t0>?): t0? {
        return (if (existing == null || existing.get() == null) WeakReference(t0()) else existing).get()
    }
    fun getPrefsInt(context: Context, localEntity: String, data: String, def: Int): Int {
        try {
            return context.getSharedPreferences(localEntity, Context.MODE_PRIVATE).getInt(data, def)
        } catch (t: Throwable) {
            n2.a(t, "SpUtil", "getPrefsInt")
            return def
        }
    }
    /**
     * Returns only the first matching row, or null when there is none.
     */
    fun fetchFirstStatus(reader: o_2, sname: String): e0? {
        // e0.a(sname) builds the query; only sname is matched, not status.
        val list = reader.b(e0.a(sname), e0::class.java)
        if (list != null && list.size > 0) {
            return list[0]
        }
        return null
    }
    /**
     * A factory is only built when isDownloaded is true. A null context gives null.
     */
    fun getFactoryInstance(context: Context?, info: j3): x? {
        var factory: x? = null
        if (context == null) {
            return null
        }
        try {
            if (isDownloaded(context, info)) {
                // f0.d.a builds the factory from the downloaded file. Callers still check
                // isPluginReady before using it.
                factory = f0.d.a(context, info)
            }
        } catch (t: Throwable) {
            g.a(t, "IFactory", "gIns1")
        }
        return factory
    }
    fun loadClassFromPlugin(context: Context?, info: j3, className: String): Class<*>? {
        // A missing file already gives a null factory here, and isPluginReady turns that into a
        // null result.
        val factory = getFactoryInstance(context, info)
        try {
            if (isPluginReady(factory)) {
                // factory!! cannot fail here because isPluginReady has already checked that it is
                // non-null.
                return factory!!.loadClass(className)
            }
            return null
        } catch (t: Throwable) {
            g.a(t, "InstanceFactory", "loadpn")
            return null
        }
    }
    /**
     * The plugin class is tried first. If it yields no instance, the fallback class is constructed
     * with the same parameter types. a3 is thrown only when both fail.
     */
    @Throws(a3::class)
    fun <T> createWrappedInstance(context: Context?, info: j3, primaryClass: String, fallbackClassName: Class<*>?, paramTypes: Array<Class<*>>, args: Array<Any?>): T {
        val factory = getFactoryInstance(context, info)
        var instance: Any? = null
        try {
            if (isPluginReady(factory)) {
                val clazz = factory!!.loadClass(primaryClass)
                if (clazz != null) {
                    // getDeclaredConstructor needs an exact match for paramTypes, and
                    // setAccessible allows non-public constructors.
                    val constructor = clazz.getDeclaredConstructor(*paramTypes)
                    constructor.isAccessible = true
                    instance = constructor.newInstance(*args)
                }
            }
        } catch (t: Throwable) {
            // Loading and constructor failures are only logged, so the fallback below still runs.
            g.a(t, "IFactory", "getWrap")
        }

        if (instance != null) {
            @Suppress("UNCHECKED_CAST")
            return instance as T
        }

        if (fallbackClassName != null) {
            try {
                val constructor = fallbackClassName.getDeclaredConstructor(*paramTypes)
                constructor.isAccessible = true
                instance = constructor.newInstance(*args)
            } catch (t: Throwable) {
                g.a(t, "IFactory", "gIns2()")
            }
        }

        if (instance == null) {
            // Reached when the plugin is not ready or fails, and there is no fallback class or it
            // also fails to construct.
            throw a3("获取对象错误")
        }

        @Suppress("UNCHECKED_CAST")
        return instance as T
    }
    @Throws(Exception::class)
    fun invokeDeclaredMethod(obj: Any?, clazz: Class<*>, method: String, vararg args: Any?): Any? {
        // Parameter types come from the runtime classes of the arguments, so a null argument
        // throws here.
        val paramTypes = arrayOfNulls<Class<*>>(args.size)
        for (i in args.indices) {
            paramTypes[i] = args[i]!!.javaClass
            // boxed arguments are matched against primitive parameters
            if (paramTypes[i] == Int::class.javaObjectType) {
                paramTypes[i] = Int::class.javaPrimitiveType
            }
            if (paramTypes[i] == Boolean::class.javaObjectType) {
                paramTypes[i] = Boolean::class.javaPrimitiveType
            }
            if (paramTypes[i] == Double::class.javaObjectType) {
                paramTypes[i] = Double::class.javaPrimitiveType
            }
        }
        // With no exact match, getDeclaredMethod throws NoSuchMethodException to the caller.
        // Failures inside the invoked method are handled below instead.
        val declaredMethod = clazz.getDeclaredMethod(method, *paramTypes)
        if (!declaredMethod.isAccessible) {
            declaredMethod.isAccessible = true
        }
        var result: Any? = null
        try {
            // A failure inside the target method leaves result null; only an
            // InvocationTargetException is reported.
            result = declaredMethod.invoke(obj, *args)
        } catch (t: Throwable) {
            try {
                if (t is InvocationTargetException) {
                    n2.a(t.targetException, "Reflect", "invokeMethod $method")
                }
            } catch (ignored: Throwable) {
            }
        }
        return result
    }
    /**
     * Each optional value falls back to an empty string or a default when its lookup throws. When
     * `isLimited` is set, fields q, r, s and t are sent empty. Any other failure returns null.
     */
    fun buildDeviceInfo(context: Context, isLimited: Boolean): ByteArray? {
        try {
            var ram = 0
            // d3(0) starts an empty record. Fields u and v are not set in this method, so they are
            // written with whatever d3 holds by default.
            val info = d3(0.toByte())
            info.a = f3.p(context)
            info.b = f3.k(context)
            val deviceValue: String? = f3.h(context)
            var androidId: String? = ""
            // A null value becomes an empty string, so the field is written with length 0.
            info.c = deviceValue ?: ""
            info.d = b3.b(context)
            info.e = Build.MODEL
            info.f = Build.MANUFACTURER
            info.g = Build.DEVICE
            info.h = b3.a(context)
            info.i = b3.c(context)
            info.j = Build.VERSION.SDK_INT.toString()
            info.k = f3.r(context)
            info.l = f3.o(context)
            // f3.m is the same value getProxy compares with 0; here it is stored as a decimal
            // string.
            info.m = "" + f3.m(context)
            var networkType = -1
            try {
                networkType = f3.e(context)
            } catch (t: Throwable) {
            }
            // -1 marks a failed network type lookup, so n becomes "-1".
            info.n = StringBuilder().append(networkType).toString()
            var cellValue: String? = ""
            try {
                cellValue = f3.c(context)
            } catch (t: Throwable) {
            }
            info.o = cellValue
            var mnc: String? = ""
            try {
                // The permission name comes from k3.c. Without that permission, p stays empty.
                if (f3.b(context, k3.c("WYW5kcm9pZC5wZXJtaXNzaW9uLlJFQURfUEhPTkVfU1RBVEU="))) {
                    val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                    if (telephonyManager != null) {
                        val networkOperator = telephonyManager.networkOperator
                        // Operator strings shorter than three characters are skipped. "310260"
                        // yields "260", and an operator of exactly three characters yields an
                        // empty MNC.
                        if (!TextUtils.isEmpty(networkOperator) && networkOperator.length >= 3) {
                            // networkOperator is MCC followed by MNC, so dropping the first three
                            // characters leaves the MNC.
                            mnc = networkOperator.substring(3)
                        }
                    }
                }
            } catch (t: Throwable) {
                mnc = ""
            }
            info.p = mnc
            // When isLimited is set, q, r, s and t are blanked rather than left out, so every
            // field keeps its position in encodeDeviceInfo.
            if (isLimited) {
                info.q = ""
            } else {
                info.q = f3.j(context)
            }
            if (isLimited) {
                info.r = ""
            } else {
                var bssid: String? = ""
                try {
                    // Without the permission, or with Wi-Fi disabled, r stays empty.
                    if (context != null && f3.b(context, k3.c("WYW5kcm9pZC5wZXJtaXNzaW9uLkFDQ0VTU19XSUZJX1NUQVRF"))) {
                        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager?
                        if (wifiManager != null && wifiManager.isWifiEnabled) {
                            bssid = wifiManager.connectionInfo.bssid
                        }
                    }
                } catch (t: Throwable) {
                    bssid = ""
                }
                info.r = bssid
            }
            if (isLimited) {
                info.s = ""
                info.t = ""
            } else {
                // f3.l must return at least two values. A shorter array throws into the outer
                // catch, and the whole result becomes null.
                val values = f3.l(context)
                info.s = values[0]
                info.t = values[1]
            }
            info.w = f3.d
            val extraValue = f3.g(context)
            if (!TextUtils.isEmpty(extraValue)) {
                info.x = extraValue
            } else {
                info.x = ""
            }
            val builder = StringBuilder("aid=")
            // The id is cached in f3.f after the first successful read.
            if (TextUtils.isEmpty(f3.f)) {
                try {
                    // A null id is still stored in f3.f, and because it counts as empty the next
                    // call reads it again. A failed read falls back to the current f3.f.
                    val id = Settings.Secure.getString(context.contentResolver, k3.c(String(e.a(13))))
                    f3.f = id
                    if (id != null) {
                        androidId = id
                    }
                } catch (t: Throwable) {
                    androidId = f3.f
                }
            } else {
                androidId = f3.f
            }
            // y ends up as "aid=<id>|serial=<s>|storage=<n>|ram=4096|arch=<a>", followed by any
            // adiuExtras, multiImeis and meid parts that are non-empty.
            builder.append(androidId).append("|serial=").append(f3.i(context)).append("|storage=")
                .append(f3.a()).append("|ram=")
            // RAM is cached in f3.o in MiB: a totalMem of 4294967296 bytes gives 4096.
            val cachedRam = f3.o
            if (cachedRam != 0) {
                ram = cachedRam
            } else {
                val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
                if (activityManager != null) {
                    val memoryInfo = ActivityManager.MemoryInfo()
                    activityManager.getMemoryInfo(memoryInfo)
                    ram = (memoryInfo.totalMem / 1024L).toInt() / 1024
                    // A result of 0 is stored but still counts as uncached, so memory is queried
                    // again on the next call.
                    f3.o = ram
                }
            }
            builder.append(ram).append("|arch=")
            val arch: String?
            if (!TextUtils.isEmpty(f3.p)) {
                arch = f3.p
            } else {
                arch = System.getProperty("os.arch")
                // The os.arch property is cached in f3.p. A null property is stored too and read
                // again on the next call.
                f3.p = arch
            }
            info.y = builder.append(arch).toString()
            val adiuExtras = f3.f(context)
            if (!TextUtils.isEmpty(adiuExtras)) {
                info.y = info.y + "|adiuExtras=" + adiuExtras
            }
            val multiImeis = f3.a(context, ",")
            if (!TextUtils.isEmpty(multiImeis)) {
                info.y = info.y + "|multiImeis=" + multiImeis
            }
            val meid = f3.q(context)
            if (!TextUtils.isEmpty(meid)) {
                info.y = info.y + "|meid=" + meid
            }
            return encodeDeviceInfo(info)
        } catch (t: Throwable) {
            g.a(t, "CI", "gz")
            return null
        }
    }
    /**
     * Writes a one-byte length followed by the bytes. Lengths above 255 are written as 0xFF, and
     * empty or null values as length 0 with no bytes.
     */
    fun writeField(stream: ByteArrayOutputStream, value: String?) {
        if (!TextUtils.isEmpty(value)) {
            val length = value!!.toByteArray(Charset.defaultCharset()).size
            k3.a(stream, if (length > 255) (-1).toByte() else length.toByte(), k3.a(value))
            return
        }
        k3.a(stream, 0.toByte(), ByteArray(0))
    }
    /**
     * The field order here is the wire order and must match the reader.
     */
    fun encodeDeviceInfo(info: d3): ByteArray? {
        var stream: ByteArrayOutputStream? = null
        var result: ByteArray? = null
        try {
            stream = ByteArrayOutputStream()
            writeField(stream, info.a)
            writeField(stream, info.b)
            writeField(stream, info.c)
            writeField(stream, info.d)
            writeField(stream, info.e)
            writeField(stream, info.f)
            writeField(stream, info.g)
            writeField(stream, info.h)
            writeField(stream, info.i)
            writeField(stream, info.j)
            writeField(stream, info.k)
            writeField(stream, info.l)
            writeField(stream, info.m)
            writeField(stream, info.n)
            writeField(stream, info.o)
            writeField(stream, info.p)
            writeField(stream, info.q)
            writeField(stream, info.r)
            writeField(stream, info.s)
            writeField(stream, info.t)
            writeField(stream, info.u)
            writeField(stream, info.v)
            writeField(stream, info.w)
            writeField(stream, info.x)
            writeField(stream, info.y)
            // k3.b transforms the joined fields before encryption, and k3.d supplies the key
            // passed to g3.a.
            val packed = k3.b(stream.toByteArray())
            val key = k3.d()
            // only the first 117 bytes are encrypted with the public key; the rest is appended as is
            if (packed.size > 117) {
                val head = ByteArray(117)
                System.arraycopy(packed, 0, head, 0, 117)
                val encryptedHead = g3.a(head, key)
                // A 300-byte packed buffer becomes 311 bytes: 128 encrypted bytes followed by the
                // remaining 183 raw bytes. This layout assumes g3.a turns 117 bytes into exactly
                // 128.
                result = ByteArray(packed.size + 128 - 117)
                System.arraycopy(encryptedHead, 0, result, 0, 128)
                System.arraycopy(packed, 117, result, 128, packed.size - 117)
            } else {
                // Buffers of up to 117 bytes are encrypted whole in a single g3.a call.
                result = g3.a(packed, key)
            }
        } catch (t: Throwable) {
            try {
                g.a(t, "CI", "gzx")
            } finally {
                // On failure the stream is closed here and null is returned; on success it is
                // closed below. ByteArrayOutputStream.close has no effect, so closing never loses
                // data.
                if (stream != null) {
                    try {
                        stream.close()
                    } catch (e2: Throwable) {
                        e2.printStackTrace()
                    }
                }
            }
            return null
        }
        try {
            stream!!.close()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return result
    }
    /**
     * Returns an empty array, never null, when the directory is missing or reading fails. Every
     * key read is appended to `keys`.
     */
    fun readAllCacheData(cache: j0, config: t0, keys: MutableList<String>): ByteArray? {
        try {
            val cacheDirectory = cache.a
            if (cacheDirectory != null && cacheDirectory.exists()) {
                // list() returns null for an unreadable directory. The !! then throws into the
                // catch, and an empty array is returned.
                val names = cacheDirectory.list()!!
                var totalLen = 0
                for (filename in names) {
                    // Only entries whose names contain ".0" are read, and the key is the part
                    // before the first dot.
                    if (filename.contains(".0")) {
                        // For example, "abc123.0" gives the key "abc123".
                        val cacheKey = filename.split(".")[0]
                        val cacheItem = readCacheEntry(cache, cacheKey)
                        totalLen += cacheItem.size
                        // The entry that crosses the limit is added to keys before the break but
                        // is never passed to config.g.b.
                        keys.add(cacheKey)
                        // Reading stops once the running total exceeds config.f.b().
                        if (totalLen > config.f.b()) {
                            break
                        }
                        config.g.b(cacheItem)
                    }
                }
                // pass the collected data through each processor of the chain
                var node: i1 = config.g!!
                while (true) {
                    val processed = node.a(node.b)
                    // Each node's a(b) result becomes the next node's b, and the last node, whose
                    // a is null, returns the final result. An empty directory still runs the
                    // chain.
                    val next = node.a ?: return processed
                    next.b = processed
                    node = next
                }
            }
        } catch (t: Throwable) {
            j.o.j_2.b(t, "leg", "gCo")
        }
        // Reached when the directory is null or missing, or when an exception was caught.
        return ByteArray(0)
    }
    /**
     * Returns an empty array when the entry or its first stream is missing. The stream and the
     * snapshot are both closed whatever happens.
     */
    fun readCacheEntry(cache: j0, key: String): ByteArray {
        var bytes = ByteArray(0)
        var `is`: InputStream? = null
        var cacheSnapshot: j0.e? = null
        try {
            cacheSnapshot = cache.b(key)
            if (cacheSnapshot == null) {
                return bytes
            }
            // Only the first stream of the snapshot is read; writeCacheEntry likewise checks only
            // for "$key.0".
            `is` = cacheSnapshot.a[0]
            if (`is` == null) {
                return bytes
            }
            bytes = ByteArray(`is`.available())
            `is`.read(bytes)
        } catch (t: Throwable) {
            j.o.j_2.b(t, "sui", "rdS")
        } finally {
            if (`is` != null) {
                try {
                    `is`.close()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            if (cacheSnapshot != null) {
                try {
                    cacheSnapshot.close()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
        return bytes
    }
    /**
     * Does nothing if "$key.0" already exists in the cache directory. Errors are rethrown after
     * the stream and cache are closed.
     */
    fun writeCacheEntry(key: String, data: ByteArray, config: t0) {
        var stream: OutputStream? = null
        var cache: j0? = null
        try {
            val cacheDir = config.a
            var exists: Boolean
            try {
                // A failing existence check counts as absent, so the write goes ahead.
                exists = File(cacheDir, "$key.0").exists()
            } catch (t: Throwable) {
                j.o.j_2.b(t, "leg", "fet")
                exists = false
            }
            // An existing entry is never overwritten, so a repeated key keeps its first data.
            if (exists) {
                return
            }
            val file = File(config.a)
            if (!file.exists()) {
                // The result of mkdirs is ignored; j0.a then opens the cache in this directory
                // with config.b.
                file.mkdirs()
            }
            val diskCache = j0.a(file, config.b)
            cache = diskCache
            var maxCount = config.d
            // The count limit is clamped to 10..10000.
            if (maxCount < 10) {
                maxCount = 10
            } else if (maxCount > 10000) {
                maxCount = 10000
            }
            // For example, a config.d of 5 becomes 10 and 50000 becomes 10000.
            diskCache.l = maxCount
            val encoder = config.e
            val innerEncoder = encoder.a
            // The inner encoder, when present, runs before the outer one.
            val encoded = encoder.a(if (innerEncoder != null) innerEncoder.b(data) else data)
            // diskCache.d(key) starts an edit, and editor.a() gives the stream that receives the
            // encoded bytes.
            val editor = diskCache.d(key)
            val output = editor.a()
            stream = output
            output.write(encoded)
            // When editor.c is set, the edit is committed with false and the key removed;
            // otherwise it is committed with true.
            if (editor.c) {
                diskCache.a(editor, false)
                // diskCache.c removes the key whose edit was committed with false; cleanCache
                // removes its uploaded keys with the same call.
                diskCache.c(editor.a.a)
            } else {
                diskCache.a(editor, true)
            }
            // Each call opens its own j0 and closes it below after this final step.
            diskCache.a()
        } catch (t: Throwable) {
            if (stream != null) {
                try {
                    stream.close()
                } catch (e2: Throwable) {
                    e2.printStackTrace()
                }
            }
            if (cache != null) {
                try {
                    cache.close()
                } catch (e2: Throwable) {
                    e2.printStackTrace()
                }
            }
            // The original throwable is rethrown, so unlike most helpers here, callers must handle
            // write failures.
            throw t
        }
        try {
            // stream and cache are both set at this point, because the early return above exits
            // before reaching here.
            stream!!.close()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        try {
            cache!!.close()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
    /**
     * Runs only when config.f.c() allows it. The collected entries are removed only after the
     * server reply has code 1.
     */
    fun cleanCache(config: t0) {
        var cache: j0? = null
        try {
            if (!config.f.c()) {
                return
            }
            // config.f.a(true) runs before anything is read, so it runs even when nothing is sent.
            config.f.a(true)
            val diskCache = j0.a(File(config.a), config.b)
            cache = diskCache
            val keys = ArrayList<String>()
            // keys is filled by readAllCacheData and is used only after a successful reply.
            val data = readAllCacheData(diskCache, config, keys)
            if (data == null || data.isEmpty()) {
                return
            }
            // The payload and config.c form the i_2 request, which n0.b takes after n0.a(). The
            // reply bytes are then parsed as JSON.
            val request = i_2(data, config.c)
            n0.a()
            val response = n0.b(request)
            val `object` = JSONObject(String(response))
            // A missing code, or any value other than 1, leaves the entries in place for a later
            // run. A reply that is not JSON throws and is logged.
            if (!`object`.has("code") || `object`.getInt("code") != 1) {
                return
            }
            if (config.f != null) {
                // config.f.a receives the byte count that was accepted.
                config.f.a(data.size)
            }
            // Below Int.MAX_VALUE only the collected keys are removed. Otherwise the cache is
            // closed and l0.a is called on its directory.
            if (config.f.b() < Int.MAX_VALUE) {
                try {
                    for (key in keys) {
                        // Removes each uploaded key, using the same call writeCacheEntry uses
                        // after a failed edit.
                        diskCache.c(key)
                    }
                    diskCache.close()
                } catch (e: Throwable) {
                    j.o.j_2.b(e, "ofm", "dlo")
                }
            } else {
                try {
                    diskCache.close()
                    // l0.a receives the cache directory only after the cache is closed.
                    l0.a(diskCache.a)
                } catch (e: Throwable) {
                    j.o.j_2.b(e, "ofm", "dlo")
                }
            }
            // the cache has been handled above and must not be closed again
            cache = null
        } catch (t: Throwable) {
            j.o.j_2.b(t, "leg", "uts")
        } finally {
            try {
                // After an early return or a failure the cache is still open, so it is closed
                // here. On success cache is null and nothing happens.
                cache?.close()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
