/*
 * Encrypts text with AES in ECB mode with PKCS5 padding, using the key string's UTF-8 bytes
 * directly as the raw key. encrypt wraps encryptBytes and turns its output into single-line
 * Base64.
 */
package app.common

import android.text.TextUtils
import android.util.Base64
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object AesEncryptor {

    @JvmStatic
    @Throws(Exception::class)
    fun encryptBytes(key: String, content: String): ByteArray {
        // The key's UTF-8 byte length must be 16, 24 or 32; for example, 16 ASCII characters give
        // AES-128, and any other length makes init throw.
        val secretKeySpec = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES")
        val mc = Cipher.getInstance("AES/ECB/PKCS5Padding") // the JVM name of PKCS7 padding for AES (same bytes)
        mc.init(Cipher.ENCRYPT_MODE, secretKeySpec)
        val encryData = content.toByteArray(Charset.forName("UTF-8"))
        return mc.doFinal(encryData)
    }

    @JvmStatic
    fun encrypt(content: String, key: String): String {
        if (TextUtils.isEmpty(content)) return content
        //如果 content 为空串   则不加密，直接返回
        var enCodeStr = ""
        if (key.isEmpty()) return content
        //如果  key 为空串   则不加密，直接返回
        try {
            enCodeStr = String(Base64.encode(encryptBytes(key, content), Base64.DEFAULT), Charsets.UTF_8)
            if (enCodeStr.contains("\n")) enCodeStr = enCodeStr.replace("\n", "")
            //这里得到的内容加密了之后，会变成多行的。所以下面需要把换行符号去掉
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This is empty when encryptBytes threw, because the exception is only printed.
        return enCodeStr
    }

}
