/*
 * Combines three sources into one pro status: an end date on the site user, a flag set from
 * billing purchases, and the free period. Changes to the billing flag notify one optional
 * listener, while site expiry is reported by updateProAccountStatusFromSite's return value.
 * Purchases are scanned for the first known product, and some are also sent to the server for
 * validation.
 */
package com.norbevan.book.controller;

import androidx.core.util.Consumer;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.norbevan.book.model.User;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.BaseResponseWebData;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProAccountController {

    private static ProAccountController instance;
    private boolean isProAccountFromSite;
    private boolean isProAccountFromGoogle;

    public static ProAccountController getInstance() {
        if (instance == null) {
            instance = new ProAccountController();
        }
        return instance;
    }

    private ProAccountController() {

    }

    /**
     * Holds one listener; setting a new one replaces the last.
     */
    private Consumer<Boolean> proAccountListener;

    public void setProAccountPropertyListener(Consumer<Boolean> proAccountListener) {
        this.proAccountListener = proAccountListener;
    }

    /**
     * FreePeriodController.isFreePeriod returns false, so the result rests on the two stored
     * flags.
     */
    public Boolean isProAccount() {
        return isProAccountFromSite || isProAccountFromGoogle || FreePeriodController.getInstance().isFreePeriod();
    }

    /**
     * Compares seconds since the epoch with the user's end date, so the end date is read as
     * seconds. Returns true only on the change from pro to not pro when no other source keeps pro.
     * E.g. end date 1000, time 1001, flag true before, no billing flag: returns true; a second
     * call then returns false.
     */
    public boolean updateProAccountStatusFromSite() {
        long currentTime = System.currentTimeMillis() / 1000L;
        User user = DataControllerHelper.getUser();
        boolean isProAccountFromSite = currentTime < user.getProStatusEndDate();
        boolean isProAccountExpired = this.isProAccountFromSite && !isProAccountFromSite;
        this.isProAccountFromSite = isProAccountFromSite;
        return isProAccountExpired && !isProAccount();
    }

    /**
     * The listener fires only on an actual change, so repeated calls with the same value are
     * silent.
     */
    public void updateProAccountStatusProGoogle(boolean isProAccount) {
        if (isProAccount != isProAccountFromGoogle) {
            isProAccountFromGoogle = isProAccount;

            if (proAccountListener != null) {
                proAccountListener.accept(isProAccount);
            }
        }
    }

    public void useHandledUserPurchases(List<Purchase> handledPurchases) {
        // Reset first so the flag ends false when no purchase matches; if it was true and a
        // product matches, the listener gets false and then true.
        updateProAccountStatusProGoogle(false);
        // Only the first purchase that holds a known product is handled
        purchaseLoop:
        for (Purchase purchase: handledPurchases) {
            for (String product : purchase.getProducts()) {
                // Null products and ids the billing controller does not recognise are skipped.
                if (product == null || !BillingController.getInstance().isProductId(product)) {
                    continue;
                }
                updateProAccountStatusProGoogle(true);
                DialogController.getInstance().dismissAllActiveDialogs();
                // Product ids without "10d" stop here, before server validation.
                if (!product.contains("10d")) {
                    break purchaseLoop;
                }
                User user = DataControllerHelper.getUser();
                // Users who are not authorized skip validation but keep the pro flag set above.
                if (!user.isAuthorized()) {
                    break purchaseLoop;
                }
                ProductDetails productDetails = BillingController.getInstance().getProductDetails(product);
                // enqueue sends the request asynchronously; both callbacks only log, so the pro
                // flag does not depend on the server's reply.
                WebManager
                        .getInstance()
                        .paymentValidation(
                                user.getId(),
                                purchase.getPurchaseToken(),
                                product,
                                productDetails.getProductType(),
                                user.getPromoCode()
                        )
                        .enqueue(new Callback<BaseResponseWebData>() {
                            @Override
                            public void onResponse(Call<BaseResponseWebData> call, Response<BaseResponseWebData> response) {
                                LogController.log(LogTypeEnum.DEBUG, "paymentValidation: onResponse: result: " + response.body().getResult() +
                                        " error: " + response.body().getResult());
                            }

                            @Override
                            public void onFailure(Call<BaseResponseWebData> call, Throwable t) {
                                LogController.log(LogTypeEnum.DEBUG, "paymentValidation: onFailure: error: " + t.getMessage());
                            }
                        });
                // Breaking after the enqueue means at most one validation request goes out per
                // call.
                break purchaseLoop;
            }
        }
    }

    public boolean isProAccountFromSite() {
        return isProAccountFromSite;
    }

    public boolean isProAccountFromGoogle() {
        return isProAccountFromGoogle;
    }
}
