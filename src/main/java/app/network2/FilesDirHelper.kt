/*
 * Resolves a named subdirectory under the app's internal files directory, creating it and any
 * missing parents on first use, and returns it.
 */
package app.network2

import com.jalvenex.util.ContextUtil
import java.io.File

object FilesDirHelper {

    fun getOrCreateDir(dirName: String): File {
        val context = ContextUtil.getContext()
        val filesDir = context.filesDir
        val absolutePath = filesDir.getAbsolutePath()
        val dirPath = "${absolutePath}/${dirName}/"
        val file = File(dirPath)
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }
}
