/*
 * Coroutine body that ends a failed purchase on the subscription page. It clears the fragment's
 * loading state and, when the fragment still has a context, shows a message dialog with the
 * purchase error title and the order error message. create builds a new instance bound to the same
 * fragment, and invoke runs create then invokeSuspend, finishing in one step without suspending.
 */
package app.subscription2;

import android.content.Context;

import com.jalvevio.R;

import app.dialog.MessageDialog;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.jalvevio.fragment.SubscriptionFragment$terminatePurchase$1", f = "SubscriptionFragment.kt", l = {}, m = "invokeSuspend")
public final class TerminatePurchaseSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SubscriptionFragment owner;

    public TerminatePurchaseSuspend(SubscriptionFragment owner, Continuation<? super TerminatePurchaseSuspend> completion) {
        super(2, (Continuation) completion);
        this.owner = owner;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new TerminatePurchaseSuspend(owner, (Continuation) completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((TerminatePurchaseSuspend) (Object) create((CoroutineScope) p1, (Continuation<? super Unit>) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown before the page is touched.
        ResultKt.throwOnFailure(result);
        SubscriptionFragment fragment = owner;
        // Loading is cleared before the context check, so it happens even when no dialog can be
        // shown.
        fragment.setLoading(false);
        Context context = fragment.getContext();
        // A null context, as for a detached fragment, skips the dialog.
        if (context != null) {
            MessageDialog builder = new MessageDialog(context);
            builder.setTitle(R.string.iap_error_title);
            builder.setMessage(R.string.iap_error_message_order);
            builder.show();
        }
        return Unit.INSTANCE;
    }
}
