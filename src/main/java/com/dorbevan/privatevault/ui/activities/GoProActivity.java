/*
 * Shows the premium membership screen and runs the in-app billing steps behind it: an ownership
 * check when the screen opens, plus the upgrade and restore buttons. Each step is wrapped in a
 * Runnable and passed to startServiceConnection, which connects the BillingClient once and then
 * runs the step. The chain goes from querySkuDetailsAsync, which stores the product details in
 * mSkuList, to checkIfProductAlreadyPurchased, and then to either processPurchase or
 * initiatePurchaseFlow. A finished purchase comes back through onPurchasesUpdated into
 * processPurchase. The queryAction chosen at the start decides what happens when nothing is owned,
 * and the wait, membership and pro layouts are switched as steps succeed or fail.
 */
package com.dorbevan.privatevault.ui.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.billing.Security;
import com.dorbevan.privatevault.widget.AppPreferenceManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity to describe points of Premium Membership.
 * Allows the user to upgrade to the PRO version
 * by starting the purchase flow of the product,
 * or to restore an earlier purchase.
 */
public class GoProActivity extends BaseActivity implements PurchasesUpdatedListener {


    /**
     * These tell checkIfProductAlreadyPurchased what to do when nothing is owned. 1 launches the
     * purchase flow, 2 reports that no membership exists, and the 0 passed by onCreate just
     * reveals the membership content.
     */
    private static final int QUERY_ACTION_PURCHASE = 1;
    private static final int QUERY_ACTION_RESTORE = 2;

    private static final String TAG = "GoProActivity";

    @BindView(R.id.btnUpgradeToPro)
    FrameLayout btnUpgradeToPro;

    @BindView(R.id.btnRestorePurchase)
    FrameLayout btnRestorePurchase;

    @BindView(R.id.iv_toolbar_back)
    ImageView ivBack;


    @BindView(R.id.llMembershipContent)
    LinearLayout llMembershipContent;

    @BindView(R.id.llWaitLayout)
    LinearLayout llWaitLayout;

    @BindView(R.id.llProLayout)
    LinearLayout llProLayout;


