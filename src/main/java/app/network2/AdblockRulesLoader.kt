/*
 * Verifies a downloaded adblock rules file against the rule's MD5, decrypts it with AES using the
 * rule's key into dir, unzips that archive into dir/unzip, and copies the first extracted entry
 * over dbDir/net.db. accept runs these steps in order and returns false at the first failing MD5,
 * decrypt or unzip step, recording errorCode 101 for decrypt, 102 for unzip or 103 for copy.
 * onFileReady and onError later read that state. onFileReady saves the md5 and database path to
 * MMKV and finishes the download only while this loader's request is still
 * AdblockDownloader.currentRequest. onError reports errorCode when it is set, otherwise the
 * listener's own code.
 */
package app.network2

import android.text.TextUtils
import android.util.Log
import app.feedback.Logger as AppLogger
import app.feedback.Logger as DebugFlags
import com.jalvenex.util.FileUtils
import com.jalvevio.model.AdsFreeRulesFile
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.math.BigInteger
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.spec.SecretKeySpec

/**
 * 广告拦截规则文件加载器：校验md5、解密、解压规则文件并复制为数据库文件
 */
class AdblockRulesLoader(
    private val rule: AdsFreeRulesFile,
    private val dir: File,
    private val dbDir: File
) : ProgressListener() {

    /**
     * Set by accept once the copy has been attempted, whether or not it succeeded; while null,
     * onFileReady saves nothing and finishes nothing.
     */
    private var decryptedDbPath: String? = null
    /**
     * 0 means no step of accept failed; onError reports a nonzero value in place of the code it
     * receives.
     */
    var errorCode = 0;
    /** The request this loader reports for; AdblockDownloader sets it when it starts the download. */
    var request: DownloadRequest? = null

    override fun accept(file: File): Boolean {
        val md5 = rule.md5
        // An empty expected md5, or a path that is missing or is not a regular file, counts as a
        // mismatch, so nothing is decrypted.
        val validMd5 = if (TextUtils.isEmpty(md5)) {
            false
        } else if (file.exists() && file.isFile) {
            val md5Result = contentMD5(file)
            // Compared ignoring case because contentMD5 yields lowercase hex.
            md5.equals(md5Result, true)
        } else {
            false
        }
        if (!validMd5) {
            DebugFlags.info("DATA", "[adblock] ${rule.link}:${rule.md5} md5 not-match")
            return false
        }

        //解密后的文件存放路径是dir/md5.7z, 文件解压路径为dir/unzip
        val oldFile = dir.toString() + "/${rule.md5}.7z"
        val decryptedFile = File(oldFile)
        val decryptKey = rule.key
        var decryptSuc = false
        try {
            // The key string's bytes are used directly; AES accepts only 16, 24 or 32 bytes, so
            // any other length throws in init and ends in error 101.
            val key = SecretKeySpec(decryptKey.toByteArray(), "AES")
            val cipher = Cipher.getInstance("AES/ECB/PKCS7Padding")
            cipher.init(Cipher.DECRYPT_MODE, key)
            FileInputStream(file).use { input ->
                CipherInputStream(input, cipher).use { cipherInputStream ->
                    FileOutputStream(decryptedFile).use { out ->
                        cipherInputStream.copyTo(out)
                    }
                }
            }
            // Reached only if the whole stream was decrypted and written without throwing.
            decryptSuc = true
        } catch (e: Throwable) {
            DebugFlags.error("DATA", Log.getStackTraceString(e))
            AppLogger.debug("DATA", Log.getStackTraceString(e))
        }
        if (!decryptSuc) {
            errorCode = 101;
        }
        if (!decryptSuc) {
            DebugFlags.info("DATA", "[adblock] ${rule.link}:${rule.md5} decrypt fail")
            return false
        }

        //拆一个一层目录，每次最多只处理一个文件
        val unzipDir = File(dir.toString() + "/unzip")

        var decryptedInnerFile: File? = null
        try {
            if (!unzipDir.exists()) {
                unzipDir.mkdirs()
            }
            ZipUtils.unzip(decryptedFile, unzipDir)
            val listFiles = unzipDir.listFiles()
            // listFiles gives no guaranteed order, so the chosen file is certain only when
            // unzipDir holds a single entry.
            if (listFiles?.isNotEmpty() == true) {
                decryptedInnerFile = listFiles[0]
            } else {
                DebugFlags.error("DATA", "fail to extra file $decryptedFile")
            }
        } catch (e: Throwable) {
            DebugFlags.error("DATA", Log.getStackTraceString(e))
            AppLogger.debug("DATA", Log.getStackTraceString(e))
        }

        if (null == decryptedInnerFile) {
            errorCode = 102
        }

        if (null == decryptedInnerFile) {
            DebugFlags.info("DATA", "[adblock] ${rule.link}:${rule.md5} unzip fail")
            return false
        } else {
            AppLogger.debug("DATA", "adblock, link:${rule.link} -> extra at:$decryptedInnerFile")
        }

        //这里是unzipDir下的第一个文件
        val newDBFile = File("${dbDir}/net.db")
        // A failed copy sets 103, but cleanup still runs and false is returned.
        val copied =
            FileUtils.copyFileWithOverride(decryptedInnerFile, newDBFile)
        if (!copied) {
            errorCode = 103;
        }
        decryptedDbPath = newDBFile.absolutePath

        // Removes dir with the decrypted archive and the unzip folder; the result is only logged.
        val cleanUp = FileUtils.deleteRecursively(File(dir.toString()))
        DebugFlags.info("DATA", "[adblock], link:${rule.link} $decryptedDbPath copied:${copied} cleanUp:${cleanUp}")
        return copied
    }

    override fun onFileReady(file: File) {
        // Runs only when accept reached the copy step.
        decryptedDbPath?.let { path ->
            val mmkv = AppPreferences.getMmkv()
            mmkv.putString("adblock_db_md5", rule.md5)
            mmkv.putString("adblock_db_file_path", path).apply()
            // A download given up on its timeout no longer holds the slot (a newer download may):
            // its late end finishes nothing, though the file it wrote is still recorded above.
            if (request !== AdblockDownloader.currentRequest) return
            AdblockDownloader.finishDownload(0, path, null)
        }
        AdblockDownloader.downloading = false
    }

    override fun onError(code: Int, bytesTransferred: Long) {
        DebugFlags.error("DATA", "[adblock] onFail $code $errorCode $bytesTransferred")
        // The late failure of a download given up on its timeout finishes nothing either.
        if (request !== AdblockDownloader.currentRequest) return
        // For example, errorCode 102 with a listener code of 5 reports 102 and the message
        // "error:102," followed by the current request's description.
        AdblockDownloader.finishDownload(if (errorCode!=0) errorCode else code,null, "error:${if (errorCode!=0) errorCode else code},${AdblockDownloader.currentRequest?.describe()}",)
        AdblockDownloader.downloading = false
    }

    //计算文件内容的md5，失败时返回空字符串
    private fun contentMD5(file: File): String {
        var result = ""
        val buffer = ByteArray(8192)
        var stream: InputStream? = null
        try {
            val digest = MessageDigest.getInstance("MD5")
            stream = FileInputStream(file)
            while (true) {
                val read = stream.read(buffer)
                // read returns -1 at end of stream, which ends the loop.
                if (read <= 0) {
                    break
                }
                digest.update(buffer, 0, read)
            }
            val hash = digest.digest()
            // BigInteger drops leading zero digits, so padding to 32 characters with '0' restores
            // them; a hash whose first byte is 0x0f yields "0f…" rather than "f…".
            result = String.format("%32s", BigInteger(1, hash).toString(16)).replace(' ', '0')
        } catch (e: Throwable) {
            AppLogger.debug("DATA", Log.getStackTraceString(e))
        } finally {
            try {
                stream?.close()
            } catch (e: IOException) {
            }
        }
        return result
    }

}
