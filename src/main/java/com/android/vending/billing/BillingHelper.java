/*
 * Wraps the Play Billing client to buy one in-app product at a time. startSetup records the
 * product id, payload and listener, then connects. The callbacks that follow fetch SKU details,
 * check owned purchases, and then either consume a leftover unacknowledged purchase or launch the
 * purchase flow. Purchases reported later through onPurchasesUpdated are consumed the same way.
 * Results, success or failure, go to OnBillingListener.onBillingResponse, which receives the
 * Purchase only when a consume or acknowledge succeeds. SKU details stay cached in a map across
 * setups, and every log line can also be mirrored to a debug file.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.Purchase.PurchaseState;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.pelranor.common.AndroidApi;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the client's connection, SKU-details and purchase-update listener all at once, so the
 * callbacks below run on the same instance that holds productId, payload and the cache. Every
 * method that touches billingClient assumes create or startSetup has already run, because the
 * field is null before that.
 */
public class BillingHelper
        implements BillingClientStateListener, SkuDetailsResponseListener,
        PurchasesUpdatedListener {

    private final String TAG = "BillingHelper";
    /**
     * When true, each log helper also appends its message to the debug file; enableDebugLogging
     * sets it.
     */
    private boolean mDebugLog = false;
    private Activity activity;
    private BillingClient billingClient;
    /**
     * The one product this helper is working on. startSetup sets it, and the callbacks read it to
     * decide what to query and which flow to launch.
     */
    private String productId;
    /**
     * Attached to the purchase flow as its account id in launchBillingFlow.
     */
    private String payload;
    /**
     * Every result path reports through this listener, so startSetup must set it before any other
     * public method runs.
     */
    private OnBillingListener onBillingListener;
    /**
     * Cache of SKU details keyed by SKU string, kept across startSetup calls. When the product is
     * already present, the details query is skipped and setup goes straight to queryPurchases.
     */
    private HashMap<String, SkuDetails> skuDetailsMap = new HashMap<>();

    public BillingHelper(Activity act) {
        this.activity = act;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Builds the client with this helper as its purchase listener and with pending purchases
     * enabled. It does not connect; startSetup does that.
     */
    public void create() {
        Logd(TAG, "ON_CREATE");
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
    }

    /**
     * Ends the connection only when the client is ready. The field is not cleared, so a later
     * startSetup skips create and calls startConnection on this same client.
     */
    public void destroy() {
        Logd(TAG, "ON_DESTROY");

        if (billingClient.isReady()) {
            Logd(TAG, "BillingClient can only be used once -- closing connection");
            billingClient.endConnection();
        }
    }

    /**
     * Entry point. It stores the product, payload and listener and creates the client if needed.
     * It then either connects, or, if already connected, feeds a synthetic OK result straight into
     * onBillingSetupFinished so that both paths continue the same way.
     */
    public void startSetup(String productId, String payload, OnBillingListener listener) {
        Logd(TAG, "ON_START_SETUP");

        this.productId = productId;
        this.payload = payload;
        this.onBillingListener = listener;

        Logd(TAG, "startSetup: " + productId + " " + payload);

        if (billingClient == null) create();

        if (!billingClient.isReady()) {
            Logd(TAG, "BillingClient: Start connection...");
            billingClient.startConnection(this);
        } else {
            onBillingSetupFinished(BillingResult.newBuilder()
                    .setResponseCode(BillingResponseCode.OK)
                    .build());
        }
    }

    /**
     * Requests in-app SKU details for the given ids. The answer arrives in onSkuDetailsResponse
     * because this helper is passed as the response listener. When disconnected, it reports
     * SERVICE_DISCONNECTED with a null purchase and stops.
     */
    public void querySkuDetails(List<String> productIds) {
        Logd(TAG, "querySkuDetails");

        if (!billingClient.isReady()) {
            onBillingListener.onBillingResponse(
                    BillingResult.newBuilder()
                            .setResponseCode(BillingResponseCode.SERVICE_DISCONNECTED)
                            .setDebugMessage("Play Store service is not connected now - potentially transient state.")
                            .build(),
                    null);
            return;
        }

        Logi(TAG, "querySkuDetailsAsync");
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(SkuType.INAPP)
                .setSkusList(productIds).build();

        billingClient.querySkuDetailsAsync(params, this);
    }

    /**
     * Looks up in-app purchases the user already owns and picks the next step. A purchased but
     * unacknowledged entry is finished first through processPurchases; otherwise the flow for
     * productId is launched using the cached details.
     */
    public void queryPurchases() {
        Logd(TAG, "queryPurchases");

        if (!billingClient.isReady()) {
            Loge(TAG, "queryPurchases: BillingClient is not ready");
            onBillingListener.onBillingResponse(
                    BillingResult.newBuilder()
                            .setResponseCode(BillingResponseCode.SERVICE_DISCONNECTED)
                            .setDebugMessage("Play Store service is not connected now - potentially transient state.")
                            .build(),
                    null);
            return;
        }

        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.SkuType.INAPP).build();

        billingClient.queryPurchasesAsync(params,
                new PurchasesResponseListener() {
                    public void onQueryPurchasesResponse(BillingResult billingResult,
                            List<Purchase> purchases) {
                        // A null result or an empty list means nothing is owned, so the purchase
                        // flow starts directly. If productId has no cached details,
                        // launchBillingFlow reports ITEM_UNAVAILABLE.
                        if (billingResult == null || purchases.size() == 0) {
                            launchBillingFlow(skuDetailsMap.get(productId));
                            return;
                        }
                        // Finish any purchased but unacknowledged item before starting a new purchase
                        for (Purchase purchase : purchases) {
                            if (purchase.getPurchaseState() == PurchaseState.PURCHASED &&
                                    !purchase.isAcknowledged()) {
                                // The whole list is handed over, not just the matching entry, and
                                // consumeAsync then skips entries that are not
                                // purchased-and-unacknowledged. Example: with [pending A,
                                // purchased unacknowledged B], B matches, both go to
                                // processPurchases, only B is consumed, and no new flow is
                                // launched in this call.
                                processPurchases(purchases);
                                return;
                            }
                        }
                        // Reached when every owned entry is either acknowledged or not in
                        // PURCHASED state, so a new purchase of productId proceeds.
                        launchBillingFlow(skuDetailsMap.get(productId));
                    }
                }
        );
    }

    /**
     * Consumes each purchase in the list once the unchanged-list check passes. Each consume
     * reports its own result, so n qualifying purchases yield n listener calls.
     */
    private void processPurchases(@Nullable List<Purchase> purchaseList) {
        if (purchaseList != null) {
            Logd(TAG, "processPurchases: " + purchaseList.size() + " purchase(s)");
        } else {
            Logd(TAG, "processPurchases: with no purchases");
        }
        // isUnchangedPurchaseList returns false, so as written this branch is skipped and every
        // non-null list goes on to be consumed.
        if (isUnchangedPurchaseList(purchaseList)) {
            Logd(TAG, "processPurchases: Purchase list has not changed");
            onBillingListener.onBillingResponse(BillingResult.newBuilder()
                    .setResponseCode(BillingResponseCode.ERROR)
                    .setDebugMessage("Optimize to avoid updates with identical data.")
                    .build(), null);
            return;
        }
        // A null list leads to no consume and no listener report.
        if (purchaseList != null) {
            for (final Purchase purchase : purchaseList) {
                Logd(TAG, "processPurchases: " + purchase.getAccountIdentifiers()
                        .getObfuscatedAccountId());
                Logd(TAG, "processPurchases: " + purchase.getOriginalJson());
                Logd(TAG, "processPurchases: " + purchase.getSignature());
                // Consuming, rather than acknowledging, lets the same in-app product be bought
                // again.
                this.consumeAsync(purchase);
            }
        }
    }

    /**
     * Returns false for every input, null included.
     */
    private boolean isUnchangedPurchaseList(List<Purchase> purchases) {
        Logd(TAG, "isUnchangedPurchaseList: Optimize to avoid updates with identical data");
        return false;
    }

    /**
     * Starts the purchase UI for the given details and returns the response code from launching
     * it. The purchase outcome itself arrives later in onPurchasesUpdated. The not-ready and
     * null-details cases are both reported to the listener and returned as codes.
     */
    public int launchBillingFlow(SkuDetails skuDetails) {
        Logd(TAG, "launchBillingFlow");

        if (!billingClient.isReady()) {
            Loge(TAG, "launchBillingFlow: BillingClient is not ready");
            onBillingListener.onBillingResponse(
                    BillingResult.newBuilder()
                            .setResponseCode(BillingResponseCode.SERVICE_DISCONNECTED)
                            .setDebugMessage("Play Store service is not connected now - potentially transient state.")
                            .build(),
                    null);
            return BillingResponseCode.SERVICE_DISCONNECTED;
        }

        if (skuDetails == null) {
            Loge(TAG, "launchBillingFlow: SkuDetails is null");
            onBillingListener.onBillingResponse(
                    BillingResult.newBuilder()
                            .setResponseCode(BillingResponseCode.ITEM_UNAVAILABLE)
                            .setDebugMessage("Requested product is not available for purchase.").build(),
                    null);
            return BillingResponseCode.ITEM_UNAVAILABLE;
        }

        Logd(TAG, "launchBillingFlow: " + skuDetails.getSku());
        // The stored payload travels with the flow as its account id, so purchases made here carry
        // it.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(this.payload)
                .build();
        BillingResult billingResponse =
                billingClient.launchBillingFlow(activity, billingFlowParams);
        // Only the launch result is returned here; OK means the UI started, not that anything was
        // bought.
        int result = billingResponse.getResponseCode();
        String error = billingResponse.getDebugMessage();
        Logd(TAG, "launchBillingFlow: BillingResponse " + result + " " + error);
        return result;
    }

    /**
     * Consumes one purchase. Only a PURCHASED, not yet acknowledged purchase is sent; anything
     * else returns without calling the listener at all. On success the listener gets OK with the
     * purchase, and on failure it gets the client's result with null.
     */
    public void consumeAsync(final Purchase purchase) {
        Logd(TAG, "consumeAsync");

        if (!billingClient.isReady()) {
            Loge(TAG, "consumeAsync: BillingClient is not ready");
            onBillingListener.onBillingResponse(
                    BillingResult.newBuilder()
                            .setResponseCode(BillingResponseCode.SERVICE_DISCONNECTED)
                            .setDebugMessage("Play Store service is not connected now - potentially transient state.").build(),
                    null);
            return;
        }

        if (purchase.getPurchaseState() == PurchaseState.PURCHASED &&
                !purchase.isAcknowledged()) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken()).build();

            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String outToken) {
                    int result = billingResult.getResponseCode();
                    String error = billingResult.getDebugMessage();
                    Logd(TAG, "onConsumeResponse: " + result + " " + error + " " + outToken);
                    // Success is re-reported as a bare OK result without the debug message, paired
                    // with the purchase captured by this callback.
                    if (result == BillingResponseCode.OK) {
                        onBillingListener.onBillingResponse(BillingResult.newBuilder()
                                .setResponseCode(BillingResponseCode.OK).build(), purchase);
                    } else {
                        onBillingListener.onBillingResponse(billingResult, null);
                    }
                }
            });
        }
    }

    /**
     * Acknowledges instead of consuming, so the item stays owned. It follows the same readiness
     * check, purchase-state gating and success/failure reporting as consumeAsync.
     */
    public void acknowledgePurchase(final Purchase purchase) {
        Logd(TAG, "acknowledgePurchase");

        if (!billingClient.isReady()) {
            Loge(TAG, "acknowledgePurchase: BillingClient is not ready");
            onBillingListener.onBillingResponse(
                    BillingResult.newBuilder()
                            .setResponseCode(BillingResponseCode.SERVICE_DISCONNECTED)
                            .setDebugMessage("Play Store service is not connected now - potentially transient state.").build(),
                    null);
            return;
        }

        if (purchase.getPurchaseState() == PurchaseState.PURCHASED &&
                !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(
                    acknowledgePurchaseParams,
                    new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(
                                BillingResult billingResult) {
                            int result = billingResult.getResponseCode();
                            String error = billingResult.getDebugMessage();
                            Logd(TAG, "onAcknowledgePurchaseResponse: " + result + " " + error);
                            if (result == BillingResponseCode.OK) {
                                onBillingListener.onBillingResponse(BillingResult.newBuilder()
                                        .setResponseCode(BillingResponseCode.OK).build(), purchase);
                            } else {
                                onBillingListener.onBillingResponse(billingResult, null);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Called when billing setup has finished; queries the SKU details if they are not
     * known yet, otherwise queries existing purchases.
     *
     * @param act BillingResult passed from billingClient.
     */
    @Override
    public void onBillingSetupFinished(@NonNull BillingResult act) {
        // Despite the NonNull annotation, a null result is reported as ERROR and the chain stops
        // here.
        if (act == null) {
            Logwtf(TAG, "onBillingSetupFinished: null BillingResult");
            onBillingListener.onBillingResponse(
                    BillingResult.newBuilder()
                            .setResponseCode(BillingResponseCode.ERROR)
                            .setDebugMessage("Fatal error during the API action.").build(),
                    null);
            return;
        }

        int responseCode = act.getResponseCode();
        String debugMessage = act.getDebugMessage();
        Logd(TAG, "onBillingSetupFinished: " + responseCode + " " + debugMessage);

        if (responseCode == BillingResponseCode.OK) {
            // Only the current productId is checked. A cache hit goes to queryPurchases. A miss
            // goes to querySkuDetails, whose callback then calls queryPurchases, so both branches
            // meet at the same step.
            if (!skuDetailsMap.containsKey(productId)) {
                List<String> List = new ArrayList<>();
                List.add(productId);
                this.querySkuDetails(List);
            } else {
                Logd(TAG, "onBillingSetupFinished: Query Google Play Billing for existing purchases.");
                this.queryPurchases();
            }
        } else {
            // Non-OK setup results are forwarded to the listener unchanged, with no purchase.
            onBillingListener.onBillingResponse(act, null);
        }
    }

    /**
     * Called when the connection to the billing service is lost; only logged.
     */
    @Override
    public void onBillingServiceDisconnected() {
        // No reconnect happens here. Public methods check isReady and report SERVICE_DISCONNECTED
        // while the client is not connected, and startSetup connects again whenever the client is
        // not ready.
        Logd(TAG, "onBillingServiceDisconnected");
    }

    /**
     * Receives the result from {@link #querySkuDetails(List)}.
     * <p>
     * Stores the {@link SkuDetails} by SKU and then queries existing purchases.
     *
     * @param br     BillingResult passed from billingClient.
     * @param outSku
     */
    @Override
    public void onSkuDetailsResponse(@NonNull BillingResult br, List<SkuDetails> outSku) {
        if (br == null) {
            Logwtf(TAG, "onSkuDetailsResponse: null BillingResult");
            onBillingListener.onBillingResponse(
                    BillingResult.newBuilder()
                            .setResponseCode(BillingResponseCode.ERROR)
                            .setDebugMessage("Fatal error during the API action.").build(),
                    null);
            return;
        }

        int responseCode = br.getResponseCode();
        String debugMessage = br.getDebugMessage();
        Logd(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);

        // Non-OK responses are forwarded as is, and the cache is left untouched.
        if (responseCode != BillingResponseCode.OK) {
            onBillingListener.onBillingResponse(br, null);
            return;
        }

        // A null list is reported as ITEM_UNAVAILABLE, and queryPurchases is not reached.
        if (outSku == null) {
            Loge(
                    TAG,
                    "onSkuDetailsResponse: "
                            + "Found null SkuDetails. "
                            + "Check to see if the SKUs you requested are correctly published "
                            + "in the Google Play Console.");
            onBillingListener.onBillingResponse(
                    BillingResult.newBuilder()
                            .setResponseCode(BillingResponseCode.ITEM_UNAVAILABLE)
                            .setDebugMessage("Requested product is not available for purchase.").build(),
                    null);
        } else {
            for (SkuDetails skuDetails : outSku) {
                Logi(TAG, "onSkuDetailsResponse: " + skuDetails.getSku());
                // The first details stored for a SKU are kept, and later responses for the same
                // SKU do not replace them, so details cached in an earlier setup stay in use.
                if (!skuDetailsMap.containsKey(skuDetails.getSku())) {
                    skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                }
            }
            Logd(TAG, "onSkuDetailsResponse: Query Google Play Billing for existing purchases.");
            // Runs even when the returned list is empty. In that case productId is still missing
            // from the map, so a no-owned-purchase path ends in launchBillingFlow(null) and an
            // ITEM_UNAVAILABLE report.
            this.queryPurchases();
        }
    }

    /**
     * Receiver for purchase updates from the Google Play Store.
     * <p>
     * This helper is set as the PurchasesUpdatedListener of the BillingClient.
     *
     * @param br     BillingResult passed from billingClient.
     * @param outPs
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult br, @Nullable List<Purchase> outPs) {
        // Same null guard as the other callbacks: it reports ERROR and stops.
        if (br == null) {
            Logwtf(TAG, "onPurchasesUpdated: null BillingResult");
            onBillingListener.onBillingResponse(
                    BillingResult.newBuilder()
                            .setResponseCode(BillingResponseCode.ERROR)
                            .setDebugMessage("Fatal error during the API action.").build(),
                    null);
            return;
        }

        int responseCode = br.getResponseCode();
        String debugMessage = br.getDebugMessage();
        Logd(TAG, "onPurchasesUpdated: " + responseCode + " " + debugMessage);

        switch (responseCode) {
            case BillingResponseCode.OK:
                // OK with no purchases has nothing to consume, so it is reported as
                // ITEM_UNAVAILABLE.
                if (outPs == null || outPs.size() == 0) {
                    Logd(TAG, "onPurchasesUpdated: null purchase list");
                    onBillingListener.onBillingResponse(
                            BillingResult.newBuilder()
                                    .setResponseCode(BillingResponseCode.ITEM_UNAVAILABLE)
                                    .setDebugMessage("Requested product is not available for purchase.").build(),
                            null);
                } else {
                    // New purchases take the same consume path as leftover ones found by
                    // queryPurchases.
                    processPurchases(outPs);
                }
                break;
            // Each known failure code maps to a listener report with a fixed message and no
            // purchase.
            case BillingResponseCode.USER_CANCELED:
                Logi(TAG, "onPurchasesUpdated: User canceled the purchase");
                onBillingListener.onBillingResponse(
                        BillingResult.newBuilder()
                                .setResponseCode(BillingResponseCode.USER_CANCELED)
                                .setDebugMessage("User canceled the purchase.").build(),
                        null);
                break;
            // The owned item is not consumed here. On the next startSetup, queryPurchases consumes
            // it if it is still purchased and unacknowledged.
            case BillingResponseCode.ITEM_ALREADY_OWNED:
                Logi(TAG, "onPurchasesUpdated: The user already owns this item");
                onBillingListener.onBillingResponse(
                        BillingResult.newBuilder()
                                .setResponseCode(responseCode)
                                .setDebugMessage("The user already owns this item.").build(),
                        null);
                break;
            case BillingResponseCode.DEVELOPER_ERROR:
                Loge(
                        TAG,
                        "onPurchasesUpdated: "
                                + "Developer error means that Google Play "
                                + "does not recognize the configuration. "
                                + "If you are just getting started, "
                                + "make sure you have configured the application correctly in the "
                                + "Google Play Console. "
                                + "The SKU product ID must match and the APK you "
                                + "are using must be signed with release keys.");
                onBillingListener.onBillingResponse(
                        BillingResult.newBuilder()
                                .setResponseCode(responseCode)
                                .setDebugMessage(
                                        "Developer error means that Google Play "
                                                + "does not recognize the configuration. "
                                                + "If you are just getting started, "
                                                + "make sure you have configured the application correctly in the "
                                                + "Google Play Console. "
                                                + "The SKU product ID must match and the APK you "
                                                + "are using must be signed with release keys.")
                                .build(),
                        null);
                break;
            // Any other code is passed through with a generic message, so the listener can still
            // tell the cases apart by code.
            default:
                Loge(TAG, "onPurchasesUpdated: Fatal error during the API action.");
                onBillingListener.onBillingResponse(
                        BillingResult.newBuilder()
                                .setResponseCode(responseCode)
                                .setDebugMessage("Fatal error during the API action.").build(),
                        null);
                break;
        }
    }

    /**
     * Each log helper writes to logcat at its own level and then mirrors the same message to the
     * debug file.
     */
    private void Logwtf(String tag, String msg) {
        Log.wtf(tag, msg);
        DebugLog(msg);
    }

    private void Logd(String tag, String msg) {
        Log.d(tag, msg);
        DebugLog(msg);
    }

    private void Logi(String tag, String msg) {
        Log.i(tag, msg);
        DebugLog(msg);
    }

    private void Loge(String tag, String msg) {
        Log.e(tag, msg);
        DebugLog(msg);
    }

    // Appends the message to billing_log.txt when debug logging is enabled
    private void DebugLog(String msg) {
        // Any exception from file access is caught and ignored here, so a logging failure does not
        // reach the billing callbacks.
        try {
            if (mDebugLog) {
                // The file name is appended directly to the returned path, with no separator
                // added.
                File file = new File(AndroidApi.GetSDResPath() + "billing_log.txt");
                if (!file.exists()) {
                    file.createNewFile();
                }
                // The file is opened in append mode and closed after each message, so each call
                // adds one UTF-8 line.
                FileOutputStream outputStream = new FileOutputStream(file, true);
                byte[] buffer = msg.getBytes("UTF-8");
                outputStream.write(buffer);
                outputStream.write("\n".getBytes("UTF-8"));
                outputStream.close();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Single callback for every result. In each call made here br is non-null, and purchase is
     * non-null only after a successful consume or acknowledge.
     */
    public interface OnBillingListener {
        void onBillingResponse(@Nullable BillingResult br, @Nullable Purchase purchase);
    }
}
