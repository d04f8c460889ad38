/*
 * Coroutine body that refreshes NetworkStateMonitor's interface addresses once without suspending.
 * create builds a fresh instance for each continuation, and invoke runs it with Unit.
 */
package app.network2;

import com.jalvevio.utils.NetworkStateMonitor;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "com.jalvevio.utils.NetworkStateMonitor$startMonitor$1", f = "NetworkStateMonitor.kt", l = {}, m = "invokeSuspend")
public final class NetworkStartCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new NetworkStartCoroutine(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((NetworkStartCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows any failure passed in as the resume value before the refresh runs.
        ResultKt.throwOnFailure(obj);
        NetworkStateMonitor.INSTANCE.updateInterfaceAddresses();
        return Unit.INSTANCE;
    }

    // The arity 2 used by create matches invoke's scope and continuation arguments.
    public NetworkStartCoroutine(int i, Continuation continuation) {
        super(i, continuation);
    }
}
