/*
 * Shows a full-screen purchase dialog offering a three-month subscription, a yearly subscription
 * and a one-time purchase, with prices taken from BillingController for the current promo-code
 * discount. View references are looked up once in onCreateView; onViewCreated then fills them
 * through updateComponents and wires the click listeners. Every later state change (switching
 * plan, applying a promo code) only edits the fields isYearTypeSubscription or promoCode and calls
 * updateComponents again, so that method is the single place that turns fragment state into what
 * the views show. The buy buttons pass the same discount to BillingController, so the product that
 * is charged matches the one whose price was displayed.
 */
package com.norbevan.book.view.book;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.ProductDetails;
import com.norbevan.book.R;
import com.norbevan.book.controller.BillingController;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.DialogController;
import com.norbevan.book.model.PromoCode;
import com.norbevan.book.model.ThemeEnum;
import com.norbevan.book.model.User;
import com.norbevan.book.view.base.BaseDialogFragment;

public class ProAccountDialogFragment extends BaseDialogFragment {

    private TextView threeMonthsPriceTextView;
    private TextView threeMonthsCurrencyTextView;
    private TextView yearPriceTextView;
    private TextView yearCurrencyTextView;
    private TextView buyButton;
    private TextView infoLabel;

    private TextView yearTextView;
    private TextView threeMonthTextView;

    private View threeMonthsSubscribeButton;
    private View yearSubscribeButton;

    private View subscribeButton;
    private View cancelButton;

    private TextView crossedThreeMonthPriceTextView;
    private TextView crossedOneYearPriceTextView;

    private TextView crossedBuyPriceTextView;
    private TextView buyPriceTextView;

    private View enterPromoCodeButton;
    private View promoCodeInfoButton;

    private View enterPromoCodeContainer;
    private View youReceiveDiscountLabel;

    /**
     * Starts false, so the three-month plan is the one highlighted and bought by subscribeButton
     * until the year card is tapped.
     */
    private boolean isYearTypeSubscription = false;
    /**
     * Read by updateComponents to choose the info text, so it must be set through
     * setFromFreePeriodCanceled before the dialog's view is created.
     */
    private boolean isFromFreePeriodCanceled = false;

    /**
     * A zero discount means no promo code: product lookups use discount 0 and the enter-promo-code
     * container stays visible.
     */
    private PromoCode promoCode = new PromoCode("", 0);

    public ProAccountDialogFragment() {
        super();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every field below is filled from this view, so the listeners and updateComponents depend
        // on this lookup having run first.
        View view = inflater.inflate(R.layout.pro_account_layout, container);
        getViewComponentsFromLayout(view);
        return view;
    }

    private void getViewComponentsFromLayout(View view) {
        threeMonthsPriceTextView = view.findViewById(R.id.threeMonthsPriceTextView);
        threeMonthsCurrencyTextView = view.findViewById(R.id.threeMonthsCurrencyTextView);
        yearPriceTextView = view.findViewById(R.id.yearPriceTextView);
        yearCurrencyTextView = view.findViewById(R.id.yearCurrencyTextView);
        buyButton = view.findViewById(R.id.buyButton);
        infoLabel = view.findViewById(R.id.infoLabel);

        yearTextView = view.findViewById(R.id.yearTextView);
        threeMonthTextView = view.findViewById(R.id.threeMonthTextView);

        threeMonthsSubscribeButton = view.findViewById(R.id.threeMonthsSubscribeButton);
        yearSubscribeButton = view.findViewById(R.id.yearSubscribeButton);

        cancelButton = view.findViewById(R.id.cancelButton);
        subscribeButton = view.findViewById(R.id.subscribeButton);

        crossedThreeMonthPriceTextView = view.findViewById(R.id.crossedThreeMonthPriceTextView);
        crossedOneYearPriceTextView = view.findViewById(R.id.crossedOneYearPriceTextView);

        crossedBuyPriceTextView = view.findViewById(R.id.crossedBuyPriceTextView);
        buyPriceTextView = view.findViewById(R.id.buyPriceTextView);

        enterPromoCodeButton = view.findViewById(R.id.enterPromoCodeButton);
        promoCodeInfoButton = view.findViewById(R.id.promoCodeInfoButton);

        enterPromoCodeContainer = view.findViewById(R.id.enterPromoCodeContainer);
        youReceiveDiscountLabel = view.findViewById(R.id.youReceiveDiscountLabel);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getDialog() is non-null only when the fragment is shown as a dialog; using it as a plain
        // embedded fragment would throw here.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        // Fills prices and selection state before the listeners are attached, so the first tap
        // already sees a complete screen.
        updateComponents();
        addListeners();
    }

