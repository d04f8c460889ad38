package app.vpn;

import com.jalvenex.model.PingResult;
import com.jalvenex.model.VpnError;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Callbacks for VPN events, registered with VpnManager.addListener. The order of one connection is
 * onVpnPreparing, onVpnConnecting, onVpnStarted, then onVpnReloaded for each reload and onVpnStopped
 * at the end; ConnectFailed calls onVpnStopped on each registered listener with a non-null error.
 */
public interface VpnListener {
    void onVpnStopped(VpnError vpnError);

    void onVpnStarted();

    void onVpnConnecting();

    void onVpnReloaded(VpnError vpnError);

    void onPingResult(@NotNull PingResult pingResult);

    void onPingResults(@NotNull ArrayList<PingResult> pingResults);

    void onAdblockStatus(int count, @NotNull String message, boolean enabled);

    void onVpnPreparing();

    void onTrafficUpdate(long upload, long download);
}
