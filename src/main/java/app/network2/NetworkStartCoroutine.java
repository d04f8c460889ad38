package app.network2;

import com.jalvevio.utils.NetworkStateMonitor;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import K8.I_2;
import m8.o_2;
import q8.b_2;
import r8.a_2;
import s8.e_2;
import s8.i_2;

/**
 * Coroutine body that refreshes the monitor's interface addresses once; it never suspends, so it
 * always completes on its first resume.
 */
@e_2(c = "com.jalvevio.utils.NetworkStateMonitor$startMonitor$1", f = "NetworkStateMonitor.kt", l = {}, m = "invokeSuspend")
public final class NetworkStartCoroutine extends i_2 implements Function2 {
    @Override
    public final b_2 create(Object obj, b_2 continuation) {
        return new NetworkStartCoroutine(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((NetworkStartCoroutine) create((I_2) obj, (b_2) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a_2 coroutineSingletons = a_2.COROUTINE_SUSPENDED;
        // Rethrows a failure result passed into the resume before any work runs.
        o_2.b(obj);
        NetworkStateMonitor.updateInterfaceAddresses();
        return Unit.INSTANCE;
    }

    public NetworkStartCoroutine(int i, b_2 continuation) {
        super(i, continuation);
    }
}
