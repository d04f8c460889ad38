/*
 * Encrypts and decrypts byte arrays with AES-GCM under one 128-bit key, derived from the native
 * secret on first use and then cached. encrypt builds a frame and decrypt parses that same frame,
 * so the two must stay in step: one length byte, then the IV, then the ciphertext with its tag.
 */
package app.network2

import com.jalvevio.utils.NativeUtils
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesGcmCipher {
    private var cachedKey: SecretKeySpec? = null
    private val secretKeySource = NativeUtils.getSecretKey()

    private fun getAesKey(): SecretKeySpec {
        // The key is built on the first call to encrypt or decrypt and reused after that.
        return cachedKey ?: createAesKey().also { cachedKey = it }
    }

    private fun createAesKey(): SecretKeySpec {
        val bytes = ByteArray(16)
        val keyData = secretKeySource.toByteArray()
        // A secret of 16 bytes or more is cut to its first 16 bytes. A shorter one is hashed with
        // MD5, whose digest is exactly 16 bytes, so both paths give an AES-128 key.
        if (keyData.size >= 16) {
            System.arraycopy(keyData, 0, bytes, 0, 16)
        } else {
            val digest = MessageDigest.getInstance("MD5")
            digest.update(keyData)
            val hash = digest.digest()
            System.arraycopy(hash, 0, bytes, 0, 16)
        }
        return SecretKeySpec(bytes, "AES")
    }

    fun encrypt(rawBytes: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        val randomBytes = ByteArray(16)
        SecureRandom().nextBytes(randomBytes)
        val gcmSpec = GCMParameterSpec(128, randomBytes)
        cipher.init(Cipher.ENCRYPT_MODE, getAesKey(), gcmSpec)
        // The leading byte 0x10 records the IV length of 16. A 5-byte input gives 1 + 16 + 5 + 16
        // tag bytes = 38 bytes.
        val header = byteArrayOf(0x10) + randomBytes
        return header + cipher.doFinal(rawBytes)
    }

    fun decrypt(encrypted: ByteArray): ByteArray {
        if (encrypted.isEmpty()) {
            return encrypted
        }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // The IV length is read from the frame rather than fixed. The IV spans bytes 1 to
        // ivLength, and the payload starts right after it.
        val ivLength = encrypted[0].toInt()
        val iv = encrypted.copyOfRange(1, ivLength + 1)
        val gcmSpec = GCMParameterSpec(128, iv)
        cipher.init(Cipher.DECRYPT_MODE, getAesKey(), gcmSpec)
        val payload = encrypted.copyOfRange(iv.size + 1, encrypted.size)
        // doFinal checks the 128-bit tag and throws if the key, IV or data do not match.
        return cipher.doFinal(payload)
    }
}
