package app.report

import W2.a_2
import java.util.Comparator

class CreatedAtComparator : Comparator<a_2> {

    /**
     * Sorts newest first; an entry with no timestamp compares as smaller whatever the other side
     * holds.
     */
    override fun compare(o1: a_2, o2: a_2): Int {
        val r1 = getCreatedAt(o1) ?: return -1
        val r2 = getCreatedAt(o2) ?: return 1
        return r2.compareTo(r1)
    }

    private fun getCreatedAt(entry: a_2): Long? {
        return entry.c
    }
}
