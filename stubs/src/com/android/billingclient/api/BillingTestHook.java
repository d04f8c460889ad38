// Stand-in for Google Play Billing (com.android.billingclient), which the registry does not serve.
// It never reports a purchase of its own: every query answers unpaid (no purchases, no products).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Test hook only: the app never calls it, so the app itself never sees a purchase. */
public final class BillingTestHook {
    private static final List<Purchase> PURCHASES = new ArrayList<>();

    private BillingTestHook() {
    }

    /** For tests: the purchases that queryPurchasesAsync answers from now on. */
    public static synchronized void setPurchasesForTest(List<Purchase> purchases) {
        PURCHASES.clear();
        if (purchases != null) {
            PURCHASES.addAll(purchases);
        }
    }

    static synchronized List<Purchase> purchases() {
        return Collections.unmodifiableList(new ArrayList<>(PURCHASES));
    }
}
