/*
 * Holds extras as an insertion-ordered map from typed keys to values. equals, hashCode and
 * toString all come from that map alone, so two holders with the same entries are equal whatever
 * their subclass.
 */
package app.extras

import java.util.LinkedHashMap

abstract class CreationExtras {
    @JvmField
    val extras: LinkedHashMap<Key<*>, Any?> = LinkedHashMap()

    interface Key<T>

    object Empty : CreationExtras()

    final override fun equals(other: kotlin.Any?): kotlin.Boolean {
        return other is CreationExtras && extras == other.extras
    }

    final override fun hashCode(): kotlin.Int {
        return extras.hashCode()
    }

    final override fun toString(): kotlin.String {
        return "CreationExtras(extras=$extras)"
    }
}
