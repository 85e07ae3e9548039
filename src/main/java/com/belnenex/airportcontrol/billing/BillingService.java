/*
 * Runs the purchase and restore flow for a single one-time product through the Play Billing
 * client, reporting results to the PlatformCallBack as purchaseState(success, message, restore).
 * initiatePurchase records the restore flag, builds the client on first use with this object as
 * the purchase listener, and connects it when needed before calling startProcess. A restore
 * queries owned in-app purchases and acknowledges each one. A purchase first fetches and caches
 * the product details, then launches the billing flow; its result arrives in onPurchasesUpdated
 * and goes through the same acknowledgement step. setPlatformCallBack must be called before any
 * flow starts, since the callback is used without a null check.
 */
package com.belnenex.airportcontrol.billing;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.badlogic.gdx.utils.ArrayMap;
import com.belnenex.airportcontrol.AndroidLauncher;
import com.belnenex.airportcontrol.tools.PlatformCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible of communication with the GooglePlay in-app billing service.
 */

public class BillingService implements PurchasesUpdatedListener {
    /**
     * Created on the first initiatePurchase and reused for every later call.
     */
    BillingClient billingClient;
    /**
     * The only product that is queried or bought here.
     */
    private static final String productId = "com.belnenex.airportcontrol.adfree";

    private PlatformCallBack platformCallBack;
    /**
     * Set by each initiatePurchase and read by startProcess and later callbacks, so a new call
     * while a flow is pending changes what those callbacks report.
     */
    private boolean restore = false;

    /**
     * Maps billing response codes to readable text; lookups pass a default, so unmapped codes read
     * as Unknown Error.
     */
    private static final ArrayMap<Integer, String> errorMsgMap = new ArrayMap<>();
    static {
        errorMsgMap.put(BillingClient.BillingResponseCode.SERVICE_TIMEOUT, "Time out.");
        errorMsgMap.put(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED, "Feature not supported.");
        errorMsgMap.put(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, "Service Disconnected.");
        errorMsgMap.put(BillingClient.BillingResponseCode.OK, "ok.");
        errorMsgMap.put(BillingClient.BillingResponseCode.USER_CANCELED, "User canceled.");
        errorMsgMap.put(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE, "Service Unavailable.");
        errorMsgMap.put(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, "Billing Unavailable.");
        errorMsgMap.put(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "Item Unavailable.");
        errorMsgMap.put(BillingClient.BillingResponseCode.DEVELOPER_ERROR, "Developer Error.");
        errorMsgMap.put(BillingClient.BillingResponseCode.ERROR, "Unknown Error.");
        errorMsgMap.put(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, "Item Already Owned.");
        errorMsgMap.put(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, "Item Not Owned.");
    }

    private final AndroidLauncher androidLauncher;

    public BillingService(AndroidLauncher launcher) {
        this.androidLauncher = launcher;
    }

    public void setPlatformCallBack(PlatformCallBack callBack) {
        this.platformCallBack = callBack;
    }

    /**
     * Cached after the first successful details query, so later purchases skip that query.
     */
    private ProductDetails productDetails;

    public void initiatePurchase(final boolean restore) {
        this.restore = restore;
        if(billingClient == null) {
            // Pending purchases are enabled, so acknowledgePurchase must handle purchases not yet
            // in the PURCHASED state.
            billingClient = BillingClient.newBuilder(androidLauncher).setListener(this).enablePendingPurchases().build();
        }
        if(billingClient.isReady()) {
            startProcess();
        } else {
            // Disconnection is ignored here; the next initiatePurchase finds the client not ready
            // and connects again.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        startProcess();
                    } else {
                        platformCallBack.purchaseState(false, "Failed to connect Billing Services.", restore);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }

    private void startProcess() {
        if(restore) {
            QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build();
            billingClient.queryPurchasesAsync(params, (billingResult, list) -> {
                int code = billingResult.getResponseCode();
                if(code == BillingClient.BillingResponseCode.OK) {
                    // Each owned purchase goes through acknowledgePurchase, so the callback fires
                    // once per purchase.
                    if(!list.isEmpty()) {
                        for(Purchase p: list) {
                            acknowledgePurchase(p);
                        }
                    } else {
                        // An empty list with OK means nothing is owned to restore.
                        platformCallBack.purchaseState(false, "You don not own\nthis item.", restore);
                    }
                } else {
                    platformCallBack.purchaseState(false, "Failed to retrieve.\nError:" + errorMsgMap.get(code, "Unknown Error."), restore);
                }
            });
        } else {
            // On the first purchase there are no details yet; getProductDetails fetches them and
            // calls startProcess again, which then takes the else branch.
            if(productDetails == null) {
                getProductDetails();
            } else {
                List<BillingFlowParams.ProductDetailsParams> params = new ArrayList<>(1);
                params.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());

                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(params).build();
                BillingResult result = billingClient.launchBillingFlow(androidLauncher, flowParams);
                int code = result.getResponseCode();
                switch(code) {
                    // OK only means the purchase screen was shown; the outcome arrives later in
                    // onPurchasesUpdated.
                    case BillingClient.BillingResponseCode.OK:
                        break;
                    // Already owned counts as success and is reported as a restore regardless of
                    // the flag.
                    case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                        platformCallBack.purchaseState(true, null, true);
                        break;
                    default:
                        // Any other launch code is reported as a failed purchase with restore
                        // false.
                        platformCallBack.purchaseState(false, "Failed to retrieve.\nError:" + errorMsgMap.get(code, "Unknown Error."), false);
                }
            }
        }
    }

    /**
     * Builds a query for productId alone. Only the returned list decides the outcome: any
     * non-empty list is taken as success and its first entry is cached before retrying
     * startProcess.
     */
    private void getProductDetails() {
        List<QueryProductDetailsParams.Product> list = new ArrayList<>(1);
        list.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.SkuType.INAPP).build());

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(list).build();

        billingClient.queryProductDetailsAsync(params, (billingResult, list2) -> {
            if(!list2.isEmpty()) {
                productDetails = list2.get(0);
                startProcess();
            } else {
                platformCallBack.purchaseState(false, "Failed to retrieve Product Details.", false);
            }
        });
    }

    /**
     * Reports success for a purchased item, acknowledging it first if it is not yet acknowledged,
     * in which case the acknowledgement result decides the outcome. Any other state is reported as
     * a pending transaction to retry later.
     */
    private void acknowledgePurchase(Purchase purchase) {
        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if(!purchase.isAcknowledged()) {
                // The purchase token identifies which purchase is being acknowledged.
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        platformCallBack.purchaseState(true, null, restore);
                    } else {
                        platformCallBack.purchaseState(false, "Failed to acknowledge.\nPlease retry after some time.", restore);
                    }
                });
            } else {
                platformCallBack.purchaseState(true, null, restore);
            }
        } else {
            platformCallBack.purchaseState(false, "Transaction is pending.\nPlease retry after some time.", restore);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        int code = billingResult.getResponseCode();
        // An OK code with a null list skips this branch and reaches the error branch, producing
        // the message Error: ok.
        if(code == BillingClient.BillingResponseCode.OK && list != null) {
            for(Purchase p: list) {
                acknowledgePurchase(p);
            }
        } else if(code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Already owned is reported as a successful restore, as in startProcess.
            platformCallBack.purchaseState(true, null, true);
        } else {
            // The restore field still holds the flag from the last initiatePurchase.
            platformCallBack.purchaseState(false, "[ORANGE]Error:[] " + errorMsgMap.get(code, "Unknown Error."), restore);
        }
    }
}
