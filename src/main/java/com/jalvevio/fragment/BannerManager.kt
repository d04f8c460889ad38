package com.jalvevio.fragment

import app.model.Marquee
import app.network2.MmkvStore
import subscription.UserSession

/**
 * Builds the local intro marquees of [NoticeBannerFragment] and hands them to [onMarquee];
 * [pendingTask] is the delayed non-VIP app-mode check that the fragment posts.
 */
class BannerManager(val onMarquee: (Any?) -> Any) {
    var pendingTask: Runnable? = null

    fun show(id: String, text: String, url: String) {
        // Local marquees always carry the fixed type "schema"; id, text and url come from the
        // caller.
        onMarquee(Marquee(id, text, "schema", url))
    }

    /**
     * The flag defaults to false, so a user who was never shown the intro stays eligible.
     */
    companion object {
        /** The non-VIP app-mode intro is offered once, and only to users without VIP. */
        fun isEligible(): Boolean =
            !MmkvStore.get("safeshell_ui_group").getBoolean("intro_appmode_nonvip", false) &&
                !UserSession.getInstance().isVip()
    }
}
