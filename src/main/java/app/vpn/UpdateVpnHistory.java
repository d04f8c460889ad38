/*
 * Coroutine body that stamps the end time on the most recent VPN history row. It logs a debug
 * line, fetches the latest entry, sets its end time to now and writes it back. invoke creates a
 * fresh instance through create and runs invokeSuspend directly, with no suspension point.
 */
package app.vpn;

import app.boost.core2.BoostTaskFactory;
import app.model.VpnHistoryInfo;

import com.jalvevio.database.AppDatabase;

import android.database.sqlite.SQLiteDatabaseLockedException;

import kotlin.Lazy;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.jalvevio.vpn.VpnHistoryManager$updateVpnHistory$1", f = "VpnHistoryManager.kt", l = {}, m = "invokeSuspend")
public final class UpdateVpnHistory extends SuspendLambda implements Function2<Object, Object, Object> {

    public UpdateVpnHistory(int arity, Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new UpdateVpnHistory(2, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((UpdateVpnHistory) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(object);
        BoostTaskFactory.logDebug("[VPN] update vpn history");
        // Only SQLiteDatabaseLockedException is caught and logged; any other exception propagates
        // out of the coroutine.
        try {
            VpnHistoryInfo info = AppDatabase.Companion.getInstance().vpnHistoryDao().getLatest();
            // No row is updated when getLatest returns null.
            if (info != null) {
                // A nonzero end time here also exempts the row from the never-ended rule in
                // CleanVpnHistory, though the week-old rule still applies.
                info.setEndTime(System.currentTimeMillis());
                AppDatabase.Companion.getInstance().vpnHistoryDao().update(info);
            }
        } catch (SQLiteDatabaseLockedException e) {
            BoostTaskFactory.logDebug("[VPN] update vpn history failed " + e);
        }
        return Unit.INSTANCE;
    }

    // Unused constructor; always throws.
    public UpdateVpnHistory() {
        super(0);
        throw null;
    }
}
