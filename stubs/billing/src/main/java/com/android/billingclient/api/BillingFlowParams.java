/*
 * Stand-in for the Google Play Billing library 1.x (com.android.billingclient:billing), which
 * Maven Central does not serve. It never talks to Play: it always answers "unpaid".
 */
package com.android.billingclient.api;

import java.util.ArrayList;

public class BillingFlowParams {
    String mSku;
    String mSkuType;
    ArrayList<String> mOldSkus;

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams mParams = new BillingFlowParams();

        private Builder() {
        }

        public Builder setSku(String sku) {
            mParams.mSku = sku;
            return this;
        }

        public Builder setType(String type) {
            mParams.mSkuType = type;
            return this;
        }

        public Builder setOldSkus(ArrayList<String> oldSkus) {
            mParams.mOldSkus = oldSkus;
            return this;
        }

        public BillingFlowParams build() {
            return mParams;
        }
    }
}
