/*
 * Queries purchases once, when the main message queue becomes idle; returning false removes the
 * handler after this single run.
 */
package app.multipath.ui;

import android.os.MessageQueue;

import com.jalvevio.activity.MainActivity;

import app.subscription.SubscriptionRepository;

public final class MainActivityIdleHandler implements MessageQueue.IdleHandler {

    @Override
    public final boolean queueIdle() {
        int defaultValue = MainActivity.DEFAULT_VALUE;
        SubscriptionRepository.INSTANCE.queryPurchases();
        return false;
    }
}
