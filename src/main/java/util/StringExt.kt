package util

/**
 * True for a string that is neither null nor empty.
 */
fun String?.isValid(): Boolean = !this.isNullOrEmpty()
