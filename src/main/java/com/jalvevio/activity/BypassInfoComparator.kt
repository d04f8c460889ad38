/*
 * Orders bypass entries by ascending sort value, breaking ties by display name using the default
 * locale's collation.
 */
package com.jalvevio.activity

import com.jalvevio.model.BypassInfo
import java.text.Collator

class BypassInfoComparator : Comparator<BypassInfo> {

    override fun compare(o1: BypassInfo, o2: BypassInfo): Int {
        return if (o1.sort == o2.sort) {
            Collator.getInstance().compare(o1.displayName, o2.displayName)
        } else {
            o1.sort - o2.sort
        }
    }
}
