package app.files

import android.content.Context
import android.net.Uri

/**
 * Reads the byte length of the APK behind [uri] (set [context] and [uri] first); -1 when the
 * provider does not tell it.
 */
class ApkSizeReader {
    lateinit var context: Context
    lateinit var uri: Uri

    /**
     * Opens and closes a descriptor on each read. A null descriptor gives -1, as does an unknown
     * length. Reading before both lateinit fields are set throws
     * UninitializedPropertyAccessException.
     */
    val size: Long
        get() = context.contentResolver.openAssetFileDescriptor(uri, "r")?.use { it.length } ?: -1L
}
