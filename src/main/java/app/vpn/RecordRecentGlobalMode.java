/*
 * Coroutine body that stores one recent-location row for global mode, holding a fixed id string,
 * the captured proxy id and the current time. The row is inserted through the recentLocationsDao
 * of the shared AppDatabase. create copies $proxyId into a new instance, and invoke runs
 * invokeSuspend directly; there is no suspension point.
 */
package app.vpn;

import com.jalvevio.database.AppDatabase;
import com.jalvevio.model.RecentLocationsInfo;

import kotlin.Lazy;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/* compiled from: VpnRecentManager.kt */
@DebugMetadata(c = "com.jalvevio.vpn.VpnRecentManager$recordRecentGlobalMode$1", f = "VpnRecentManager.kt", l = {}, m = "invokeSuspend")
public final class RecordRecentGlobalMode extends SuspendLambda implements Function2<Object, Object, Object> {
    // Proxy id captured when the coroutine is built and written as the row's second value.
    public final String $proxyId;

    public RecordRecentGlobalMode(String str, Continuation<? super RecordRecentGlobalMode> completion) {
        super(2, (Continuation) completion);
        this.$proxyId = str;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new RecordRecentGlobalMode(this.$proxyId, (Continuation) completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RecordRecentGlobalMode) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Wall-clock time in milliseconds, taken once and stored as the row's timestamp.
        long currentTimeMillis = System.currentTimeMillis();
        // The first argument is the same constant on every call, so all global-mode rows share
        // that first field.
        RecentLocationsInfo info = new RecentLocationsInfo("safeshell_global_mode_tunneling_id", this.$proxyId, currentTimeMillis);
        AppDatabase.Companion.getInstance().recentLocationsDao().insert(info);
        return Unit.INSTANCE;
    }
}
