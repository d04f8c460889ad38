package com.sybetro.model

import common.AesGcmUtils
import java.nio.charset.StandardCharsets
import javax.crypto.Cipher

class ProxyPacket(private val ip: String, private val port : Int, private val mCommand: Int, private val mBody: String) {

    companion object {
        const val VERSION: Byte = 1
        const val VERSION_2: Byte = 2
    }


    /**
     * Layout: 1 version byte, 4-byte command, 4-byte body length, then the encrypted body. A
     * 16-byte body gives a 25-byte packet.
     */
    fun getPacketBytes() : ByteArray {
        val payload = mBody.toByteArray(StandardCharsets.UTF_8)
        var encrypted : ByteArray?
        val version: ByteArray
        version = byteArrayOf(VERSION_2)
        val ipPort = "$ip:$port"
        encrypted = AesGcmUtils.encrypt(ipPort, payload)
        when (version[0]) {
            VERSION_2 -> {
                if (encrypted == null) {
                    // Fall back to the version 1 format: AES with a key derived from the endpoint
                    encrypted = try {
                        val keySpec = AesGcmUtils.keySpec(ipPort)
                        val cipher = Cipher.getInstance("AES/ECB/PKCS7Padding")
                        cipher.init(Cipher.ENCRYPT_MODE, keySpec)
                        cipher.doFinal(payload)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    // The version byte is downgraded so the receiver decodes the fallback format
                    // rather than version 2.
                    version[0] = VERSION
                }
            }
        }
        val commandBytes = ByteArray(4)
        int2bytes(mCommand, commandBytes)

        val sizeBytes = ByteArray(4)
        int2bytes(encrypted!!.size, sizeBytes)

        return version + commandBytes + sizeBytes + encrypted
    }
}
