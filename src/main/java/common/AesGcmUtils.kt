package common

import java.nio.charset.StandardCharsets
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-128 for the packets exchanged with a proxy endpoint: the key comes from the endpoint's
 * "ip:port" text, cut or padded with 'U' to 16 bytes. GCM output is the 12-byte IV followed by the
 * ciphertext; encrypt and decrypt give null on failure, so callers can fall back to the older
 * ECB format that uses [keySpec] directly.
 */
object AesGcmUtils {
    private const val IV_SIZE = 12

    @JvmStatic
    fun keySpec(key: String): SecretKeySpec {
        val text = when {
            key.length > 16 -> key.substring(0, 16)
            key.length < 16 -> key.padEnd(16, 'U')
            else -> key
        }
        return SecretKeySpec(text.toByteArray(StandardCharsets.UTF_8), "AES")
    }

    @JvmStatic
    fun encrypt(key: String, content: ByteArray): ByteArray? {
        return try {
            // Each message gets a fresh random IV; GCM must never reuse an IV with the same key.
            val iv = ByteArray(IV_SIZE).also { SecureRandom().nextBytes(it) }
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            // The 128-bit tag is appended by doFinal, so the output is 12 + n + 16 bytes.
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key), GCMParameterSpec(128, iv))
            iv + cipher.doFinal(content)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @JvmStatic
    fun decrypt(key: String, content: ByteArray): ByteArray? {
        return try {
            // Too short to hold an IV and any data, so null is returned without trying.
            if (content.size <= IV_SIZE) return null
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            // The IV is the first 12 bytes. A wrong key or altered data fails the tag check and
            // gives null.
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key), GCMParameterSpec(128, content, 0, IV_SIZE))
            cipher.doFinal(content, IV_SIZE, content.size - IV_SIZE)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
