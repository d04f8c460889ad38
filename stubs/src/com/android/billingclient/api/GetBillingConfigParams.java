// Stand-in for Google Play Billing (com.android.billingclient), which the registry does not serve.
// It never reports a purchase of its own: every query answers unpaid (no purchases, no products).
package com.android.billingclient.api;

public final class GetBillingConfigParams {
    private GetBillingConfigParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        public GetBillingConfigParams build() {
            return new GetBillingConfigParams();
        }
    }
}
