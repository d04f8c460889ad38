// Stand-in for Google Play Billing (com.android.billingclient), which the registry does not serve.
// It never reports a purchase of its own: every query answers unpaid (no purchases, no products).
package com.android.billingclient.api;

public final class BillingResult {
    private int responseCode;
    private String debugMessage = "";

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    static BillingResult of(int code, String message) {
        BillingResult result = new BillingResult();
        result.responseCode = code;
        result.debugMessage = message;
        return result;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private int responseCode;
        private String debugMessage = "";

        private Builder() {
        }

        public Builder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public Builder setDebugMessage(String debugMessage) {
            this.debugMessage = debugMessage;
            return this;
        }

        public BillingResult build() {
            return of(responseCode, debugMessage);
        }
    }
}
