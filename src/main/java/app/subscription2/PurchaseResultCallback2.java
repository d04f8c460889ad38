package app.subscription2;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import com.android.billingclient.api.Purchase;

import java.util.List;

import app.ui.text.CoroutineLauncher;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * This receives the purchase list and hands only its first entry to a recovery coroutine in the
 * owner's lifecycle scope.
 */
public final class PurchaseResultCallback2 implements Function1 {
    public final SubscriptionFragment owner;
    public final boolean flag;

    public PurchaseResultCallback2(SubscriptionFragment owner, boolean flag) {
        this.owner = owner;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object p1) {
        // An empty list gives a null purchase, and the coroutine is still launched with it.
        Purchase head = (Purchase) CollectionsKt.firstOrNull((List) p1);
        // Tying it to the fragment's lifecycle cancels the recovery if the fragment is destroyed.
        LifecycleCoroutineScope coroutine = LifecycleOwnerKt.getLifecycleScope(owner);
        CoroutineLauncher.launch(coroutine, new PurchaseRecoveryCoroutine(owner, head, flag, null));
        return Unit.INSTANCE;
    }
}
