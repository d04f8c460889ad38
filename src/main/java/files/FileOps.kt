package files

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.GZIPOutputStream

/** File steps of the event-log upload: append one log to the merged file, gzip it, delete. */
object FileOps {

    /** Appends the bytes of [src] to the end of [dst] (created when missing). */
    @JvmStatic
    fun append(src: File, dst: File) {
        // dst opens in append mode, so existing bytes stay and repeated calls concatenate.
        FileInputStream(src).use { input ->
            FileOutputStream(dst, true).use { output -> input.copyTo(output) }
        }
    }

    /** Writes [src] gzip-compressed to [dst], replacing it. */
    @JvmStatic
    fun gzip(src: File, dst: File) {
        // dst is truncated first. Closing the gzip stream writes its trailer, and use closes it
        // even when the copy fails.
        FileInputStream(src).use { input ->
            GZIPOutputStream(FileOutputStream(dst)).use { output -> input.copyTo(output) }
        }
    }

    /**
     * Returns false when the file is missing or cannot be deleted; nothing is thrown.
     */
    @JvmStatic
    fun delete(file: File): Boolean = file.delete()
}