    /**
     * Only a setup response of OK sets this, and nothing in this class clears it. Once it is true,
     * every later request skips startConnection and runs straight away.
     */
    private boolean mServerStarted;
    /**
     * Built in bindUI with this activity as the purchases listener, and set to null in onDestroy
     * after the connection is ended.
     */
    private BillingClient mBillingClient;
    /**
     * Holds the product details from the last successful query. It is filled before
     * checkIfProductAlreadyPurchased runs, and its first entry is the product sold by the purchase
     * flow.
     */
    private List<SkuDetails> mSkuList;
    /**
     * Key handed to Security.verifyPurchase by verifyValidSignature to check each purchase
     * signature.
     */
    private static final String BASE_64_ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    private AppPreferenceManager prefManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_pro);
        bindUI();

        // A stored pro flag skips billing entirely and goes straight to the pro layout.
        prefManager = new AppPreferenceManager(this);
        if (prefManager.isProMember()) {
            llWaitLayout.setVisibility(View.GONE);
            llMembershipContent.setVisibility(View.GONE);
            llProLayout.setVisibility(View.VISIBLE);
        } else {
            // When offline, no query starts and no visibility is changed here; the buttons still
            // show a toast when tapped.
            if (isConnectedToInternet()) {
                // Action 0 only checks ownership. The wait layout stays up until a billing
                // callback swaps it for another layout.
                queryForInAppProducts(0);
                llWaitLayout.setVisibility(View.VISIBLE);
                llMembershipContent.setVisibility(View.GONE);
            }
        }
    }

    private void bindUI() {
        ButterKnife.bind(this);
        // The client must exist before any click can reach queryForInAppProducts, so it is built
        // right after the views are bound.
        mBillingClient = BillingClient.newBuilder(this).setListener(this).build();
        btnUpgradeToPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isConnectedToInternet()) {
                    queryForInAppProducts(QUERY_ACTION_PURCHASE);
                } else {
                    Toast toast = Toast.makeText(GoProActivity.this, "Internet connection not available", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        btnRestorePurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isConnectedToInternet()) {
                    queryForInAppProducts(QUERY_ACTION_RESTORE);
                } else {
                    Toast toast = Toast.makeText(GoProActivity.this, "Internet connection not available", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Method to get the details of the in app products
     * this app offers.
     */
    private void queryForInAppProducts(int queryAction) {
        // Only one product id is queried.
        List<String> skuList = new ArrayList<>();
        skuList.add("privatevault.pro");
        querySkuDetailsAsync(BillingClient.SkuType.INAPP, skuList, queryAction);
    }


    /**
     * Method that will query for product details if any
     * that this app has to offer
     *
     * @param itemType Type of product i.e, is it to be bought in app
     *                 or is it a subscription product
     * @param skuList  List of sku's to query
     */
    public void querySkuDetailsAsync(final @BillingClient.SkuType String itemType, final List<String> skuList,
                                     final int queryAction) {

        // The query is deferred in a Runnable so that it only runs once the billing service has
        // connected.
        final Runnable queryRequest = new Runnable() {
            @Override
            public void run() {

                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(itemType);
                mBillingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                                Log.d("**Result**", "*******************Query Success********************* -->  " + responseCode);
                                // The response needs an OK code and at least one detail entry.
                                // This non-empty check is what allows
                                // checkIfProductAlreadyPurchased to read mSkuList.get(0) later.
                                if (responseCode == BillingClient.BillingResponse.OK &&
                                        skuDetailsList != null && skuDetailsList.size() > 0) {

                                    mSkuList = skuDetailsList;
                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        String sku = skuDetails.getSku();
                                        String price = skuDetails.getPrice();
                                        String description = skuDetails.getDescription();
                                        String title = skuDetails.getTitle();
                                        Log.d("**Title**", "******************** " + title + " ****************");
                                        Log.d("**Description**", "******************** " + description + " ****************");
                                        Log.d("**Price**", "******************** " + price + " ****************");
                                        Log.d("**Sku**", "******************** " + sku + " ****************");
                                    }
                                    checkIfProductAlreadyPurchased(queryAction);

                                } else {
                                    // Any error code or an empty list ends here, whatever the
                                    // action: the wait layout is hidden and the membership content
                                    // is shown.
                                    Toast toast = Toast.makeText(GoProActivity.this, "No product to purchase", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();

                                    llWaitLayout.setVisibility(View.GONE);
                                    llMembershipContent.setVisibility(View.VISIBLE);
                                }
                            }
                        });
            }
        };

        startServiceConnection(queryRequest);
    }


    /**
     * This method checks if the product that this app
     * has to offer has already been purchased by the user
     */
    private void checkIfProductAlreadyPurchased(final int queryAction) {

        // This goes through startServiceConnection like the other requests. Setup already
        // succeeded for the SKU query, so it normally runs at once.
        final Runnable consumePurchase = new Runnable() {

            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                // queryPurchases answers synchronously with the in-app purchases the client
                // reports as owned.
                Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                if (purchasesResult.getResponseCode() == BillingClient.BillingResponse.OK) {
                    List<Purchase> purchases = purchasesResult.getPurchasesList();
                    // Any owned purchase means pro was already bought, so processPurchase verifies
                    // it instead of starting a new purchase.
                    if (purchases != null && purchases.size() > 0) {
                        processPurchase(purchases);
                    } else {

                        Log.d("GoProActivity", "*********************No product purchased**********************");
                        // For example, tapping upgrade passes 1, so with nothing owned the flow
                        // launches for mSkuList.get(0). Restore passes 2 and only shows a toast,
                        // and the opening check with 0 shows the membership content.
                        if (queryAction == QUERY_ACTION_PURCHASE) {
                            initiatePurchaseFlow(mSkuList.get(0).getSku(), null, BillingClient.SkuType.INAPP);

                        } else if (queryAction == QUERY_ACTION_RESTORE) {
                            Toast toast = Toast.makeText(GoProActivity.this, "Sorry, you have not purchased membership", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            llWaitLayout.setVisibility(View.GONE);
                            llMembershipContent.setVisibility(View.VISIBLE);
                        }

                    }

                } else {
                    Log.w(TAG, "queryPurchases() got an error response code: " +
                            purchasesResult.getResponseCode());
                    // On an error code the wait layout gives way to the membership content, so the
                    // buttons can be tried again.
                    llWaitLayout.setVisibility(View.GONE);
                    llMembershipContent.setVisibility(View.VISIBLE);
                }
            }
        };


        startServiceConnection(consumePurchase);
    }

    /***
     * Method that will start the purchase flow for the
     * given product id
     *
     * @param oldSkus If there is a subscription to upgrade, oldSku is the one.
     */
    public void initiatePurchaseFlow(final String skuId, final ArrayList<String> oldSkus, final String billingType) {
        // checkIfProductAlreadyPurchased passes null old SKUs, so setOldSkus receives null and the
        // log prints false.
        Runnable purchaseFlowRequest = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Launching in-app purchase flow. Replace old SKU? " + (oldSkus != null));
                BillingFlowParams purchaseParams =
                        BillingFlowParams.newBuilder().setSku(skuId).setType(billingType).setOldSkus(oldSkus).build();
                // The outcome of the flow is not returned here; it arrives later in
                // onPurchasesUpdated.
                mBillingClient.launchBillingFlow(GoProActivity.this, purchaseParams);
            }
        };

        startServiceConnection(purchaseFlowRequest);
    }

    /**
     * Runs executeOnSuccess once the client is connected, and calls startConnection first only if
     * no setup has succeeded yet. A null request or a failed setup just hides the wait layout and
     * shows the membership content.
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        if (!mServerStarted) {
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@BillingClient.BillingResponse int billingResponseCode) {
                    Log.d(TAG, "Setup finished. Response code: " + billingResponseCode);
                    if (billingResponseCode == BillingClient.BillingResponse.OK) {
                        // The flag is set before the request runs, so any startServiceConnection
                        // call that the request leads to skips reconnecting.
                        mServerStarted = true;
                        if (executeOnSuccess != null) {
                            executeOnSuccess.run();
                        } else {
                            llWaitLayout.setVisibility(View.GONE);
                            llMembershipContent.setVisibility(View.VISIBLE);
                        }
                    } else {
                        llWaitLayout.setVisibility(View.GONE);
                        llMembershipContent.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // A disconnect falls back to the membership content, and mServerStarted is
                    // left as it was.
                    if (llWaitLayout != null && llMembershipContent != null) {
                        llWaitLayout.setVisibility(View.GONE);
                        llMembershipContent.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else if (executeOnSuccess != null) {
            // If the server is already started, we can just execute the request
            executeOnSuccess.run();
        } else {
            llWaitLayout.setVisibility(View.GONE);
            llMembershipContent.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {

        // Only an OK code is handled. A cancelled or failed flow reports another code and leaves
        // the screen unchanged.
        if (responseCode == BillingClient.BillingResponse.OK) {
            processPurchase(purchases);
        }

    }

    /**
     * Only the first purchase in the list is checked, and its signature must verify before the pro
     * flag is saved and the pro layout is shown. A failed check returns to the membership content.
     * A null or empty list only shows a toast and changes no layout.
     */
    private void processPurchase(List<Purchase> purchases) {

        if (purchases != null && purchases.size() > 0) {

            Log.d(TAG, "*************Product purchased*************" + purchases.size());
            Purchase pr = purchases.get(0);
            // is the purchase signature valid?
            if (pr != null && verifyValidSignature(purchases.get(0).getOriginalJson(), purchases.get(0).getSignature())) {
                Log.d(TAG, "*********Product ID***********" + pr.getSku() + "**************");

                Log.d(TAG, "*****************Purchase Verified***************");
                Toast.makeText(this, "You have already purchased this product", Toast.LENGTH_SHORT).show();

                prefManager.setProMemberShip(true);
                llWaitLayout.setVisibility(View.GONE);
                llMembershipContent.setVisibility(View.GONE);
                llProLayout.setVisibility(View.VISIBLE);
            } else {

                llWaitLayout.setVisibility(View.GONE);
                llMembershipContent.setVisibility(View.VISIBLE);
            }
        } else {
            Toast.makeText(this, "ITEM NOT PURCHASED", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Delegates to Security.verifyPurchase with the stored key. An IOException is logged and
     * counted as an invalid signature.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            return Security.verifyPurchase(BASE_64_ENCODED_PUBLIC_KEY, signedData, signature);
        } catch (IOException e) {
            Log.e(TAG, "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Destroying the manager.");

        // endConnection runs, and the field is cleared, only when isReady reports a live
        // connection.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }
}
