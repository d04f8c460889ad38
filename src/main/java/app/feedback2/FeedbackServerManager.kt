/*
 * Runs a small HTTP server inside the app on a system-chosen port, so a user can open a feedback
 * page and download a zip of diagnostic logs. FeedbackServerManager keeps one server instance and
 * replaces it when it is missing or no longer alive. FeedbackHttpServer routes each request by
 * URI. The root path returns a localized HTML asset with its placeholders filled by a download
 * link back to this same server and a mailto link. The feedback_file path collects log files,
 * encrypts each one with the device ID as password, zips the encrypted copies and streams the
 * archive.
 */
package app.feedback2

import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoHTTPD.IHTTPSession
import fi.iki.elonen.NanoHTTPD.Response
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Environment
import app.boost.core2.BoostTaskFactory
import app.boost.core2.NetworkUtils
import app.config.ConfigHolder
import app.feedback4.FeedbackHelper
import app.feedback4.AppLogger.Logger.LogTree
import com.jalvevio.R
import app.network2.DeviceInfoUtils
import com.jalvevio.BuildConfig
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.Security
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import subscription.UserSession

internal object FeedbackServerManager {
    /**
     * Shared with serve(), which reads its listeningPort to build the download link; stays null
     * until the first ensureStarted call.
     */
    @SuppressLint("StaticFieldLeak")
    var server: FeedbackHttpServer? = null

