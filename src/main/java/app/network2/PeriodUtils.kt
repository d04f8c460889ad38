/*
 * Reads short ISO-8601 period strings such as "P3M" by fixed position, taking index 1 as a
 * one-digit count and index 2 as the unit letter. parsePeriod turns a string into a (unit code,
 * count) pair in which W, M and Y map to 1, 2 and 3 and any other letter maps to 0. The other
 * methods build day counts, pairs of text and resource id, or localized text from that pair.
 */
package app.network2

import android.content.Context
import kotlin.Pair

object PeriodUtils {

    /**
     * Returns null when the string is shorter than 3 characters or does not start with 'P'. A
     * non-digit at index 1 makes digitToInt throw. With z set, "P1Y" becomes (2, 12), twelve
     * months instead of one year.
     */
    fun parsePeriod(iso8601Date: String, z: Boolean): Pair<Int, Int>? {
        if (iso8601Date.length >= 3 && iso8601Date[0] == 'P') {
            val b = iso8601Date[1].digitToInt()
            if (z && iso8601Date[2] == 'Y' && b == 1) {
                return 2 to 12
            }
            return when (iso8601Date[2]) {
                'W' -> 1
                'M' -> 2
                'Y' -> 3
                else -> 0
            } to b
        } else {
            return null
        }

    }

    fun periodToDays(iso8601Date: String): Int {
        val period = parsePeriod(iso8601Date, false)
        if (period != null) {
            val d = period.second
            // A count of zero gives one day, whatever the unit.
            if (d == 0) {
                return 1
            }
            // Fixed lengths: "P2W" gives 14, "P2M" gives 60 and "P1Y" gives 365; unit 0 (days or
            // an unknown letter) returns the count unchanged.
            return when (period.first) {
                1 -> d * 7
                2 -> d * 30
                3 -> d * 365
                else -> d
            }
        }
        return 0
    }

    fun periodText(iso8601Date: String): Pair<String, Int> {
        val d = periodToDays(iso8601Date)
        // Both branches use the same resource id, and the text is "-" when there are no days.
        return if (d > 0) {
            "$d" to 2131886272
        } else {
            "-" to 2131886272
        }
    }

    fun periodLabel(iso8601Date: String, z: Boolean): Pair<String, Int> {
        val period = parsePeriod(iso8601Date, z)
        return if (period != null) {
            var periodUnit = period.second
            if (periodUnit == 0) {
                periodUnit = 1
            }
            // Each unit has two ids, with the first chosen when the count exceeds 1; a count of 0
            // is shown as 1.
            val resId = when (period.first) {
                1 -> if (periodUnit > 1) 2131886959 else 2131886958
                2 -> if (periodUnit > 1) 2131886511 else 2131886510
                3 -> if (periodUnit > 1) 2131886962 else 2131886961
                else -> if (periodUnit > 1) 2131886273 else 2131886272
            }
            "$periodUnit" to resId
        } else {
            "-" to 2131886272
        }
    }

    fun formatPeriod(ctx: Context, iso8601Date: String): String {
        val period = parsePeriod(iso8601Date, false)
        return if (period != null) {
            var periodUnit = period.second
            if (periodUnit == 0) {
                periodUnit = 1
            }
            val resId = when (period.first) {
                1 -> if (periodUnit > 1) 2131886959 else 2131886958
                2 -> if (periodUnit > 1) 2131886511 else 2131886510
                3 -> if (periodUnit > 1) 2131886962 else 2131886961
                else -> if (periodUnit > 1) 2131886273 else 2131886272
            }
            // A count of 1 is rendered as the string alone, without the number.
            if (periodUnit > 1) {
                periodUnit.toString() + " " + ctx.getString(resId)
            } else {
                ctx.getString(resId)
            }
        } else {
            ""
        }
    }

    fun periodUnit(s: String): String {
        if (s.length < 3) {
            return ""
        }
        // Only the letter at index 2 is checked, so "P3D" gives "Day" and an unknown letter gives
        // an empty string.
        val t = s.subSequence(2, 3)
        return when (t) {
            "D" -> {
                "Day"
            }
            "W" -> {
                "Week"
            }
            "M" -> {
                "Month"
            }
            "Y" -> {
                "Year"
            }
            else -> ""
        }
    }

    fun periodCount(s: String): Int {
        if (s.length < 3) {
            return 0
        }
        // toInt throws NumberFormatException when index 1 is not a digit.
        return s.subSequence(1, 2).toString().toInt()
    }

}
