/*
 * Turns a string into the lowercase hex text of its MD5 digest.
 */
package app.common

import java.security.MessageDigest

object MD5Utils {

    /**
     * 字符串的 MD5 值，32 位小写十六进制
     */
    fun getMD5String(str: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(str.toByteArray(Charsets.UTF_8))
        val sb = StringBuilder()
        for (b in digest) {
            // Masking with 0xff makes byte -1 print as "ff" rather than a sign-extended
            // "ffffffff"; the 16 digest bytes give 32 characters.
            sb.append(String.format("%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }
}
