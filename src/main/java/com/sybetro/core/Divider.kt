package com.sybetro.core

import java.util.Comparator

internal class Divider {

    /**
     * Sorts map entries by their Int value, ascending. A null value sorts before any number, and a
     * non-entry argument throws ClassCastException.
     */
    internal class ValueComparator : Comparator<Any?> {
        override fun compare(o1: Any?, o2: Any?): Int {
            val val1 = ((o1 as Map.Entry<*, *>).value as Int?)
            val val2 = ((o2 as Map.Entry<*, *>).value as Int?)
            return compareValues(val1, val2)
        }
    }
}
