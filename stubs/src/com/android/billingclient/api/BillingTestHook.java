// Stand-in for Google Play Billing (com.android.billingclient), which the registry does not serve.
// It never reports a purchase of its own: every query answers unpaid (no purchases, no products).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Test hook only: the app never calls it, so the app itself never sees a purchase. */
public final class BillingTestHook {
    private static final List<Purchase> PURCHASES = new ArrayList<>();
    private static final List<ProductDetails> PRODUCTS = new ArrayList<>();
    private static PurchasesUpdatedListener flowListener;
    private static BillingFlowParams flowParams;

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

    /** For tests: the subscriptions (as the Play Console holds them) that queryProductDetailsAsync answers from now on. */
    public static synchronized void setProductDetailsForTest(List<ProductDetails> products) {
        PRODUCTS.clear();
        if (products != null) {
            PRODUCTS.addAll(products);
        }
    }

    /** For tests: a subscription product with its base plans (no offers). */
    public static ProductDetails subscriptionForTest(String productId, ProductDetails.SubscriptionOfferDetails... basePlans) {
        return new ProductDetails(productId, BillingClient.ProductType.SUBS, productId, productId, "", Arrays.asList(basePlans));
    }

    /** For tests: a base plan of one recurring price, e.g. ("vip_monthly", "$4.99", 4990000, "USD", "P1M"). */
    public static ProductDetails.SubscriptionOfferDetails basePlanForTest(String basePlanId, String formattedPrice,
                                                                          long priceMicros, String currency, String period) {
        ProductDetails.PricingPhase phase = new ProductDetails.PricingPhase(formattedPrice, priceMicros, currency, period, 0, 1);
        return new ProductDetails.SubscriptionOfferDetails(basePlanId, null, "offer-token-" + basePlanId,
                new ArrayList<>(), new ProductDetails.PricingPhases(Collections.singletonList(phase)));
    }

    /**
     * For tests: the user completes the open purchase sheet; Play reports the new (not yet acknowledged)
     * purchase with the flow's account and profile ids. Returns false when no purchase sheet is open.
     */
    public static boolean completePurchaseForTest(String purchaseToken) {
        PurchasesUpdatedListener listener;
        Purchase purchase;
        synchronized (BillingTestHook.class) {
            if (flowListener == null) {
                return false;
            }
            listener = flowListener;
            try {
                purchase = new Purchase(new JSONObject()
                        .put("orderId", "GPA.test-" + purchaseToken)
                        .put("productId", flowParams.productDetails().getProductId())
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 0)
                        .put("purchaseToken", purchaseToken)
                        .put("obfuscatedAccountId", flowParams.obfuscatedAccountId())
                        .put("obfuscatedProfileId", flowParams.obfuscatedProfileId())
                        .put("acknowledged", false)
                        .put("autoRenewing", true).toString(), "");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            PURCHASES.add(purchase);
            flowListener = null;
            flowParams = null;
        }
        listener.onPurchasesUpdated(BillingResult.of(BillingClient.BillingResponseCode.OK, ""),
                new ArrayList<>(Collections.singletonList(purchase)));
        return true;
    }

    /** For tests: Play ends the open purchase sheet with this error response (e.g. 6, ERROR). False when no sheet is open. */
    public static boolean failPurchaseForTest(int responseCode) {
        PurchasesUpdatedListener listener;
        synchronized (BillingTestHook.class) {
            listener = flowListener;
            flowListener = null;
            flowParams = null;
        }
        if (listener == null) {
            return false;
        }
        listener.onPurchasesUpdated(BillingResult.of(responseCode, "Error processing purchase"), null);
        return true;
    }

    /** For tests: Play now holds the purchase of this token acknowledged (as after the backend acknowledged it). */
    public static synchronized void acknowledgePurchaseForTest(String purchaseToken) throws JSONException {
        for (int i = 0; i < PURCHASES.size(); i++) {
            Purchase p = PURCHASES.get(i);
            if (purchaseToken.equals(p.getPurchaseToken())) {
                PURCHASES.set(i, new Purchase(new JSONObject(p.getOriginalJson()).put("acknowledged", true).toString(), p.getSignature()));
            }
        }
    }

    static synchronized List<ProductDetails> products() {
        return new ArrayList<>(PRODUCTS);
    }

    static synchronized void flowLaunched(PurchasesUpdatedListener listener, BillingFlowParams params) {
        flowListener = listener;
        flowParams = params;
    }
}
