// Stand-in for Google Play Billing (com.android.billingclient), which the registry does not serve.
// It never reports a purchase of its own: every query answers unpaid (no purchases, no products).
package com.android.billingclient.api;

public final class BillingConfig {
    private final String countryCode;

    BillingConfig(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
