/*
 * Coroutine body run after a failed VPN connect. It logs the attempted state change, then, for a
 * current state from 1 to 5, logs an error and tells each listener registered in VpnManager that
 * the VPN stopped. create copies the four captured values into each new instance, and invoke runs
 * invokeSuspend at once without suspending.
 */
package app.vpn;

import app.feedback4.AppLogger;

import com.jalvenex.model.VpnError;

import java.util.Iterator;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/* compiled from: VpnManager.kt */
@DebugMetadata(c = "com.jalvevio.vpn.VpnManager$connectedFailed$1", f = "VpnManager.kt", l = {}, m = "invokeSuspend")
public final class ConnectFailed extends SuspendLambda implements Function2<Object, Object, Object> {
    // Name of the state the transition started from; an empty value suppresses the transition log
    // line.
    public final String $fromState;
    public final String $nextState;
    // Numeric state at failure time; only 1 through 5 trigger the stop notification.
    public final int $currentState;
    // Error passed to listeners; when null, a fallback error is built instead.
    public final VpnError $error;

    public ConnectFailed(String str, String str2, int currentState, VpnError vpnError, Continuation<? super ConnectFailed> completion) {
        super(2, (Continuation) completion);
        this.$fromState = str;
        this.$nextState = str2;
        this.$currentState = currentState;
        this.$error = vpnError;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        VpnError vpnError = this.$error;
        return (Continuation<Unit>) (Continuation) new ConnectFailed(this.$fromState, this.$nextState, this.$currentState, vpnError, (Continuation) completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ConnectFailed) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        int i = this.$currentState;
        // Both names must be non-empty, otherwise the transition log is skipped, while the
        // notification below can still happen.
        if (this.$fromState.length() > 0 && this.$nextState.length() > 0) {
            boolean enabled = AppLogger.enabled;
            StringBuilder builder = new StringBuilder("VpnManager ConnectStateChange failed: ");
            builder.append(this.$fromState);
            builder.append(" ==> ");
            builder.append(this.$nextState);
            builder.append(", current state: ");
            builder.append(i);
            AppLogger.Logger.info("VPN", builder.toString());
        }
        // For example, state 3 notifies listeners, while 0 or 6 only logs the transition.
        if (i > 0 && i < 6) {
            VpnError error = this.$error;
            if (error == null) {
                StringBuilder builder2 = new StringBuilder("VpnManager connected failed, fromState[");
                builder2.append(this.$fromState);
                builder2.append("] nextState[");
                builder2.append(this.$nextState);
                builder2.append("], error = ");
                String str2 = "none";
                builder2.append(str2);
                // The fallback uses code 10000 and a message naming both states; its error part
                // always reads none.
                error = new VpnError(10000, builder2.toString());
            }
            boolean enabled2 = AppLogger.enabled;
            StringBuilder builder3 = new StringBuilder();
            builder3.append(error);
            AppLogger.Logger.info("VPN", builder3.toString());
            // All listeners receive the same error object, so each one sees a non-null value.
            Iterator iterator = VpnManager.getListeners().iterator();
            while (iterator.hasNext()) {
                ((VpnListener) iterator.next()).onVpnStopped(error);
            }
        }
        return Unit.INSTANCE;
    }
}
