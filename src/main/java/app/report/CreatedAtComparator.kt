package app.report

import java.util.Comparator

class CreatedAtComparator : Comparator<ReportEntry> {

    /**
     * Sorts newest first; an entry with no timestamp compares as smaller whatever the other side
     * holds.
     */
    override fun compare(o1: ReportEntry, o2: ReportEntry): Int {
        val r1 = getCreatedAt(o1) ?: return -1
        val r2 = getCreatedAt(o2) ?: return 1
        return r2.compareTo(r1)
    }

    private fun getCreatedAt(entry: ReportEntry): Long? {
        return entry.timestamp
    }
}
