/*
 * Coroutine body that prunes VPN history: it loads every row, picks the stale ones, collects their
 * ids and deletes them in one deleteByIds call. invoke creates a fresh instance and runs
 * invokeSuspend directly, and nothing in it suspends.
 */
package app.vpn;

import app.model.VpnHistoryInfo;

import com.jalvevio.database.AppDatabase;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/* compiled from: VpnHistoryManager.kt */
@DebugMetadata(c = "com.jalvevio.vpn.VpnHistoryManager$cleanVpnHistory$1", f = "VpnHistoryManager.kt", l = {}, m = "invokeSuspend")
public final class CleanVpnHistory extends SuspendLambda implements Function2<Object, Object, Object> {

    public CleanVpnHistory(int arity, Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        List<VpnHistoryInfo> history = AppDatabase.Companion.getInstance().vpnHistoryDao().getAll();
        // Entries older than a week, or never ended, are removed.
        ArrayList<VpnHistoryInfo> expired = new ArrayList<>();
        for (VpnHistoryInfo vpnHistoryInfo : history) {
            // 604800000 ms is 7 × 24 × 3600 × 1000. A session started eight days ago gives a
            // difference near 691200000 and is removed, while an end time of 0 removes a row of
            // any age. The clock is read anew for each row.
            if (System.currentTimeMillis() - vpnHistoryInfo.getStartTime() > 604800000 || vpnHistoryInfo.getEndTime() == 0) {
                expired.add(vpnHistoryInfo);
            }
        }
        // Sized to the number of expired rows, since collectionSizeOrDefault returns a
        // collection's size.
        ArrayList<Integer> expiredIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(expired, 10));
        for (VpnHistoryInfo info : expired) {
            expiredIds.add(info.getId());
        }
        // With nothing stale, the delete call is skipped entirely.
        if (!expiredIds.isEmpty()) {
            AppDatabase.Companion.getInstance().vpnHistoryDao().deleteByIds(expiredIds);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        // Arity 2 fits the scope and continuation arguments of invoke.
        return (Continuation<Unit>) (Continuation) new CleanVpnHistory(2, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CleanVpnHistory) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    // Unused constructor; always throws.
    public CleanVpnHistory() {
        super(0);
        throw null;
    }
}
