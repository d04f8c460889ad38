/*
 * Wraps a route table that lives in native code behind a long handle. The constructor serializes a
 * protobuf route list and hands it to init; addRoute sends one serialized route, and lookups pass
 * an address and mask as strings. Each public operation after construction locks on the shared
 * lock object and checks released before the handle. close frees the native table and sets
 * released, after which adds do nothing and lookups return false.
 */
package com.ps.routetable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;


public class NativeRouteTable {
    /**
     * Minus one means there is no native table: it holds before init returns and after close, and
     * it makes operations throw IllegalAccessException.
     */
    public volatile long nativeHandle = -1;
    public volatile boolean released = false;
    public final Object lock = new Object();

    static {
        System.loadLibrary("RouteTable");
    }

    public NativeRouteTable(@NonNull DSL$RouteInfoList routeInfoList) {
        // No lock here; the handle is published through the volatile field.
        nativeHandle = init(routeInfoList.toByteArray());
    }

    public static DSL$RouteInfo createRouteInfo(@NonNull String ip, @NonNull String mask) {
        // Each builder setter goes through copyOnWrite first so the builder never edits the shared
        // default instance.
        return DSL$RouteInfo.newBuilder().setIp(ip).setMask(mask).build();
    }

    public final void addRoute(DSL$RouteInfo route) throws IllegalAccessException {
        synchronized (lock) {
            if (released) {
                // avoid use after close
                return;
            }
            if (nativeHandle == -1) {
                throw new IllegalAccessException("Please initialize first");
            }
            insertRoutes(nativeHandle, route.toByteArray());
        }
    }

    public final boolean lookupIp(String ip) throws IllegalAccessException {
        synchronized (lock) {
            if (released) {
                // avoid use after close
                return false;
            }
            if (nativeHandle == -1) {
                throw new IllegalAccessException("Please initialize first");
            }
            // Same as lookupRoute, with the mask fixed to all ones.
            return lookup(nativeHandle, ip, "255.255.255.255");
        }
    }

    public final boolean lookupRoute(String ip, String mask) throws IllegalAccessException {
        synchronized (lock) {
            if (released) {
                // avoid use after close
                return false;
            }
            if (nativeHandle == -1) {
                throw new IllegalAccessException("Please initialize first");
            }
            return lookup(nativeHandle, ip, mask);
        }
    }

    public final void close() {
        synchronized (lock) {
            if (nativeHandle != -1) {
                release(nativeHandle);
                // Resetting the handle makes a later close, such as the one from finalize, skip a
                // second release.
                nativeHandle = -1;
            }
            released = true;
        }
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
        // Acts as a fallback when close was never called.
        close();
    }

    @Keep
    private native long init(byte[] byteArray);

    @Keep
    private native void insertRoutes(long handle, byte[] byteArray);

    @Keep
    private native boolean lookup(long handle, String ip4addrStr, String mask);

    @Keep
    private native void release(long handle);

}
