/*
 * Runs on the sign-in screen after a Google sign-in reports failure. It hides the loading
 * indicator. When an error occurred that was not a cancellation, it prepares and shows the
 * switch-account dialog with the Google login info. In every other case it shows the generic
 * sign-in error. The dialog step runs at once unless the fragment manager has already saved state,
 * in which case it is stored in the activity's pendingLoginAction.
 */
package com.jalvevio.activity;

import com.jalvevio.login.ThirdPartyLoginInfo;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.jalvevio.activity.SignInActivity$googleSignIn$1$onFailed$1", f = "SignInActivity.kt", l = {}, m = "invokeSuspend")
public final class GoogleSignInFailedAction extends SuspendLambda implements Function2<Object, Object, Object> {
    // Values captured when the failure callback fires; create copies all of them into each new
    // instance.
    public final SignInActivity this$0;
    public final boolean $hasError;
    public final boolean $cancelled;
    public final ThirdPartyLoginInfo $loginInfo;

    public GoogleSignInFailedAction(SignInActivity signInActivity, boolean z, boolean z2, ThirdPartyLoginInfo thirdPartyLoginInfo, Continuation<? super GoogleSignInFailedAction> continuation) {
        super(2, (Continuation) continuation);
        this.this$0 = signInActivity;
        this.$hasError = z;
        this.$cancelled = z2;
        this.$loginInfo = thirdPartyLoginInfo;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new GoogleSignInFailedAction(this.this$0, this.$hasError, this.$cancelled, this.$loginInfo, (Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object continuation) {
        return ((GoogleSignInFailedAction) (Object) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Loading is hidden on both paths before either outcome is shown.
        this.this$0.showLoading(false);
        // A cancelled sign-in, or a failure without an error, takes the else branch and shows the
        // sign-in error instead of the dialog.
        if (this.$hasError && !this.$cancelled) {
            // The switch-account state for the Google login; applied now or in onResume.
            final SignInActivity activity = this.this$0;
            final ThirdPartyLoginInfo loginInfo = this.$loginInfo;
            // The type and info are set before the dialog is shown, in the same order whether the
            // runnable runs now or later.
            Runnable runnable = () -> {
                activity.setSwitchAccountLoginType("google");
                activity.setSwitchAccountInfo(loginInfo);
                activity.showSwitchAccountDialog();
            };
            // Run later when the state is already saved
            if (this.this$0.getSupportFragmentManager().isStateSaved()) {
                // Only one action is kept, so a second deferred failure replaces the first.
                this.this$0.pendingLoginAction = runnable;
            } else {
                runnable.run();
            }
        } else {
            this.this$0.showSignInError();
        }
        return Unit.INSTANCE;
    }
}
