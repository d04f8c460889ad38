package app.subscription2;

import org.greenrobot.eventbus.EventBus;
import app.event2.FetchSubsDiscountEvent;

/**
 * This posts a FetchSubsDiscountEvent carrying the given code on the default EventBus when run.
 */
public final class PostEventRunnable implements Runnable {
    public final int code;

    public PostEventRunnable(int code) {
        this.code = code;
    }

    @Override
    public final void run() {
        EventBus.getDefault().post(new FetchSubsDiscountEvent(code));
    }
}
