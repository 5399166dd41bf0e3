/*
 * Stand-in for the Google Play Billing library 1.x (com.android.billingclient:billing), which
 * Maven Central does not serve. It never talks to Play: it always answers "unpaid".
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
