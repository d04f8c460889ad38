package app.network2;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.boost.core2.MainDispatcher;
import app.bootstrap.AccountLimitClickListener;
import app.bootstrap.AccountLimitDialogs;
import app.dialog.AlertDialogBuilder;

import com.jalvevio.network.response.AccountLimitResponse;

import android.app.Dialog;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Shows the account-limit dialog on the resumed activity: for [response] when given, else (when
 * [fromSaved]) for the reply the VPN process's limit check saved (AppPreferences
 * "show_account_limit_dialog"). A saved reply is cleared only once a screen took it, so a check
 * that ended in the background shows its dialog on the next resume.
 */
public final class AccountLimitDialogJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AccountLimitResponse response;
    public final boolean fromSaved;

    public AccountLimitDialogJob(AccountLimitResponse response, boolean fromSaved, Continuation<? super AccountLimitDialogJob> completion) {
        super(2, (Continuation) completion);
        this.response = response;
        this.fromSaved = fromSaved;
    }

    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new AccountLimitDialogJob(this.response, this.fromSaved, (Continuation) completion);
    }

    public final Object invoke(Object p1, Object p2) {
        return ((AccountLimitDialogJob) (Object) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        AccountLimitResponse rsp = this.response;
        if (rsp == null && this.fromSaved) {
            rsp = AppPreferences.INSTANCE.getAccountLimitDialog();
        }
        if (rsp == null) {
            return Unit.INSTANCE;
        }
        Activity current = AppState.currentActivity;
        if (!(current instanceof FragmentActivity) || current.isFinishing() || current.isDestroyed()) {
            return Unit.INSTANCE;
        }
        if (this.response == null) {
            AppPreferences.INSTANCE.saveAccountLimitDialog(null);
        }
        final FragmentActivity fragmentActivity = (FragmentActivity) current;
        final AccountLimitResponse shown = rsp;
        MainDispatcher.mainHandler.post(() -> show(fragmentActivity, shown));
        return Unit.INSTANCE;
    }

    static void show(FragmentActivity fragmentActivity, AccountLimitResponse response) {
        // Status ten shows the free-time-expired dialog and returns early, unless the shared limit
        // dialog is already showing.
        if (response.isStatusTen()) {
            Dialog dialog = AccountLimitDialogs.sharedClient;
            if (dialog == null || !dialog.isShowing()) {
                FissionHelper.INSTANCE.showFreeTimeExpiredDialog(fragmentActivity, false);
                return;
            }
        }
        if (response.shouldShowDialog()) {
            Dialog dialog2 = AccountLimitDialogs.sharedClient;
            // The shared builder is stored before show(), so a second limit reply does not stack
            // another dialog while this one is visible.
            if (dialog2 == null || !dialog2.isShowing()) {
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(fragmentActivity);
                alertDialogBuilder.setTitle(response.getDialogText() != null ? response.getDialogText() : "");
                alertDialogBuilder.addOption(2131886600, new AccountLimitClickListener(response, fragmentActivity), true);
                AccountLimitDialogs.sharedClient = alertDialogBuilder;
                alertDialogBuilder.show();
            }
        }
    }
}
