package app.subscription2;

import app.event.EventHub;
import app.event2.FetchSubsDiscountEvent;

/**
 * This posts a FetchSubsDiscountEvent carrying the given code on the default EventHub when run.
 */
public final class PostEventRunnable implements Runnable {
    public final int code;

    public PostEventRunnable(int code) {
        this.code = code;
    }

    @Override
    public final void run() {
        EventHub.getDefault().post(new FetchSubsDiscountEvent(code));
    }
}
