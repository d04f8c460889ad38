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
    /**
     * The builder methods below record nothing and hand back the real builder, so the service's
     * chained calls run through to establish().
     */
    @RealObject VpnService.Builder real;

    @Implementation protected VpnService.Builder addAddress(String address, int prefix) { return real; }
    @Implementation protected VpnService.Builder addRoute(String address, int prefix) { return real; }
    @Implementation protected VpnService.Builder addDnsServer(String address) { return real; }
    @Implementation protected VpnService.Builder setMtu(int mtu) { return real; }
    @Implementation protected VpnService.Builder setSession(String session) { return real; }
    @Implementation protected VpnService.Builder addDisallowedApplication(String packageName) { return real; }

    /**
     * The tun fd is the read end of a new pipe; the write end is not kept. If the pipe cannot be
     * made, the result is null.
     */
    @Implementation protected ParcelFileDescriptor establish() {
        try {
            return ParcelFileDescriptor.createPipe()[0];
        } catch (IOException e) {
            return null;
        }
    }
}
