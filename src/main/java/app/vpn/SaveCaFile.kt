/*
 * Decodes a Base64 CA certificate, writes it to ca.pem in the cache directory and hands that file
 * back through the caller's reference.
 */
package app.vpn

import android.util.Base64
import java.io.File
import java.io.FileOutputStream
import kotlin.jvm.internal.Ref

/**
 * 保存 CA 文件
 */
fun VpnManager.saveCaFile(caFile: Ref.ObjectRef<File?>, caBase64: String) {
    val caFileTmp = File(context.cacheDir, "ca.pem")
    if (caFileTmp.exists()) caFileTmp.delete()

    val caFileContent = Base64.decode(caBase64, Base64.DEFAULT)
    try {
        FileOutputStream(caFileTmp).use {
            caFileTmp.writeBytes(caFileContent)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        runCatching { caFile.element?.delete() }
    }

    caFile.element = caFileTmp
}
