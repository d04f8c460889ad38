package validation

/**
 * A model that can tell whether the data it was decoded from is usable.
 */
interface Validatable {
    fun isValid(): Boolean
}
