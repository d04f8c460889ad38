/*
 * Coroutine body that deletes every VPN history row through the vpnHistoryDao of the shared
 * AppDatabase instance. invoke builds a fresh copy with create and runs invokeSuspend at once.
 * invokeSuspend has no suspension point, so the deletion runs in one pass on whichever thread runs
 * the coroutine.
 */
package app.vpn;

import com.jalvevio.database.AppDatabase;

import kotlin.Lazy;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/* compiled from: VpnHistoryManager.kt */
@DebugMetadata(c = "com.jalvevio.vpn.VpnHistoryManager$cleanAllVpnHistory$1", f = "VpnHistoryManager.kt", l = {}, m = "invokeSuspend")
public final class CleanAllVpnHistory extends SuspendLambda implements Function2<Object, Object, Object> {

    public CleanAllVpnHistory(int arity, Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows the failure if the resumed result carries one, before the database is touched.
        ResultKt.throwOnFailure(obj);
        AppDatabase.Companion.getInstance().vpnHistoryDao().deleteAll();
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        // Arity 2 matches the scope and continuation arguments that invoke receives.
        return (Continuation<Unit>) (Continuation) new CleanAllVpnHistory(2, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CleanAllVpnHistory) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    // Unused constructor; always throws.
    public CleanAllVpnHistory() {
        super(0);
        throw null;
    }
}
