/*
 * Backs a Kotlin property with one key in a private SharedPreferences file: reads go through
 * getPref and writes through putPref, each picking the storage call from a value's runtime type.
 * String, Int, Boolean, Long and Float use the matching typed call; anything else is
 * Java-serialized, Base64-encoded and kept as a string, and reads decode it back. Writes use
 * apply, so the in-memory value changes at once and reaches disk later.
 */
package app.common

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.pelralia.lexy.main.MyApplication
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * SharedPreferences 属性委托：String、Int、Boolean、Long、Float 直接存储，
 * 其他 Serializable 类型序列化后以 Base64 字符串存储
 */
class PrefProperty<T>(private val key: String, private val default: T) : ReadWriteProperty<Any?, T> {

    companion object {
        const val FILE_NAME = "lexy_prefs"
    }

    /**
     * Fetched on every access rather than held; getSharedPreferences returns the same instance for
     * the same name.
     */
    private val prefs: SharedPreferences
        get() = MyApplication.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = getPref(key, default)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = putPref(key, value)

    @Suppress("UNCHECKED_CAST")
    private fun getPref(name: String, def: T): T = with(prefs) {
        // The branch follows the default's type, not the stored value's: a default of 0 reads with
        // getInt, so a key once written as a String would make SharedPreferences throw
        // ClassCastException here.
        val res: Any? = when (def) {
            is String -> getString(name, def)
            is Int -> getInt(name, def)
            is Boolean -> getBoolean(name, def)
            is Long -> getLong(name, def)
            is Float -> getFloat(name, def)
            else -> getString(name, null)?.let { deserialize(it) } ?: def
        }
        res as T
    }

    private fun putPref(name: String, value: T) = with(prefs.edit()) {
        when (value) {
            is String -> putString(name, value)
            is Int -> putInt(name, value)
            is Boolean -> putBoolean(name, value)
            is Long -> putLong(name, value)
            is Float -> putFloat(name, value)
            else -> putString(name, serialize(value as Serializable))
        }
        apply()
    }

    private fun serialize(obj: Serializable): String {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(obj) }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)
    }

    /**
     * A corrupt Base64 string, or a stored stream whose class no longer matches, throws out of
     * getValue; nothing here catches it.
     */
    private fun deserialize(str: String): Any? {
        return ObjectInputStream(ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP))).use { it.readObject() }
    }
}
