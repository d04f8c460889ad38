/*
 * Schedules heartbeat work on the executor: an encoder that drains the stored heartbeats into one
 * string, and a flush task that stores one new heartbeat. Both tasks lock this controller around
 * the shared EventStore, so a read-and-clear never interleaves with a store.
 */
package app.device;

import L4.q_2;

import android.content.Context;
import android.os.Build;

import java.util.Set;
import java.util.concurrent.Executor;

public final class HeartBeatController implements HeartBeatTaskSource, VpnStateHandler {

    public final z5.o_2 storageProvider;
    public final J5.a_2<Q5.f_2> infoProvider;
    public final Context context;
    public final Set<AppModeFragment> sources;
    public final Executor executor;

    public HeartBeatController(Context context, String name, Set<AppModeFragment> sources, J5.a_2<Q5.f_2> infoProvider, Executor executor) {
        // StorageFactory's two-argument (context, name) constructor makes it build an EventStore
        // from this context and name.
        z5.o_2 lazyStorage = new z5.o_2<>(new StorageFactory(context, name));
        this.storageProvider = lazyStorage;
        this.sources = sources;
        this.executor = executor;
        this.infoProvider = infoProvider;
        this.context = context;
    }

    @Override
    public final q_2 getHeartBeatTask() {
        // From SDK 24 on, a false O.n_2.a(context) returns L4.g_2.d("") and no encoder is
        // submitted; below SDK 24 this check is skipped.
        if (Build.VERSION.SDK_INT >= 24 ? !O.n_2.a(this.context) : false) {
            return L4.g_2.d("");
        }
        HeartBeatEncoder heartBeatEncoder = new HeartBeatEncoder(0, this);
        return L4.g_2.c(this.executor, heartBeatEncoder);
    }

    public final void flushHeartBeats() {
        // No flush task is submitted when sources is empty or when the same SDK check as in
        // getHeartBeatTask fails.
        if (this.sources.size() <= 0) {
            L4.g_2.d((Object) null);
        } else if (Build.VERSION.SDK_INT >= 24 ? !O.n_2.a(this.context) : false) {
            L4.g_2.d((Object) null);
        } else {
            HeartBeatFlushTask heartBeatFlushTask = new HeartBeatFlushTask(0, this);
            L4.g_2.c(this.executor, heartBeatFlushTask);
        }
    }

    public HeartBeatController() {
        throw null;
    }
}
