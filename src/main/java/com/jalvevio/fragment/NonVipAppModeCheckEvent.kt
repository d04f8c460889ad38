package com.jalvevio.fragment

import org.greenrobot.eventbus.EventBus

/** Posted to [NoticeBannerFragment] when the delayed non-VIP app-mode check runs. */
class NonVipAppModeCheckEvent : Runnable {
    override fun run() {
        // By posting itself, the delayed Runnable doubles as the EventBus event.
        EventBus.getDefault().post(this)
    }
}
