package util.uuid

/**
 * This class is used to generate strings from UUID data.
 */
internal open class UuidEncoder
{
	companion object
	{
		/**
		 * Writes a hex representation of the byte range from a long to a
		 * dst byte array.
		 *
		 * @param l the long to generate a hex byte representation for.
		 *
		 * @param dst the dst byte array to generate the hex representation into.
		 *
		 * @param dstOff the offset into the dst byte array to start writing
		 * the bytes.
		 *
		 * @param byteStart the start byte, must be between 0 and 7 inclusive.
		 *
		 * @param byteEnd the end byte, must be between 0 and 8 inclusive, but
		 * >= byteStart.
		 */
		@JvmStatic
		fun writeHexDigits(l: Long, dst: ByteArray, dstOff: Int,
			byteStart: Int, byteEnd: Int
		)
		{
			// Two bytes are written per source byte, so dst needs 2*(byteEnd-byteStart) free bytes
			// from dstOff. A byteStart of 0 reads the top byte of the long.
			var off = dstOff

			// Bytes are taken from the most significant end of the long first
			for(i in (8-byteStart)-1 downTo (8-byteEnd))
			{
				// For byteStart 4, i starts at 3, so this reads bits 24-31. Masking with 0xFF
				// keeps the index in 0-255 even for a negative long.
				val ui = ((l shr 8*i) and 0xFF).toInt()
				val hex = ("0123456789abcdef"[ui shr 4].code shl 8) or "0123456789abcdef"[ui and 0xF].code

				// Each table entry holds two hex digit characters, high one first
				dst[off++] = (hex shr 8).toByte()
				dst[off++] = hex.toByte()
			}
		}
	}
}
