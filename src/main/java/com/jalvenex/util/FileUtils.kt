/*
 * Copies a file over any existing target, and deletes single files or whole trees. Success is
 * reported as a Boolean rather than by throwing.
 */
package com.jalvenex.util

import android.util.Log
import zenviro.LogDispatcher
import java.io.File

object FileUtils {
    fun copyFileWithOverride(sourceFile: File, destFile: File): Boolean {
        if (!sourceFile.exists() || !sourceFile.isFile) return false
        return try {
            // A directory standing at the target deletes only if it is empty; otherwise the copy
            // gives up with false.
            if (destFile.exists() && !destFile.delete()) {
                return false
            }
            val parent = destFile.parentFile
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return false
            }
            sourceFile.copyTo(destFile, overwrite = true)
            true
        } catch (e: Throwable) {
            LogDispatcher.log(Log.ERROR, "[CoreFileUtils][copyFileWithOverride] ${Log.getStackTraceString(e)}")
            false
        }
    }

    /**
     * Deletes a file, or a directory with everything under it.
     */
    @JvmStatic
    fun delete(file: File): Boolean = if (file.isDirectory) deleteRecursively(file) else file.delete()

    fun deleteRecursively(directory: File): Boolean {
        return try {
            if (!directory.exists()) return true
            if (directory.isDirectory) {
                // listFiles gives null on an I/O error, which skips the loop and leaves the result
                // to directory.delete.
                directory.listFiles()?.forEach { file ->
                    val deleted = if (file.isDirectory) deleteRecursively(file) else file.delete()
                    // forEach is inline, so this returns false from deleteRecursively at the first
                    // failure, with earlier entries already removed.
                    if (!deleted) return false
                }
                directory.delete()
            } else {
                false
            }
        } catch (e: Throwable) {
            false
        }
    }
}
