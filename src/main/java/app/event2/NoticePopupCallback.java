/*
 * Handles callbacks for one notice popup shown in a FragmentActivity. onNotice records a click
 * event with the reported action and detail. onClose logs the notice's unique key, records an
 * expose event and stores true under that key in the "safeshell_notice_popup_group" MMKV group.
 * onToggle asks the host manager to show its next popup for the same activity. Both events carry
 * the "announcement" type, the notice id and the channel fixed at construction.
 */
package app.event2;

import app.analytics.AnnouncementClickEvent;
import app.analytics.AnnouncementExposeEvent;

import app.analytics2.EventLogger;
import app.boost.core2.BoostTaskFactory;
import app.boost.core2.MainDispatcher;
import app.network2.MmkvStore;
import app.network2.NoticeCallback;

import androidx.fragment.app.FragmentActivity;

import com.jalvevio.network.response.NoticeResponse;

public final class NoticePopupCallback implements NoticeCallback {

    public final FragmentActivity activity;
    public final String channel;

    public final NoticePopupManager host;
    public final String noticeId;

    public final NoticeResponse notice;

    public NoticePopupCallback(String noticeId, String channel, NoticeResponse notice, NoticePopupManager host, FragmentActivity activity) {
        this.noticeId = noticeId;
        this.channel = channel;
        this.notice = notice;
        this.host = host;
        this.activity = activity;
    }

    @Override
    public final void onNotice(String action, String detail) {
        EventLogger.trackEvent(new AnnouncementClickEvent("announcement", this.noticeId, action, detail, null, this.channel));
    }

    @Override
    public final void onClose() {
        NoticeResponse notice = this.notice;
        BoostTaskFactory.logDebug("NoticePopupEvent exposed:" + notice.getUniqueKey());
        EventLogger.trackEvent(new AnnouncementExposeEvent("announcement", this.noticeId, null, this.channel));
        // Remember that this notice has been shown
        MmkvStore.get("safeshell_notice_popup_group").putBoolean(notice.getUniqueKey(), true);
    }

    @Override
    public final void onToggle(boolean flag) {
        // The flag is ignored, and showNext is posted through MainDispatcher with zero delay
        // instead of being called directly inside this callback.
        MainDispatcher.postDelayed(() -> this.host.showNext(this.activity), 0L);
    }
}
