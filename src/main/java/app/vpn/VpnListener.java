package app.vpn;

import com.jalvenex.model.PingResult;
import com.jalvenex.model.VpnError;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Callbacks for VPN events; ConnectFailed calls onConnectFailed on each registered listener with a
 * non-null error.
 */
public interface VpnListener {
    void onConnectFailed(VpnError vpnError);

    void onConnected();

    void onDisconnected();

    void onError(VpnError vpnError);

    void onPingResult(@NotNull PingResult pingResult);

    void onPingResults(@NotNull ArrayList<PingResult> pingResults);

    void onStateChanged(int state, @NotNull String stateName, boolean flag);

    void onStopped();

    void onTrafficUpdate(long first, long second);
}
