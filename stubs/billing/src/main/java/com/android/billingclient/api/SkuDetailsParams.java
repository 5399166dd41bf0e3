/*
 * Stand-in for the Google Play Billing library 1.x (com.android.billingclient:billing), which
 * Maven Central does not serve. It never talks to Play: it always answers "unpaid".
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
    List<String> mSkusList = new ArrayList<>();
    String mSkuType;

    private SkuDetailsParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams mParams = new SkuDetailsParams();

        private Builder() {
        }

        public Builder setSkusList(List<String> skusList) {
            mParams.mSkusList = new ArrayList<>(skusList);
            return this;
        }

        public Builder setType(String type) {
            mParams.mSkuType = type;
            return this;
        }

        public SkuDetailsParams build() {
            return mParams;
        }
    }
}
