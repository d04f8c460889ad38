/*
 * Defines a coroutine body run when the app-selection data observer fires, with the observed
 * Boolean and the SelectAppActivity. When the value is true and the proxy-tunneling table has no
 * rows, it logs that the global-mode app list is empty. It then starts a refresh of bypass info in
 * the activity's lifecycle scope. In every other case it does nothing and returns Unit.
 */
package app.multipath.ui;

import com.jalvevio.activity.SelectAppActivity;
import com.jalvevio.activity.SelectAppRefreshCoroutine;
import com.jalvevio.database.AppDatabase;

import app.ui.text.CoroutineLauncher;
import app.feedback4.AppLogger;
import app.subscription.AppConfig;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.jalvevio.activity.SelectAppActivity$registerDataObserver$2$1", f = "SelectAppActivity.kt", l = {}, m = "invokeSuspend")
public final class SelectAppDataObserverCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // The value the observer delivered; unboxing it in invokeSuspend throws NullPointerException
    // if it is null.
    public final Boolean observedValue;
    public final SelectAppActivity activity;

    public SelectAppDataObserverCoroutine(Boolean bool, SelectAppActivity selectAppActivity, Continuation<? super SelectAppDataObserverCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.observedValue = bool;
        this.activity = selectAppActivity;
    }

    @Override
    public final Continuation<Unit> create(Object p, Continuation completion) {
        // Carries both the value and the activity into the new instance bound to the given
        // completion.
        return (Continuation<Unit>) (Continuation) new SelectAppDataObserverCoroutine(this.observedValue, this.activity, completion);
    }

    @Override
    public final Object invoke(Object p, Object continuation) {
        // Creates a new instance and runs it at once with Unit as the resume value.
        return ((SelectAppDataObserverCoroutine) (Object) create((CoroutineScope) p, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object p) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(p);
        // A false value skips the table check entirely, so the database is read only when the
        // observer reports true.
        if (this.observedValue) {
            AppConfig appConfig = AppConfig.INSTANCE;
            // A count of exactly 0 is the only case that triggers a refresh; any rows at all leave
            // the list as it is.
            if (AppDatabase.Companion.getInstance().proxyTunnelingDao().getCount() == 0) {
                AppLogger.Logger.info("UI", "global mode config page: app list is empty");
                int defaultValue = SelectAppActivity.DEFAULT_VALUE;
                SelectAppActivity activity = this.activity;
                // The refresh runs in the activity's lifecycle scope, so it is cancelled when the
                // activity is destroyed, unlike work started on GlobalScope.
                CoroutineLauncher.launchInScope(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), (scope, cont) -> new SelectAppRefreshCoroutine(activity).refreshBypassInfo((Continuation<? super Unit>) cont));
            }
        }
        return Unit.INSTANCE;
    }
}
