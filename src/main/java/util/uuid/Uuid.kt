package util.uuid

import java.io.InvalidObjectException
import java.io.ObjectInputStream
import java.io.Serializable

class Uuid : Comparable<Uuid>, Serializable
{
	/**
	 * The most significant 64 bits of the 128 bit UUID.
	 *
	 * @serial
	 */
	private val mostSigBits: Long

	/**
	 * The least significant 64 bits of the 128 bit UUID.
	 *
	 * @serial
	 */
	private val leastSigBits: Long

	/**
	 * Constructor which uses the provided `long` values as the
	 * most and least significant bits.
	 *
	 * @param mostSigBits
	 * The most significant bits of the `UUID`
	 * @param leastSigBits
	 * The least significant bits of the `UUID`
	 */
	constructor(mostSigBits: Long, leastSigBits: Long) {
		this.mostSigBits = mostSigBits
		this.leastSigBits = leastSigBits
	}


	// Serialization writes a UuidProxy in place of this object, so the stream holds only the two
	// longs.
	private fun writeReplace(): Any
	{
		return UuidProxy(this.mostSigBits, this.leastSigBits)
	}

	@Throws(InvalidObjectException::class)
	private fun readObject(stream: ObjectInputStream)
	{
		// A stream that carries a Uuid directly is always rejected; only the proxy form is read
		// back.
		throw InvalidObjectException("Deserialization is supported via proxy only")
	}

	// For example, a most significant half of -1 sorts after 1, since it reads as
	// 0xFFFFFFFFFFFFFFFF.
	override operator fun compareTo(other: Uuid): Int
	{
		// Both halves are compared as unsigned numbers, the most significant half first
		return if(mostSigBits != other.mostSigBits) mostSigBits.toULong().compareTo(other.mostSigBits.toULong())
			else leastSigBits.toULong().compareTo(other.leastSigBits.toULong())
	}

	/**
	 * Compares this object to the specified object.  The result is `true` if and only if the argument is
	 * not `null`, is a `Uuid` object, and contains the same value, bit for bit, as this `Uuid`.
	 *
	 * @param obj The object to be compared.
	 * @return `true` if the objects are the same; `false` otherwise.
	 */
	override fun equals(obj: Any?): Boolean
	{
		return (obj === this) ||
			((obj is Uuid) && (mostSigBits == obj.mostSigBits && leastSigBits == obj.leastSigBits))
	}

	override fun hashCode(): Int
	{
		// Folds both halves into 32 bits, so swapping the two halves gives the same hash.
		val hilo = mostSigBits xor leastSigBits
		return (hilo ushr 32).toInt() xor hilo.toInt()
	}

	/**
	 * Returns a `String` object representing this `Uuid`.
	 *
	 * The UUID string representation is as described by this BNF:<br></br>
	 * `
	 * UUID = <time_low> "-" <time_mid> "-"
	 * <time_high_and_version> "-"
	 * <variant_and_sequence> "-"
	 * <node>
	 *
	 * time_low               = 4*<hexOctet>
	 * time_mid               = 2*<hexOctet>
	 * time_high_and_version  = 2*<hexOctet>
	 * variant_and_sequence   = 2*<hexOctet>
	 * node                   = 6*<hexOctet>
	 *
	 * hexOctet               = <hexDigit><hexDigit>
	 * hexDigit
	 * =    "0" | "1" | "2" | "3" | "4" | "5" | "6" | "7" | "8" | "9"
	 * |    "a" | "b" | "c" | "d" | "e" | "f"
	 * | "A" | "B" | "C" | "D" | "E" | "F"
	`
	` *
	 *
	 * @return  A string representation of this `Uuid`.
	 */
	override fun toString(): String
	{
		// 36 bytes hold 32 hex digits plus four hyphens at positions 8, 13, 18 and 23.
		val buf = ByteArray(36)
		// Byte ranges 0-4, 4-6 and 6-8 of the high half, then 0-2 and 2-8 of the low half, give
		// groups of 8, 4, 4, 4 and 12 digits.
		UuidEncoder.writeHexDigits(mostSigBits, buf, 0, 0, 4)
		buf[8] = '-'.code.toByte()
		UuidEncoder.writeHexDigits(mostSigBits, buf, 9, 4, 6)
		buf[13] = '-'.code.toByte()
		UuidEncoder.writeHexDigits(mostSigBits, buf, 14, 6, 8)
		buf[18] = '-'.code.toByte()
		UuidEncoder.writeHexDigits(leastSigBits, buf, 19, 0, 2)
		buf[23] = '-'.code.toByte()
		UuidEncoder.writeHexDigits(leastSigBits, buf, 24, 2, 8)
		return String(buf)
	}



	companion object
	{
		/** A `Uuid` instance that is a Nil UUID.  */
		@JvmField
		val NIL: Uuid = Uuid(0L, 0L)
	}
}
