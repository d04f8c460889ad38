/*
 * Defines a coroutine body that keeps an AccountLimitResponse and, when run, starts an
 * AccountLimitDialogJob for it on GlobalScope. It never suspends and returns Unit right away, so
 * the dialog job runs on its own and the caller does not wait for it.
 */
package app.multipath.ui;

import kotlinx.coroutines.GlobalScope;

import com.jalvevio.network.response.AccountLimitResponse;

import app.ui.text.CoroutineLauncher;
import app.network2.AccountLimitDialogJob;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.jalvevio.activity.MainActivity$startAccountLimitCheck$4", f = "MainActivity.kt", l = {}, m = "invokeSuspend")
public final class AccountLimitDialogCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AccountLimitResponse response;

    public AccountLimitDialogCoroutine(AccountLimitResponse accountLimitResponse, Continuation<? super AccountLimitDialogCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.response = accountLimitResponse;
    }

    @Override
    public final Continuation<Unit> create(Object p, Continuation completion) {
        // Builds a fresh instance that shares the same response but takes the given completion, so
        // each run gets its own continuation.
        return (Continuation<Unit>) (Continuation) new AccountLimitDialogCoroutine(this.response, completion);
    }

    @Override
    public final Object invoke(Object p, Object continuation) {
        // Creates a new instance and runs its body at once with Unit as the resume value; the
        // scope argument is only cast, never read.
        return ((AccountLimitDialogCoroutine) (Object) create((CoroutineScope) p, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object p) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine resumed with a failure, so no job is started after an error.
        ResultKt.throwOnFailure(p);
        // The job is launched on GlobalScope, so cancelling the scope that ran this body does not
        // cancel the job; false is passed through to the job unchanged.
        CoroutineLauncher.launch(GlobalScope.INSTANCE, new AccountLimitDialogJob(this.response, false, null));
        return Unit.INSTANCE;
    }
}
