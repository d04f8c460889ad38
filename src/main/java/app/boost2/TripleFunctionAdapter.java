/*
 * Adapts three untyped arguments, a Long, a network type and a BoostCallback, into a
 * startNetworkMonitor call and returns Unit.
 */
package app.boost2;

import com.sybetro.process.BoostCallback;
import kotlin.jvm.functions.Function3;
import network.NetworkType2;

public final class TripleFunctionAdapter implements Function3 {
    @Override
    public final Object invoke(Object first, Object second, Object third) {
        NetworkMonitorHelper.startNetworkMonitor((Long) first, (NetworkType2) second, (BoostCallback) third);
        return kotlin.Unit.INSTANCE;
    }
}
