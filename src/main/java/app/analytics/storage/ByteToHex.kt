/*
 * Formats one byte as two lowercase hex digits: -1 becomes 255 and then "ff", and 10 becomes "a"
 * and then "0a".
 */
package app.analytics.storage

object ByteToHex : (Byte) -> String {
    override fun invoke(value: Byte): String = value.toUByte().toString(16)
        .padStart(2, '0')

}
