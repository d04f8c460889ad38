package com.jalvenex.core;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import java.io.IOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** The system side of VpnService.Builder for tests: establish() hands out one end of a pipe as the tun fd. */
@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
    @RealObject VpnService.Builder real;
    /** When set, establish() first counts down [entered] and waits for [gate] (a stop arriving mid-start). */
    static volatile java.util.concurrent.CountDownLatch entered, gate;

    @Implementation protected VpnService.Builder addAddress(String address, int prefix) { return real; }
    @Implementation protected VpnService.Builder addRoute(String address, int prefix) { return real; }
    @Implementation protected VpnService.Builder addDnsServer(String address) { return real; }
    @Implementation protected VpnService.Builder setMtu(int mtu) { return real; }
    @Implementation protected VpnService.Builder setSession(String session) { return real; }
    @Implementation protected VpnService.Builder addDisallowedApplication(String packageName) { return real; }

    @Implementation protected ParcelFileDescriptor establish() {
        try {
            if (gate != null) {
                entered.countDown();
                gate.await();
            }
            return ParcelFileDescriptor.createPipe()[0];
        } catch (IOException | InterruptedException e) {
            return null;
        }
    }
}
