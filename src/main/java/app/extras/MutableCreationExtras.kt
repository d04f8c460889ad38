/*
 * Mutable holder that copies another holder's entries when built, then reads and writes values by
 * typed key.
 */
package app.extras

class MutableCreationExtras(initialExtras: CreationExtras = CreationExtras.Empty) : CreationExtras() {
    init {
        extras += initialExtras.extras
    }

    operator fun <T> get(key: Key<T>): T = extras[key] as T

    operator fun <T> set(key: Key<T>, t: T) {
        extras[key] = t
    }
}
