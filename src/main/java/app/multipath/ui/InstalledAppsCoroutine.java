/*
 * Defines a coroutine body that reloads the installed-app list through AppManager and then clears
 * the AppSettings refresh flag. It does not suspend, and it returns Unit once both steps are done.
 */
package app.multipath.ui;

import com.jalvevio.utils.AppManager;

import app.subscription.AppSettings;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.jalvevio.activity.MainActivity$getInstalledApps$1", f = "MainActivity.kt", l = {}, m = "invokeSuspend")
public final class InstalledAppsCoroutine extends SuspendLambda implements Function2 {

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Uses the two-argument constructor with arity 2 to match the Function2 contract; the
        // first argument is not kept.
        return (Continuation<Unit>) (Continuation) new InstalledAppsCoroutine(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        // Creates a new instance and runs it at once with Unit as the resume value.
        return ((InstalledAppsCoroutine) (Object) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        AppManager appManager = AppManager.instance;
        AppManager.loadInstalledApps();
        // The flag is cleared only after loadInstalledApps returns, so if loading throws, the flag
        // is left as it was.
        AppSettings.setNeedRefresh(false);
        return Unit.INSTANCE;
    }

    public InstalledAppsCoroutine() {
        super(0);
        throw null;
    }

    public InstalledAppsCoroutine(int arity, Continuation continuation) {
        super(arity, continuation);
    }
}
