/*
 * Immutable key/value pair of strings. Equality and hashing cover both fields.
 */
package app.model

class MultiProcessSp(val key: String, val value: String) {
    /**
     * Two pairs are equal only when both key and value match, so the same key with a different
     * value counts as a different pair.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MultiProcessSp) return false
        if (key != other.key) return false
        if (value != other.value) return false
        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + value.hashCode()
        return result
    }

    override fun toString(): String {
        return "MultiProcessSP(key=$key, value=$value)"
    }
}
