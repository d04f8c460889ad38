/*
 * Coroutine body that saves one captured proxy line as the generic proxy line in AppPreferences
 * and completes with Unit without suspending. create copies the captured line into a new instance
 * for the given continuation, and invoke runs create then invokeSuspend, so each launch works on
 * its own instance holding the same line.
 */
package app.subscription2;

import com.jalvevio.model.ProxyLine;

import app.network2.AppPreferences;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.jalvevio.fragment.GlobalModeConfigEntranceFragment$initRecentLocationUI$1$1", f = "GlobalModeConfigEntranceFragment.kt", l = {}, m = "invokeSuspend")
public final class RecentLocationSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ProxyLine line;

    public RecentLocationSuspend(ProxyLine line, Continuation<? super RecentLocationSuspend> completion) {
        super(2, (Continuation) completion);
        this.line = line;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // The incoming value is ignored; the line comes from this instance, not from the argument.
        return (Continuation<Unit>) (Continuation) new RecentLocationSuspend(line, (Continuation) completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((RecentLocationSuspend) (Object) create((CoroutineScope) p1, (Continuation<? super Unit>) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown before the preference is written.
        ResultKt.throwOnFailure(result);
        AppPreferences.saveGenericProxyLine(line);
        return Unit.INSTANCE;
    }
}
