/*
 * Bundles static helpers under a holder that only stores an integer kind: starting a thread with
 * an optional name and priority, turning zero-based indexes into codes, gzip-compressing and
 * decompressing byte arrays in memory, and checking a range against a bound. Only the enabled flag
 * is shared state, and no helper calls another, so they can be used in any order.
 */
package app.boost.core2

import thread.function.FunctionThread
import app.config.IoUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

class DnsConfigHolder(@JvmField val kind: Int) {

    companion object {
        /** Requests carry the device headers and the real android_id is used while this is on. */
        @JvmField
        var enabled = true
        // Bit 8 of defaults: no name given; bit 0x10: no priority given.
        @JvmStatic
        fun startThread(tag: String?, func: () -> Unit, defaults: Int): FunctionThread {
            val name = if ((defaults and 8) != 0) null else tag
            // With bit 0x10 set, the -1 skips the priority setter, so the thread keeps its default
            // priority.
            val priority = if ((defaults and 0x10) != 0) -1 else 10
            val thread = FunctionThread(func)
            if (priority > 0) {
                thread.priority = priority
            }
            if (name != null) {
                thread.setName(name)
            }
            // The thread is started before it is returned.
            thread.start()
            return thread
        }

        @JvmStatic
        fun mapIndex(index: Int): Int {
            for (item in intArrayOf(1, 2, 3)) {
                // Indexes 0 to 2 give their value plus one, e.g. 1 gives 2; any other index,
                // negatives included, falls back to 1, the same as index 0.
                if (item - 1 == index) {
                    return item
                }
            }
            return 1
        }

        @JvmStatic
        fun unmapIndex(index: Int): Int {
            // Indexes 0 to 4 also map to their value plus one, e.g. 3 gives 4; anything else gives
            // 0.
            return when (index) {
                0 -> 1
                1 -> 2
                2 -> 3
                3 -> 4
                4 -> 5
                else -> 0
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun gzipCompress(temp: ByteArray?): ByteArray? {
            // Null or empty input yields null, not an empty gzip stream.
            if (temp != null && temp.size != 0) {
                var gzipOutputStream: GZIPOutputStream? = null
                var byteArrayOutputStream: ByteArrayOutputStream? = null
                try {
                    byteArrayOutputStream = ByteArrayOutputStream()
                    gzipOutputStream = GZIPOutputStream(byteArrayOutputStream)
                    gzipOutputStream.write(temp)
                    // finish() flushes the remaining compressed data and trailer before the buffer
                    // is read.
                    gzipOutputStream.finish()
                    return byteArrayOutputStream.toByteArray()
                } finally {
                    // The finally block closes the streams on both success and exception.
                    IoUtils.closeQuietly(gzipOutputStream)
                    IoUtils.closeQuietly(byteArrayOutputStream)
                }
            }
            return null
        }

        @JvmStatic
        @Throws(IOException::class)
        fun gzipDecompress(temp: ByteArray?): ByteArray? {
            if (temp == null || temp.size == 0) {
                return null
            }
            var gzipInputStream: GZIPInputStream? = null
            var byteArrayOutputStream: ByteArrayOutputStream? = null
            var byteArrayInputStream: ByteArrayInputStream? = null
            try {
                byteArrayInputStream = ByteArrayInputStream(temp)
                gzipInputStream = GZIPInputStream(byteArrayInputStream)
                byteArrayOutputStream = ByteArrayOutputStream()
                // Reads in 1024-byte chunks until read returns -1, so output size is not bounded
                // by the buffer.
                val buffer = ByteArray(1024)
                while (true) {
                    val read = gzipInputStream.read(buffer, 0, buffer.size)
                    if (read == -1) {
                        break
                    }
                    byteArrayOutputStream.write(buffer, 0, read)
                }
                return byteArrayOutputStream.toByteArray()
            } finally {
                IoUtils.closeQuietly(gzipInputStream)
                IoUtils.closeQuietly(byteArrayInputStream)
                IoUtils.closeQuietly(byteArrayOutputStream)
            }
        }

        @JvmStatic
        fun isOutOfBounds(from: Int, to: Int, until: Int): Boolean {
            // OR-ing keeps the sign bit if any term is negative: a negative argument, an
            // overflowing from + to, or from + to past until; e.g. 4, 3, 6 gives 6 - 7 = -1, so
            // true.
            return (from or to or until or from + to or until - (from + to)) < 0
        }
    }
}
