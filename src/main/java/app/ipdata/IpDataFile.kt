package app.ipdata

import java.io.File
import java.io.RandomAccessFile

/**
 * Reader of a decrypted multi-path IP data file (a GeoIP database). No header layout of this file
 * is known here, so the header names the whole file as its data.
 */
class IpDataFile(private val file: File) {

    class Header(@JvmField val dataLength: Long)

    fun readHeader(): Header = Header(file.length())

    /** Reads the first [length] bytes of the data into [buffer]. */
    fun readData(length: Int, buffer: ByteArray) {
        RandomAccessFile(file, "r").use { it.readFully(buffer, 0, length) }
    }
}
