@file:JvmName("w_2")

package kotlin.text

/**
 * Returns a string representation of this [Byte] value, read as unsigned,
 * in a hexadecimal format without leading zeros.
 */
internal fun Byte.a(): String {
    // Masking drops sign extension so the byte reads as unsigned: byte -1 becomes 255 and prints
    // "ff", not "-1".
    val number = toInt().and(0xFF)
    val hexString = number.toString(16)
    return hexString
}

/**
 * Parses the string as a [UByte] number and returns the result.
 *
 * @throws NumberFormatException if the string is not a valid representation of a number.
 */
public fun String.b(): UByte =
    d()?.let { if (it > UByte.MAX_VALUE) null else it.toUByte() } ?: numberFormatError(this)

/**
 * Decimal only; any input that d() rejects throws NumberFormatException.
 */
internal fun String.c(): UInt =
    d() ?: numberFormatError(this)

/**
 * Parses the string as a decimal [UInt] number, or returns null if it is not one.
 */
internal fun String.d(): UInt? {
    checkRadix(10)
    val length = this.length
    if (length == 0) return null
    val start: Int
    val firstChar = this[0]
    // '+' sorts below '0', so this branch also catches '-' and other symbols. Only a leading '+'
    // followed by at least one digit is accepted.
    if (firstChar < '0') {
        if (length == 1 || firstChar != '+') return null
        start = 1
    } else {
        start = 0
    }

    // Starts with the limit for radix 36 and narrows it to radix 10 once it is exceeded
    val limitForMaxRadix = 119304647u
    var limit = limitForMaxRadix
    var result: UInt = 0u
    for (i in start until length) {
        // Character.digit also accepts non-ASCII Unicode decimal digits, not just '0'..'9'.
        val digit = Character.digit(this[i].code, 10)
        if (digit < 0) return null
        // The check runs before multiplying, so result * 10 never exceeds UInt range. Past the
        // first limit, the real bound is UInt.MAX_VALUE / 10 = 429496729.
        if (result > limit) {
            if (limit == limitForMaxRadix) {
                limit = UInt.MAX_VALUE / 10u
                if (result > limit) return null
            } else {
                return null
            }
        }
        result *= 10u
        val beforeAdding = result
        result += digit.toUInt()
        // Catches wrap on the last digit: 429496729 * 10 = 4294967290, and adding 6 passes
        // 4294967295 and wraps to a smaller value.
        if (result < beforeAdding) return null
    }
    return result
}

/**
 * Parses the string as a [ULong] number and returns the result.
 */
public fun String.e(): ULong =
    f() ?: numberFormatError(this)


/**
 * Parses the string as a decimal [ULong] number, or returns null if it is not one.
 */
internal fun String.f(): ULong? {
    checkRadix(10)
    val length = this.length
    if (length == 0) return null
    val start: Int
    val firstChar = this[0]
    if (firstChar < '0') {
        if (length == 1 || firstChar != '+') return null
        start = 1
    } else {
        start = 0
    }

    // Starts with the limit for radix 36 and narrows it to radix 10 once it is exceeded
    val limitForMaxRadix = 512409557603043100uL
    var limit = limitForMaxRadix
    var result: ULong = 0u
    for (i in start until length) {
        val digit = Character.digit(this[i].code, 10)
        if (digit < 0) return null
        if (result > limit) {
            if (limit == limitForMaxRadix) {
                limit = ULong.MAX_VALUE / 10u
                if (result > limit) return null
            } else {
                return null
            }
        }
        // The ULong bound was checked before this multiply, so it cannot wrap. Only the digit
        // added next can.
        result *= 10u
        val beforeAdding = result
        result += digit.toULong()
        if (result < beforeAdding) return null
    }
    return result
}

/**
 * Parses the string as a [UShort] number and returns the result.
 *
 * @throws NumberFormatException if the string is not a valid representation of a number.
 */
public fun String.g(): UShort =
    d()?.let { if (it > UShort.MAX_VALUE) null else it.toUShort() } ?: numberFormatError(this)
