/*
 * Covers the Pro offer and purchase. openProDialog opens the Pro dialog fragment from the profile,
 * and proDialogFragment finds it by its class-name tag. A purchase of "pro_sku" handed in by the
 * store turns the account Pro, closes the dialog, hides the activate panel and unlocks chapter 5,
 * at position 4. Other tests show that a locked chapter offers Pro, that a promo code is refused
 * with an error, and that a guest is asked to sign in before entering one.
 */
package com.norbevan.book;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevan.book.controller.ProAccountController;
import com.norbevan.book.view.book.ProAccountDialogFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

// job 28: the Pro dialog, a purchase handed in by the store, the locked chapters, the promo code
public class ProTest extends AppTestBase {

    @Test
    public void purchaseMakesProAndOpensLockedChapters() throws Exception {
        start();
        View proDialog = openProDialog();
        proDialog.findViewById(R.id.buyButton).performClick();
        // Both buy paths are tried, but the store here reports no payment, so nothing changes
        // until a purchase is handed in.
        proDialog.findViewById(R.id.subscribeButton).performClick();
        idle();
        assertFalse(ProAccountController.getInstance().isProAccount());   // the store here answers unpaid
        assertNotNull(proDialogFragment());

        // This hands in the paid purchase the way the store would, outside the dialog's own
        // buttons.
        handInPurchase("pro_sku");

        assertTrue(ProAccountController.getInstance().isProAccount());
        waitFor(() -> proDialogFragment() == null);
        assertEquals(View.GONE, ((View) find(R.id.activateProAccountPanel)).getVisibility());
        tab(R.id.education);
        // Position 4, the fifth chapter, was locked before and now opens as a list.
        openChapter(4);
        waitForDestination(R.id.byListBookChapterBaseViewFragment);
    }

    @Test
    public void lockedChapterOffersPro() {
        start();
        openChapter(4);
        Dialog offer = dialog();
        assertTrue(offer.isShowing());
        // The offer dialog keeps the user on the contents instead of opening the chapter.
        assertEquals(R.id.education, destination());

        offer.findViewById(R.id.yesButton).performClick();
        idle();
        waitFor(() -> proDialogFragment() != null);
        // Accepting the offer closes it and opens the Pro dialog in its place.
        assertFalse(offer.isShowing());
    }

    @Test
    public void promoCodeIsRefused() throws Exception {
        startSignedIn(newEmail());
        View proDialog = openProDialog();
        proDialog.findViewById(R.id.enterPromoCodeButton).performClick();
        idle();
        Dialog promo = dialog();
        ((EditText) promo.findViewById(R.id.promoCodeEditText)).setText("NORBEVAN10");
        promo.findViewById(R.id.yesButton).performClick();

        TextView error = promo.findViewById(R.id.errorTextView);
        // The refusal arrives asynchronously, so the test waits until the error becomes visible.
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.wrong_promo_code), error.getText().toString());
        assertTrue(promo.isShowing());
        // Both dialogs stay open after the refusal, so another code can be entered.
        assertEquals(View.VISIBLE, proDialog.findViewById(R.id.enterPromoCodeContainer).getVisibility());
    }

    @Test
    public void promoCodeNeedsSignIn() {
        start();
        openProDialog().findViewById(R.id.enterPromoCodeButton).performClick();
        idle();
        // A guest gets the login-or-register dialog instead of the promo-code entry.
        assertNotNull(dialog().findViewById(R.id.loginOrRegisterAccountButton));
        assertTrue(dialog().isShowing());
    }

    // Profile → "activate Pro"
    private View openProDialog() {
        tab(R.id.profile);
        click(R.id.activateProAccountButton);
        // The fragment is added before its view exists, so the wait needs both before requireView
        // is safe to call.
        waitFor(() -> proDialogFragment() != null && proDialogFragment().getView() != null);
        return proDialogFragment().requireView();
    }

    private DialogFragment proDialogFragment() {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ProAccountDialogFragment.class.getName());
    }

    private void openChapter(int position) {
        RecyclerView chapters = find(R.id.recyclerView);
        // The row holder exists only once the contents list is laid out.
        waitFor(() -> chapters.findViewHolderForAdapterPosition(position) != null);
        chapters.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }
}
