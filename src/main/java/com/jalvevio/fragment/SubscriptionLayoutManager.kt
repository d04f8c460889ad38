package com.jalvevio.fragment

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A LinearLayoutManager that never scrolls vertically itself (the page around it scrolls).
 */
class SubscriptionLayoutManager(orientation: Int) : LinearLayoutManager(null, orientation, false) {

    override fun canScrollVertically(): Boolean {
        return false
    }
}
