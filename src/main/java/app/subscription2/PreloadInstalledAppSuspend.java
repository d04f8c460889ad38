/*
 * Coroutine body that has AppManager load the installed-app list and completes with Unit without
 * ever suspending. create builds a fresh instance bound to the given continuation, and invoke runs
 * create and then invokeSuspend, so the whole body runs in a single step.
 */
package app.subscription2;

import com.jalvevio.utils.AppManager;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.jalvevio.fragment.GuideFragmentStartup$preloadInstalledApp$1", f = "GuideFragmentStartup.kt", l = {}, m = "invokeSuspend")
public final class PreloadInstalledAppSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // The incoming value is ignored; only the completion is carried over to the new instance.
        return (Continuation<Unit>) (Continuation) new PreloadInstalledAppSuspend(2, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((PreloadInstalledAppSuspend) (Object) create((CoroutineScope) p1, (Continuation<? super Unit>) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure passed in as the resume result is rethrown before any work is done.
        ResultKt.throwOnFailure(result);
        AppManager appManager = AppManager.INSTANCE;
        appManager.loadInstalledApps();
        return Unit.INSTANCE;
    }

    // Not meant to be used; always fails.
    public PreloadInstalledAppSuspend() {
        super(0);
        throw null;
    }

    // An arity of 2 matches the (scope, continuation) shape that create uses.
    public PreloadInstalledAppSuspend(int arity, Continuation completion) {
        super(arity, completion);
    }
}
