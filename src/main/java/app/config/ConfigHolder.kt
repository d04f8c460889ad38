package app.config

import android.net.Uri
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * URL-encoding of request query names/values and bodies (and of mailto: text).
 */
object ConfigHolder {

    @JvmStatic
    fun encode(s: String?): String = Uri.encode(s ?: "")

    @JvmStatic
    fun normalize(s: String): String = Uri.encode(s)

    /** ROM-SDK body digest for the request signature: lower-case hex MD5 of the UTF-8 body. */
    @JvmStatic
    fun digest(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    /** ROM-SDK payload cipher: AES-GCM keyed by MD5(deviceId); output [IV length][IV][ciphertext + tag]. */
    @JvmStatic
    fun encrypt(deviceId: String?, data: ByteArray?): ByteArray {
        // A fresh random IV on every call, so equal inputs give different output.
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, deviceKey(deviceId), GCMParameterSpec(128, iv))
        // Example: a 16-byte IV and 5 bytes of data give 1 + 16 + 5 + 16 (tag) = 38 bytes. Null
        // data is encrypted as zero bytes.
        return byteArrayOf(iv.size.toByte()) + iv + cipher.doFinal(data ?: ByteArray(0))
    }

    /** The inverse of encrypt; null when the bytes do not decrypt with this device's key. */
    @JvmStatic
    fun decrypt(deviceId: String?, data: ByteArray): ByteArray? = try {
        // The first byte gives the IV length, and the ciphertext with its tag follows the IV.
        val ivLength = data[0].toInt()
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, deviceKey(deviceId), GCMParameterSpec(128, data, 1, ivLength))
        cipher.doFinal(data, 1 + ivLength, data.size - 1 - ivLength)
    } catch (e: GeneralSecurityException) {
        // A wrong key or changed bytes fail the GCM tag check, which lands here.
        null
    }

    private fun deviceKey(deviceId: String?) =
        SecretKeySpec(MessageDigest.getInstance("MD5").digest((deviceId ?: "").toByteArray()), "AES")
}