    /**
     * Creates a new server only when none exists or the current one is not alive. If start()
     * throws, the failed instance stays in the field and reports not alive, so the next call tries
     * again.
     */
    fun ensureStarted(context: Context) {
        val curr = server
        if (curr == null ||
            !curr.isAlive
        ) {
            try {
                // The application context is kept instead of the caller's, because this instance
                // outlives any single screen through the static field.
                server = FeedbackHttpServer(context.applicationContext)
                server!!.start()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Port 0 in the constructor lets the OS pick a free port. The real port is only known after
     * start(), through listeningPort.
     */
    @SuppressLint("DefaultLocale", "StringFormatInvalid")
    class FeedbackHttpServer(val appContext: Context) : NanoHTTPD(0) {
        /**
         * Output layout is the 16 random IV bytes in plain form, then the AES-GCM ciphertext with
         * a 128-bit tag.
         */
        private fun encryptFile(inputFile: File, outputFile: File, password: String) {
            if (!inputFile.exists()) {
                throw FileNotFoundException(inputFile.name + " not found.")
            }
            // The output stream below opens in append mode, so a leftover file must be removed or
            // the new IV and ciphertext would follow stale bytes.
            if (outputFile.exists()) {
                outputFile.delete()
            }

            val iv = ByteArray(16)
            val random = SecureRandom()
            random.nextBytes(iv)
            var keyWithSalt: SecretKeySpec?

            try {
                // Password length picks the key source: fewer than 16 chars uses the 16-byte MD5
                // digest, more than 16 uses the first 16 chars, and exactly 16 uses the whole
                // string. For example, an 8-char password gives a 16-byte digest, which is an
                // AES-128 key.
                if (password.length < 16) {
                    val md = MessageDigest.getInstance("MD5")
                    md.update(password.toByteArray(StandardCharsets.UTF_8))
                    keyWithSalt = SecretKeySpec(md.digest(), "AES")
                } else if (password.length > 16) {
                    val aesKey = password.substring(0, 16)
                    keyWithSalt = SecretKeySpec(aesKey.toByteArray(StandardCharsets.UTF_8), "AES")
                } else {
                    keyWithSalt = SecretKeySpec(password.toByteArray(StandardCharsets.UTF_8), "AES")
                }
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
                keyWithSalt = null
            }
            // If MD5 was unavailable the key is null here, and this throws before any output is
            // written.
            keyWithSalt!!

            val gcmParameterSpec = GCMParameterSpec(128, iv)
            // Any failure with the default provider falls back to the "BC" provider with the same
            // key and IV.
            val cipher: Cipher = try {
                Cipher.getInstance("AES/GCM/NoPadding").apply {
                    init(Cipher.ENCRYPT_MODE, keyWithSalt, gcmParameterSpec)
                }
            } catch (e: Exception) {
                Cipher.getInstance("AES/GCM/NoPadding", Security.getProvider("BC")).apply {
                    init(Cipher.ENCRYPT_MODE, keyWithSalt, gcmParameterSpec)
                }
            }

            FileInputStream(inputFile).use { inputStream ->
                FileOutputStream(outputFile, true).use { fileOutputStream ->
                    fileOutputStream.write(iv)
                    // Closing the cipher stream finishes GCM and appends the tag. Without that
                    // close the output could not be decrypted.
                    CipherOutputStream(fileOutputStream, cipher).use { cipherOutputStream ->
                        val buf = ByteArray(1024 * 128)
                        var len: Int
                        while ((inputStream.read(buf).also { len = it }) != -1) {
                            cipherOutputStream.write(buf, 0, len)
                        }
                    }
                }
            }
        }

        /**
         * Builds a mailto URI whose body lists app version, optional user id, device ID, SDK
         * level, manufacturer, model and ROM. The body passes through ConfigHolder.normalize
         * before it is appended to the query string.
         */
        private fun buildSupportMailto(): String {
            val sb = StringBuilder()
            sb.append("Please attach the local file you just downloaded!\n")
            sb.append("app: 3.1.2/421\n")
            val uid = UserSession.getInstance().getUserId()
            // The uid line is left out when no user id is available.
            if (uid != null) {
                sb.append(String.format("uid: %s\n", uid))
            }
            sb.append(String.format("id: %s\n", DeviceInfoUtils.getDeviceId()))
            sb.append(String.format("system version: %s\n", Build.VERSION.SDK_INT))
            sb.append(String.format("manufacturer: %s\n", Build.MANUFACTURER))
            sb.append(String.format("model: %s\n", Build.MODEL))
            sb.append(String.format("rom: %s", Build.DISPLAY))
            val body = ConfigHolder.normalize(sb.toString())
            return "mailto:support@company.example?subject=%5BAndroidMobile%20Log%5D%20-%20User%20Submitted%20Log%20Information&body=$body"
        }

        /**
         * Routes are checked in order: root page, log archive, static assets, then a 404 fallback.
         */
        override fun serve(session: IHTTPSession): Response {
            val uri = session.uri

            if ("/" == uri) { // Asset 路由
                val input: InputStream
                // Only a Russian default locale gets the Russian page. Every other language gets
                // the English one.
                val resources = if ((Locale.getDefault().language == Locale("ru").language)
                ) "feedback/ru.html" else "feedback/en.html"
                try {
                    input = appContext.assets.open(resources)
                    // The buffer is sized from available(), and the asset is read in a single
                    // call.
                    val bytes = ByteArray(input.available())
                    input.read(bytes)
                    input.close()
                    var html = String(bytes)
                    html =
                        html.replace(
                            "FEEDBACK_FILE_HREF_PLACEHOLDER",
                            "http://" + (NetworkUtils.getLocalIpAddress() ?: "127.0.0.1") + ":" + (server?.listeningPort?.toString()
                                ?: "null") + "/" + "feedback_file"
                        )
                    html = html.replace("MAIL_HREF_PLACEHOLDER", buildSupportMailto())
                    return newFixedLengthResponse(Response.Status.OK, "text/html", html)
                } catch (e: IOException) {
                    e.printStackTrace()
                    return newFixedLengthResponse(
                        Response.Status.INTERNAL_ERROR,
                        "text/plain",
                        "Error loading asset"
                    )
                }
            }

            // Each request rebuilds the archive from the current logs, so every download gets a
            // new zip.
            if ("/" + "feedback_file" == uri) {
                var filePath: File? = null
                val deviceID = DeviceInfoUtils.getDeviceId()
                val files = ArrayList<File>()
                val logDir = LogTree.instance.logDir
                // Keeps plain files named appop-*.txt. The text after the last dot must be "txt",
                // so appop-1.txt matches and appop-1.txt.bak does not. A null listing becomes an
                // empty list.
                val debugFiles =
                    logDir.listFiles()?.asSequence()
                        ?.filter { f ->
                            f.isFile && f.name.startsWith("appop-") && (f.name.substringAfterLast(
                                "."
                            )) == "txt"
                        }
                        ?.toList() ?: emptyList()
                files.addAll(debugFiles)
                val logcatFile = BoostTaskFactory.dumpLogcat()
                if (logcatFile != null) {
                    files.add(logcatFile)
                }
                // The game log provider is optional, and a missing provider adds nothing.
                val gameFile = FeedbackHelper.gameLogProvider?.getLogFiles() ?: emptyList()
                files.addAll(gameFile)
                // With no files at all, this block is skipped and the request ends in the 404
                // below.
                if (!files.isNullOrEmpty()) {
                    // Tries Android/data/<package>/files/export under external storage first. If
                    // that directory cannot be created, it falls back to
                    // getExternalFilesDir("export").
                    @SuppressLint("SdCardPath") val externalStorageDir =
                        File(Environment.getExternalStorageDirectory(), "Android")
                    val storageDir = File(externalStorageDir, "data")
                    val filesDir = File(storageDir, appContext.packageName)
                    val storageDir2 = File(filesDir, "files")
                    var exportDir: File? = File(storageDir2, "export")
                    if (!exportDir!!.exists() && !exportDir.mkdirs()) {
                        BoostTaskFactory.logDebug("Unable to create external file directory")
                        exportDir = null
                    }
                    if (exportDir == null) {
                        exportDir = appContext.getExternalFilesDir("export")
                        if (exportDir == null) {
                            BoostTaskFactory.logDebug("context.getExternalFilesDir(type) return null")
                        } else if (!exportDir.exists() && !exportDir.mkdirs()) {
                            BoostTaskFactory.logDebug("Unable to create context.getExternalFilesDir(type) directory")
                            exportDir = null
                        }
                    }
                    // The archive name joins a minute-resolution timestamp, the build version code
                    // and the device ID.
                    val serviceTag = SimpleDateFormat("yyyyMMdd_HHmm", Locale.getDefault()).format(
                        Date()
                    )
                    filePath = File(
                        exportDir,
                        String.format(
                            "feedback_%s_%s_%s.zip",
                            serviceTag,
                            BuildConfig.VERSION_CODE,
                            deviceID
                        )
                    )
                    // For each source, an encrypt_-prefixed copy is written beside it, copied into
                    // a zip entry of the same name, and then deleted. The plain log never enters
                    // the archive.
                    ZipOutputStream(FileOutputStream(filePath)).use { zos ->
                        for (file: File in files) {
                            val eF =
                                File(
                                    file.parent,
                                    "encrypt_" + file.name
                                )
                            // The device ID is the password, so encryptFile's length rules decide
                            // the key. An ID longer than 16 chars is cut to its first 16.
                            encryptFile(file, eF, deviceID)
                            val entry = ZipEntry(eF.name)
                            zos.putNextEntry(entry)

                            val bs = ByteArray(1024)
                            var len: Int
                            FileInputStream(eF.path).use { inputStream ->
                                while ((inputStream.read(bs).also { len = it }) > 0) {
                                    zos.write(bs, 0, len)
                                }
                            }
                            zos.closeEntry()
                            eF.delete()
                        }
                    }

                    // The stream is handed to NanoHTTPD to send. Content-Disposition makes the
                    // browser save it as the app name plus the archive name.
                    if (filePath.exists()) {
                        try {
                            val fis = FileInputStream(filePath)
                            val mime = "application/octet-stream"
                            val downloadName =
                                appContext.getString(R.string.app_name) + "_" + filePath.name
                            val response =
                                newFixedLengthResponse(Response.Status.OK, mime, fis, -1L)
                            response.addHeader(
                                "Content-Disposition",
                                "attachment; filename=\"$downloadName\""
                            )
                            return response
                        } catch (e: IOException) {
                            e.printStackTrace()
                            return newFixedLengthResponse(
                                Response.Status.INTERNAL_ERROR,
                                "text/plain",
                                "Error reading file"
                            )
                        }
                    }
                }
                // Reached when no log files were found or the archive file does not exist.
                return newFixedLengthResponse(
                    Response.Status.NOT_FOUND,
                    "text/plain",
                    "File not found"
                )
            }

            // The URI is appended to "feedback", so /style.css is read from the feedback/style.css
            // asset.
            if (uri.endsWith(".css") || uri.endsWith(".png") || uri.endsWith(".ico")) {
                val bytes: ByteArray
                appContext.assets.open("feedback$uri").use { input ->
                    bytes = ByteArray(input.available())
                    input.read(bytes)
                }
                // The MIME type follows the same extension that matched the check above.
                val mime = if (uri.endsWith(".css")) {
                    "text/css"
                } else if (uri.endsWith(".png")) {
                    "image/png"
                } else if (uri.endsWith(".ico")) {
                    "image/x-icon"
                } else {
                    "text/plain"
                }
                return newFixedLengthResponse(Response.Status.OK, mime, ByteArrayInputStream(bytes), bytes.size.toLong())
            }

            // Any other path, including unsupported asset types, gets a plain 404.
            return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Not Found")
        }
    }
}
