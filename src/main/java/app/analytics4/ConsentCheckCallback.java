/*
 * Receives the consent manager's answer to whether consent is required, logs it with the time
 * elapsed since startTimeMillis, and passes that boolean on to callback.
 */
package app.analytics4;

import android.os.SystemClock;

import app.feedback4.AppLogger;

import kotlin.jvm.functions.Function1;

import net.consentmanager.sdk.common.callbacks.OnCheckIsConsentRequired;

public final class ConsentCheckCallback implements OnCheckIsConsentRequired {
    /**
     * Must come from SystemClock.elapsedRealtime, since the log subtracts it from that clock; for
     * example, a start of 1000 and a check at 1350 logs a cost of 350 ms.
     */
    public final long startTimeMillis;
    public final Function1 callback;

    public ConsentCheckCallback(long startTimeMillis, Function1 callback) {
        this.startTimeMillis = startTimeMillis;
        this.callback = callback;
    }

    @Override
    public void isConsentRequired(boolean required) {
        AppLogger.Logger.info("UI",
                "[CMP] init: check result, isConsentRequired: " + required +
                        ", cost time " + (SystemClock.elapsedRealtime() - startTimeMillis));
        callback.invoke(required);
    }
}
