// Stand-in for Google Play Billing (com.android.billingclient), which the registry does not serve.
// It never reports a purchase of its own: every query answers unpaid (no purchases, no products).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
        String PRODUCT_DETAILS = "fff";
        String BILLING_CONFIG = "ggg";
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public abstract boolean isReady();

    public abstract BillingResult isFeatureSupported(String feature);

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener);

    public abstract void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener listener);

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new StandInClient(listener);
        }
    }

    /** The stand-in client: connected, but no Play Store behind it. */
    static final class StandInClient extends BillingClient {
        private final PurchasesUpdatedListener listener;
        private boolean ready;

        StandInClient(PurchasesUpdatedListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public BillingResult isFeatureSupported(String feature) {
            if (!ready) {
                return BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected.");
            }
            if (FeatureType.BILLING_CONFIG.equals(feature)) {
                return BillingResult.of(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Billing config is not available in the stand-in.");
            }
            return BillingResult.of(BillingResponseCode.OK, "");
        }

        @Override
        public void startConnection(BillingClientStateListener stateListener) {
            ready = true;
            // Setup is reported at once, on the caller's thread, unlike Play Billing, which calls
            // back asynchronously.
            stateListener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK, ""));
        }

        @Override
        public void endConnection() {
            ready = false;
        }

        @Override
        public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
            // This answers OK at once even before startConnection, whereas Play Billing reports
            // SERVICE_DISCONNECTED when not connected.
            responseListener.onQueryPurchasesResponse(BillingResult.of(BillingResponseCode.OK, ""),
                    new ArrayList<>(BillingTestHook.purchases()));
        }

        @Override
        public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
            List<ProductDetails> found = new ArrayList<>();
            for (ProductDetails details : BillingTestHook.products()) {
                if (params.asks(details.getProductId())) {
                    found.add(details);
                }
            }
            responseListener.onProductDetailsResponse(BillingResult.of(BillingResponseCode.OK, ""), found);
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            if (BillingTestHook.products().contains(params.productDetails())) {
                // a product the test handed in: the purchase sheet stays open until the test completes it
                BillingTestHook.flowLaunched(listener, params);
                return BillingResult.of(BillingResponseCode.OK, "");
            }
            BillingResult result = BillingResult.of(BillingResponseCode.BILLING_UNAVAILABLE, "Play Billing is not available in the stand-in.");
            listener.onPurchasesUpdated(result, null);
            return result;
        }

        @Override
        public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener configListener) {
            // This always fails with a null config, whereas Play Billing returns the user's
            // billing country where supported.
            configListener.onBillingConfigResponse(
                    BillingResult.of(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Billing config is not available in the stand-in."), null);
        }
    }
}
