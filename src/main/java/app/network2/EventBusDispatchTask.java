/*
 * When run, posts this same instance as an event on the default EventBus.
 */
package app.network2;

import org.greenrobot.eventbus.EventBus;

public final class EventBusDispatchTask implements Runnable {
    @Override
    public final void run() {
        EventBus.getDefault().post(this);
    }
}
