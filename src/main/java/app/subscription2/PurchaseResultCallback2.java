/*
 * Callback that receives a list of purchases, takes the first purchase or null when the list is
 * empty, and hands it with the stored flag to a purchase recovery coroutine for the owning
 * subscription fragment.
 */
package app.subscription2;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import com.android.billingclient.api.Purchase;

import java.util.List;

import app.boost.core2.MainDispatcher;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class PurchaseResultCallback2 implements Function1 {
    public final SubscriptionFragment owner;
    public final boolean flag;

    public PurchaseResultCallback2(SubscriptionFragment owner, boolean flag) {
        this.owner = owner;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object p1) {
        // An empty list yields null, and that null is still passed on to the recovery.
        Purchase head = (Purchase) CollectionsKt.firstOrNull((List) p1);
        // The recovery touches the page, so it runs on the main thread, and only while the
        // fragment is still added.
        LifecycleCoroutineScope coroutine = LifecycleOwnerKt.getLifecycleScope(owner);
        MainDispatcher.runOnMainThread(() -> {
            if (owner.isAdded()) {
                new RecoverSubscriptionCoroutine.PurchaseRecoveryCoroutine(coroutine, owner, head, flag).run();
            }
        });
        return Unit.INSTANCE;
    }
}
