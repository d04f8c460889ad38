/*
 * Orders map entries so that those with at least one game whose packages contain packageName come
 * first.
 */
package app.multipath.ui

import com.quameza.romsdk.model.Game

/**
 * Sorts entries whose games include [packageName] before the other entries.
 */
internal class GamePackageComparator<T>(private val packageName: String) : Comparator<Map.Entry<T, Iterable<Game>>> {
    override fun compare(o1: Map.Entry<T, Iterable<Game>>, o2: Map.Entry<T, Iterable<Game>>): Int {
        val absent1 = !o1.value.any { it.packages?.contains(packageName) == true }
        val absent2 = !o2.value.any { it.packages?.contains(packageName) == true }
        // false sorts before true, so a matching entry against a non-matching one gives -1, and
        // two entries of the same kind give 0.
        return compareValues(absent1, absent2)
    }
}
