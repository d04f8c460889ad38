package app.report

import java.util.Comparator

class CreatedAtComparator : Comparator<ReportEntry> {

    /**
     * Sorts newest first; an entry with no timestamp compares as smaller than one that has a
     * timestamp, and two entries without one compare as equal.
     */
    override fun compare(o1: ReportEntry, o2: ReportEntry): Int {
        val r1 = getCreatedAt(o1) ?: return if (getCreatedAt(o2) == null) 0 else -1
        val r2 = getCreatedAt(o2) ?: return 1
        return r2.compareTo(r1)
    }

    private fun getCreatedAt(entry: ReportEntry): Long? {
        return entry.timestamp
    }
}
