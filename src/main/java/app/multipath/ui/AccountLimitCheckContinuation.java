/*
 * Holds the suspended state of MainActivity.startAccountLimitCheck between resumptions: label
 * marks where the method resumes, result holds the value it resumes with, and activity is the
 * receiver passed back in.
 */
package app.multipath.ui;

import com.jalvevio.activity.MainActivity;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import org.jetbrains.annotations.NotNull;

@DebugMetadata(c = "com.jalvevio.activity.MainActivity", f = "MainActivity.kt", l = {866, 874, 879}, m = "startAccountLimitCheck")
public final class AccountLimitCheckContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final MainActivity activity;

    public AccountLimitCheckContinuation(MainActivity mainActivity, ContinuationImpl continuation) {
        super(continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Object invokeSuspend(@NotNull Object obj) {
        this.result = obj;
        // The sign bit of label is set before re-entry, and the method gets this same object back,
        // so the stored label and result stay with it.
        this.label |= Integer.MIN_VALUE;
        return MainActivity.startAccountLimitCheck(this.activity, this);
    }
}