    /**
     * Takes effect on the next updateComponents call; calling it before the dialog is shown is
     * enough, since onViewCreated runs that method.
     */
    public void setFromFreePeriodCanceled(boolean fromFreePeriodCanceled) {
        isFromFreePeriodCanceled = fromFreePeriodCanceled;
    }

    /**
     * Can be called again at any time: it re-queries all three products with the current discount
     * and re-applies the plan highlighting, so it does not depend on what was on screen before. A
     * product for which BillingController returns null leaves that card's old text in place.
     */
    private void updateComponents() {
        BillingController billingController = BillingController.getInstance();

        ProductDetails proSubProductHashMap = billingController.getProductDetails("pro_subs", promoCode.getDiscount());
        if (proSubProductHashMap != null) {
            // Uses only the first subscription offer and asks the controller for its first
            // non-zero pricing phase, so a free-trial phase is not the price shown.
            ProductDetails.PricingPhase pricingPhase = billingController.tryGetFirstNonZeroPricingPhase(proSubProductHashMap.getSubscriptionOfferDetails().get(0));
            String priceWith50PercentDiscount = calculateStrikePrice(pricingPhase.getPriceAmountMicros());
            if (priceWith50PercentDiscount != null) {
                crossedThreeMonthPriceTextView.setText(priceWith50PercentDiscount);
            }
            // Micros to currency units with two decimals in the default locale, e.g. 2,990,000
            // micros gives 2.99, or 2,99 in a comma locale.
            threeMonthsPriceTextView.setText(String.format("%.02f", pricingPhase.getPriceAmountMicros() / 1000000d));
            threeMonthsCurrencyTextView.setText(pricingPhase.getPriceCurrencyCode());
        }

        ProductDetails yearProSubProductHashMap = billingController.getProductDetails("year_pro_subs", promoCode.getDiscount());
        if (yearProSubProductHashMap != null) {
            ProductDetails.PricingPhase pricingPhase = billingController.tryGetFirstNonZeroPricingPhase(yearProSubProductHashMap.getSubscriptionOfferDetails().get(0));
            String priceWith50PercentDiscount = calculateStrikePrice(pricingPhase.getPriceAmountMicros());
            if (priceWith50PercentDiscount != null) {
                crossedOneYearPriceTextView.setText(priceWith50PercentDiscount);
            }
            yearPriceTextView.setText(String.format("%.02f", pricingPhase.getPriceAmountMicros() / 1000000d));
            yearCurrencyTextView.setText(pricingPhase.getPriceCurrencyCode());
        }

        ProductDetails proProductHashMap = billingController.getProductDetails("pro_sku", promoCode.getDiscount());
        if (proProductHashMap != null) {
            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = proProductHashMap.getOneTimePurchaseOfferDetails();
            // The crossed-out price is calculated from the same micros as the real price, so it
            // always reads as roughly double the shown price.
            String priceWith50PercentDiscount = calculateStrikePrice(oneTimePurchaseOfferDetails.getPriceAmountMicros());
            if (priceWith50PercentDiscount != null) {
                crossedBuyPriceTextView.setText(priceWith50PercentDiscount);
            }
            // The one-time price uses the store's preformatted string, which already carries the
            // currency, so unlike the subscriptions no separate currency view is set.
            buyPriceTextView.setText(oneTimePurchaseOfferDetails.getFormattedPrice());
        }

        // The plan that is not selected is dimmed more in the light theme (alpha 0.5) than in the
        // others (0.75).
        float inActiveOpacity = DataControllerHelper.getThemeConsideringSystemMode() == ThemeEnum.LIGHT ? 0.5f : 0.75f;
        if (isYearTypeSubscription) {
            yearTextView.setBackgroundResource(R.drawable.yellow_rect_with_round_border_at_top);
            yearSubscribeButton.setBackgroundResource(R.drawable.yellow_rect_with_border);
            threeMonthTextView.setBackgroundResource(R.drawable.rect_with_round_border_at_top);
            threeMonthsSubscribeButton.setBackgroundResource(R.drawable.rect_with_border_2);
            yearSubscribeButton.animate().scaleX(1f).scaleY(1f).start();
            // The unselected card shrinks to 89% and the selected one returns to full size, so the
            // two cards swap scale each time the selection changes.
            threeMonthsSubscribeButton.animate().scaleX(0.89f).scaleY(0.89f).start();

            threeMonthsSubscribeButton.setAlpha(inActiveOpacity);
            yearSubscribeButton.setAlpha(1f);

            yearTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_light));
            threeMonthTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_light));
        } else {
            yearTextView.setBackgroundResource(R.drawable.rect_with_round_border_at_top);
            yearSubscribeButton.setBackgroundResource(R.drawable.rect_with_border_2);
            threeMonthTextView.setBackgroundResource(R.drawable.yellow_rect_with_round_border_at_top);
            threeMonthsSubscribeButton.setBackgroundResource(R.drawable.yellow_rect_with_border);
            yearSubscribeButton.animate().scaleX(0.89f).scaleY(0.89f).start();
            threeMonthsSubscribeButton.animate().scaleX(1f).scaleY(1f).start();

            threeMonthsSubscribeButton.setAlpha(1f);
            yearSubscribeButton.setAlpha(inActiveOpacity);

            yearTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_light));
            threeMonthTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_light));
        }

        if (isFromFreePeriodCanceled) {
            infoLabel.setTextSize(12);
            infoLabel.setText(getString(R.string.free_period_cancel_content));
        } else {
            infoLabel.setTextSize(16);
            infoLabel.setText(getString(R.string.pro_account_options));
        }

        // Once a discount is applied the entry area is hidden and replaced by the confirmation
        // label, so a second code cannot be entered from this dialog.
        if (promoCode.getDiscount() > 0) {
            enterPromoCodeContainer.setVisibility(View.GONE);
            youReceiveDiscountLabel.setVisibility(View.VISIBLE);
        } else {
            enterPromoCodeContainer.setVisibility(View.VISIBLE);
            youReceiveDiscountLabel.setVisibility(View.GONE);
        }
    }

    private void addListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        yearSubscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refreshes only when the selection actually changes, which avoids replaying the
                // scale animations on repeated taps.
                if (!isYearTypeSubscription) {
                    isYearTypeSubscription = true;
                    updateComponents();
                }
            }
        });

        threeMonthsSubscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isYearTypeSubscription) {
                    isYearTypeSubscription = false;
                    updateComponents();
                }
            }
        });

        subscribeButton.setOnClickListener(view -> {
            BillingController billingController = BillingController.getInstance();
            // The product id bought here must match the one shown as selected: "year_pro_subs" for
            // the yearly card, "pro_subs" for the three-month card.
            if (isYearTypeSubscription) {
                billingController.buyProduct("year_pro_subs", promoCode.getDiscount());
            } else {
                billingController.buyProduct("pro_subs", promoCode.getDiscount());
            }
        });

        buyButton.setOnClickListener(view -> BillingController.getInstance().buyProduct("pro_sku", promoCode.getDiscount()));

        promoCodeInfoButton.setOnClickListener(view -> DialogController.getInstance().showMessage(getContext(), R.string.promo_code, R.string.promo_code_description));

        enterPromoCodeButton.setOnClickListener(view -> {
            // Promo codes are tied to a logged-in user, because gotDiscount writes the code onto
            // the stored user.
            if (DataControllerHelper.getUser().isAuthorized()) {
                // The dialog's result is cast to PromoCode, so the enter-promo-code dialog must
                // deliver that type.
                DialogController.getInstance().showEnterPromoCodeDialog(result -> gotDiscount((PromoCode) result));
            } else {
                DialogController.getInstance().showNeedLoginMessage(getContext());
            }
        });
    }

    /**
     * Applies a promo code from the entry dialog: it replaces the fragment's code, saves the
     * code's value on the current user and redraws so prices use the new discount.
     */
    private void gotDiscount(PromoCode promoCode) {
        // This is a reference comparison; the assignment below has the same result either way.
        if (this.promoCode != promoCode) {
            this.promoCode = promoCode;
        }
        User user = DataControllerHelper.getUser();
        user.setPromoCode(promoCode.getValue());
        DataControllerHelper.saveUser(user);
        updateComponents();
    }

    /**
     * Builds the crossed-out "regular" price shown next to a discounted one by doubling the
     * charged amount and forcing the cents to ,99 or ,00. Example: 1,490,000 micros gives 2.98,
     * formatted "2,98"; the fraction ",98" becomes ",99", so "2,99" is returned. 2,500,000 micros
     * gives "5,00", which stays ",00". Any other fraction becomes ",00".
     */
    private String calculateStrikePrice(long priceAmountMicros) {
        double priceWithoutDiscount = priceAmountMicros * 2d / 1000000d;
        String priceWithoutDiscountString = String.format("%.2f", priceWithoutDiscount);

        int index = priceWithoutDiscountString.indexOf(",");
        // With a default locale that formats decimals with a point, no comma is found and null is
        // returned; callers then leave the crossed-out text unchanged.
        if (index == -1) {
            return null;
        }

        String substring = priceWithoutDiscountString.substring(index);
        String correctedSubstring = ",98".equals(substring) ? ",99" : ",00";
        return priceWithoutDiscountString.replace(substring, correctedSubstring);
    }

    @Override
    public int getTheme() {
        return R.style.FullscreenDialogTheme;
    }
}
