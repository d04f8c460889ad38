/*
 * Holds static function hooks and maps protocol numbers to short labels for messages.
 */
package app.speedtest;

import app.logging.MessageFormatter;

import java.io.FileDescriptor;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.functions.Function2;

import network.NetworkType2;

import android.system.OsConstants;

import org.jetbrains.annotations.NotNull;

public final class VpnState2 {
    // The speedometer's hooks, set by DeviceNetworkHelper.enableSpeedometer.
    public static Function0<Boolean> logger;
    /**
     * Each hook is null until assigned, so callers must check before invoking it.
     */
    public static Function1<Object, Boolean> sessionManager;
    public static Function1<NetworkType2, Boolean> trafficMonitor;
    public static Function1<FileDescriptor, Boolean> serviceCore;
    public static Function2<NetworkType2, FileDescriptor, Boolean> tunnelState;
    public static Function0<String> getNetworkType;
    public static Function1<NetworkType2, Boolean> pipeline;
    public static Function0<Boolean> dataStore;

    @NotNull
    public static String protocolName(int protocol) {
        // Compares against the platform's OsConstants values rather than fixed numbers; 10000 is
        // handled separately and maps to TR.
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
        // Any other value throws, with a message built from "protocol: " and the number.
        throw new IllegalArgumentException(MessageFormatter.appendInt(protocol, "protocol: "));
    }
}
