/*
 * Coroutine body that shows a toast and records it in ToastHelper's shared currentToast, so each
 * call replaces the one before it; it then passes the text to ToastHelper's optional
 * onErrorCallback. create copies the captured context, text and flags into a new instance bound to
 * the given continuation, and invoke runs that copy at once. The body never suspends and finishes
 * with Unit.
 */
package app.ui.callbacks;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.httpdns2.ActionDispatcher;

import android.content.Context;
import android.widget.Toast;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

@DebugMetadata(c = "com.jalvevio.widget.ToastHelper$display$1", f = "ToastHelper.kt", l = {}, m = "invokeSuspend")
public final class InfoDialogRequest extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean $centerGravity;
    public final Context $context;
    public final boolean $longDuration;
    public final String $text;

    public InfoDialogRequest(Context context, String text, boolean longDuration, boolean centerGravity, Continuation<? super InfoDialogRequest> continuation) {
        super(2, (Continuation) continuation);
        this.$context = context;
        this.$text = text;
        this.$longDuration = longDuration;
        this.$centerGravity = centerGravity;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // The scope argument is not kept; only the captured values and the continuation carry over
        // to the new instance.
        return (Continuation<Unit>) (Continuation) new InfoDialogRequest(this.$context, this.$text, this.$longDuration, this.$centerGravity, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((InfoDialogRequest) (Object) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resume value holds a failure, before any toast is made.
        ResultKt.throwOnFailure(obj);
        Context context = this.$context;
        boolean centerGravity = this.$centerGravity;
        String text = this.$text;
        Toast toast = ToastHelper.makeToast(context, text, this.$longDuration, false, centerGravity);
        // Only one toast is shown at a time; the previous one is cancelled.
        Toast previous = ToastHelper.currentToast;
        if (previous != null) {
            previous.cancel();
        }
        // Storing the toast before show lets the next call cancel this toast.
        ToastHelper.currentToast = toast;
        toast.show();
        // Called after show, and only when a listener is set; the listener receives the raw text.
        ActionDispatcher listener = ToastHelper.onErrorCallback;
        if (listener != null) {
            listener.invoke(text);
        }
        return Unit.INSTANCE;
    }
}
