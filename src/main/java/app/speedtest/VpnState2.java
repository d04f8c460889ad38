package app.speedtest;

import app.logging.MessageFormatter;

import app.analytics.ActionDispatcher;

import app.feedback.ConfigSupplier;

import app.login.callbacks.StartupFactory;

import app.network2.ActionHandler;

import app.holder.MultiActionHandler;

import app.subscription.SortByIndexComparator;

import app.ui.callbacks.TrafficCallback;

import app.boost2.FdBindChecker;

import android.system.OsConstants;

import org.jetbrains.annotations.NotNull;

public final class VpnState2 {
    public static ConfigSupplier logger;
    public static MultiActionHandler sessionManager;
    public static TrafficCallback trafficMonitor;
    public static ActionDispatcher serviceCore;
    public static FdBindChecker tunnelState;
    public static SortByIndexComparator appHandler;
    public static ActionHandler pipeline;
    public static StartupFactory dataStore;

    @NotNull
    public static String protocolName(int protocol) {
        if (protocol == OsConstants.IPPROTO_ICMP) {
            return "ICMP";
        }
        if (protocol == OsConstants.IPPROTO_ICMPV6) {
            return "ICMP6";
        }
        if (protocol == OsConstants.IPPROTO_UDP) {
            return "UDP";
        }
        if (protocol == 10000) {
            return "TR";
        }
        // Any other value is rejected, not given a fallback label.
        throw new IllegalArgumentException(MessageFormatter.appendInt(protocol, "protocol: "));
    }
}
