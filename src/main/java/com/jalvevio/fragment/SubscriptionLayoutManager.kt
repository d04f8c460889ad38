package com.jalvevio.fragment

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Overrides e() to always return false.
 */
class SubscriptionLayoutManager(orientation: Int) : LinearLayoutManager(orientation) {

    override fun e(): Boolean {
        return false
    }
}
