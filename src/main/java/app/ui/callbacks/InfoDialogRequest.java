package app.ui.callbacks;

import app.httpdns2.ActionDispatcher;

import android.content.Context;
import android.widget.Toast;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import m8.o_2;

@s8.e_2(c = "com.jalvevio.widget.ToastHelper$display$1", f = "ToastHelper.kt", l = {}, m = "invokeSuspend")
public final class InfoDialogRequest extends s8.i_2 implements Function2 {
    public final boolean $centerGravity;
    public final Context $context;
    public final boolean $longDuration;
    public final String $text;

    public InfoDialogRequest(Context context, String text, boolean longDuration, boolean centerGravity, q8.b_2<? super InfoDialogRequest> continuation) {
        super(2, (q8.b_2) continuation);
        this.$context = context;
        this.$text = text;
        this.$longDuration = longDuration;
        this.$centerGravity = centerGravity;
    }

    @Override
    public final q8.b_2<Unit> create(Object obj, q8.b_2<?> continuation) {
        // Each invocation gets a fresh instance that carries the same captured arguments.
        return (q8.b_2<Unit>) (q8.b_2) new InfoDialogRequest(this.$context, this.$text, this.$longDuration, this.$centerGravity, (q8.b_2) continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((InfoDialogRequest) create(coroutineScope, (q8.b_2) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        r8.a_2 coroutineSingletons = r8.a_2.COROUTINE_SUSPENDED;
        o_2.b(obj);
        Context context = this.$context;
        boolean centerGravity = this.$centerGravity;
        String text = this.$text;
        Toast toast = ToastHelper.createToast(context, text, this.$longDuration, false, centerGravity);
        // Only one toast is shown at a time; the previous one is cancelled.
        Toast previous = ToastHelper.currentToast;
        if (previous != null) {
            previous.cancel();
        }
        // The reference is replaced before show, so the next request cancels this toast.
        ToastHelper.currentToast = toast;
        toast.show();
        ActionDispatcher listener = ToastHelper.toastListener;
        // The listener is optional. It receives the same text after the toast is shown.
        if (listener != null) {
            listener.invoke(text);
        }
        return Unit.INSTANCE;
    }
}
