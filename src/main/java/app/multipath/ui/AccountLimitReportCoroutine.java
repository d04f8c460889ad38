/*
 * Defines a coroutine body that reacts to an account-limit response in two steps. First it stops
 * the VPN with a VpnError that carries the code 10004 and the response serialized to JSON. Then it
 * starts an AccountLimitDialogJob for the same response on GlobalScope. It never suspends and
 * returns Unit once both calls have returned.
 */
package app.multipath.ui;

import kotlinx.coroutines.GlobalScope;

import com.jalvenex.model.VpnError;
import com.jalvenex.util.GsonUtils;
import com.jalvevio.network.response.AccountLimitResponse;

import app.ui.text.CoroutineLauncher;
import app.network2.AccountLimitDialogJob;
import app.vpn.VpnManager;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.jalvevio.activity.MainActivity$startAccountLimitCheck$3", f = "MainActivity.kt", l = {}, m = "invokeSuspend")
public final class AccountLimitReportCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AccountLimitResponse response;

    public AccountLimitReportCoroutine(AccountLimitResponse accountLimitResponse, Continuation<? super AccountLimitReportCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.response = accountLimitResponse;
    }

    @Override
    public final Continuation<Unit> create(Object p, Continuation completion) {
        // Copies the response into a new instance bound to the given completion.
        return (Continuation<Unit>) (Continuation) new AccountLimitReportCoroutine(this.response, completion);
    }

    @Override
    public final Object invoke(Object p, Object continuation) {
        // Creates a new instance and runs its body at once with Unit as the resume value.
        return ((AccountLimitReportCoroutine) (Object) create((CoroutineScope) p, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object p) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume throws here, before the VPN is touched.
        ResultKt.throwOnFailure(p);
        // The VPN is stopped before the dialog job is launched, and the error text is the whole
        // response as JSON rather than a single field.
        VpnManager.INSTANCE.stopVpn(new VpnError(10004, GsonUtils.INSTANCE.toJson2(this.response)));
        CoroutineLauncher.launch(GlobalScope.INSTANCE, new AccountLimitDialogJob(this.response, false, null));
        return Unit.INSTANCE;
    }
}
