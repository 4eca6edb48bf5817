/*
 * Connects to Google Play Billing and turns product details and purchases into Pro status. connect
 * builds the client with this object as the purchase listener. Once setup succeeds, it asks for
 * details of every subscription and one-time product in each discount variant, then loads the
 * user's existing purchases of both types. Purchases from that load or from a new purchase flow go
 * through handlePurchases, which acknowledges them and passes the purchased list to
 * ProAccountController. Screens read the cached ProductDetails by id and discount to show prices
 * and call buyProduct.
 */
package com.norbevan.book.controller;

import android.content.Context;

import androidx.annotation.NonNull;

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
import com.norbevan.book.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Google Play billing: the Pro products, their prices and the purchases
public class BillingController implements PurchasesUpdatedListener {
    /**
     * Base product ids; each one is also requested with every nonzero discount suffix.
     */
    private static final String[] SUBSCRIPTIONS = {"pro_subs", "year_pro_subs"};
    private static final String[] IN_APP_PRODUCTS = {"pro_sku"};
    // a discounted product is "<product>_<discount>d"; 10 is the discount the app validates (ProAccountController)
    private static final int[] DISCOUNTS = {0, 10};

    private static BillingController instance;

    private BillingClient billingClient;
    /**
     * Filled asynchronously after setup and keyed by the full product id, suffix included; until
     * the first query returns it is empty, and lookups give null.
     */
    private final Map<String, ProductDetails> productDetails = new HashMap<>();

    public static BillingController getInstance() {
        if (instance == null) {
            instance = new BillingController();
        }
        return instance;
    }

    public void connect(Context context) {
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                LogController.log(LogTypeEnum.DEBUG, "billing setup: " + billingResult.getResponseCode());
                // A failed setup sends no queries, so product details and existing purchases stay
                // unloaded until connect runs again.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryProductDetails(BillingClient.ProductType.SUBS, SUBSCRIPTIONS);
                    queryProductDetails(BillingClient.ProductType.INAPP, IN_APP_PRODUCTS);
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogController.log(LogTypeEnum.DEBUG, "billing service disconnected");
            }
        });
    }

    private static String getProductId(String productId, int discount) {
        // For example, ("pro_subs", 10) gives "pro_subs_10d", while discount 0 keeps "pro_subs" as
        // it is.
        return discount > 0 ? productId + "_" + discount + "d" : productId;
    }

    private void queryProductDetails(String productType, String[] productIds) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String productId : productIds) {
            // Each base id is paired with each discount, so the two subscriptions become four
            // requested ids: pro_subs, pro_subs_10d, year_pro_subs and year_pro_subs_10d; only the
            // details the store returns are stored.
            for (int discount : DISCOUNTS) {
                products.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(getProductId(productId, discount)).setProductType(productType).build());
            }
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
        billingClient.queryProductDetailsAsync(params, (billingResult, detailsList) -> {
            for (ProductDetails details : detailsList) {
                // Answers to the subscription query and the in-app query go into this one map,
                // keyed by their distinct ids.
                productDetails.put(details.getProductId(), details);
            }
        });
    }

    private void queryPurchases() {
        List<Purchase> purchases = Collections.synchronizedList(new ArrayList<>());
        String[] productTypes = {BillingClient.ProductType.SUBS, BillingClient.ProductType.INAPP};
        // A one-element array lets both callbacks count answers. handlePurchases runs once, after
        // both product types have answered, with the combined list and on the UI thread.
        int[] answered = {0};
        for (String productType : productTypes) {
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(), (billingResult, list) -> {
                purchases.addAll(list);
                if (++answered[0] == productTypes.length) {
                    MainActivity.getInstance().runOnUiThread(() -> handlePurchases(purchases));
                }
            });
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases);
        }
    }

    private void handlePurchases(List<Purchase> purchases) {
        List<Purchase> purchased = new ArrayList<>();
        for (Purchase purchase : purchases) {
            // Pending and unspecified purchases are skipped, so they neither grant Pro nor get
            // acknowledged.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            purchased.add(purchase);
            // Play refunds purchases that stay unacknowledged, so every purchase not yet
            // acknowledged is acknowledged here; the result of the call is ignored.
            if (!purchase.isAcknowledged() && billingClient != null) {
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build(), result -> { });
            }
        }
        // Also called with an empty list, so ProAccountController learns when nothing is
        // purchased.
        ProAccountController.getInstance().useHandledUserPurchases(purchased);
    }

    public ProductDetails getProductDetails(String productId) {
        return productDetails.get(productId);
    }

    public ProductDetails getProductDetails(String productId, int discount) {
        return getProductDetails(getProductId(productId, discount));
    }

    public boolean isProductId(String productId) {
        // Checks the id against every base id in every discount variant: "pro_sku_10d" gives true,
        // "pro_sku_5d" gives false.
        for (String[] ids : new String[][]{SUBSCRIPTIONS, IN_APP_PRODUCTS}) {
            for (String id : ids) {
                for (int discount : DISCOUNTS) {
                    if (getProductId(id, discount).equals(productId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // the first phase that costs something: a free trial phase is skipped
    public ProductDetails.PricingPhase tryGetFirstNonZeroPricingPhase(ProductDetails.SubscriptionOfferDetails offer) {
        List<ProductDetails.PricingPhase> phases = offer.getPricingPhases().getPricingPhaseList();
        for (ProductDetails.PricingPhase phase : phases) {
            if (phase.getPriceAmountMicros() > 0) {
                return phase;
            }
        }
        // When no phase has a price, the last phase is returned, so an offer that is free only
        // gives a zero-price phase.
        return phases.get(phases.size() - 1);
    }

    public void buyProduct(String productId, int discount) {
        ProductDetails details = getProductDetails(productId, discount);
        // Does nothing until connect has run and details for that exact id and discount have
        // loaded.
        if (details == null || billingClient == null) {
            return;
        }
        BillingFlowParams.ProductDetailsParams.Builder params = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(details);
        if (details.getSubscriptionOfferDetails() != null) {
            // Subscriptions need an offer token, and the first listed offer is used; in-app
            // products have no offer details and skip this step.
            params.setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken());
        }
        billingClient.launchBillingFlow(MainActivity.getInstance(), BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(params.build())).build());
    }
}
