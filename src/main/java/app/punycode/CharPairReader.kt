/*
 * Combines two adjacent chars, the first shifted left seven bits.
 */
package app.punycode

fun String.readCharPair(index: Int): Int {
    val high = this[index].code
    val low = this[index + 1].code
    return (high shl 7) + low
}
