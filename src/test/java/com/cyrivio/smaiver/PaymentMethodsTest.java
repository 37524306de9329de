/*
 * Checks the payment-method screen: listing cards, deleting one, a delete that fails, adding cards
 * through HostedPaymentPage, and a load error. The demo user starts with one Visa card with id 1.
 * HostedPaymentPage declines cards until setApprovedCard is given one, and declineAgain clears it
 * after each test so an approval does not carry over. accept clicks a dialog's positive button and
 * idles the main looper, so the click's work is done before the next check.
 */
package com.cyrivio.smaiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrivio.smaiver.core.api.dto.PaymentMethod;
import com.cyrivio.smaiver.core.listeners.DeletePaymentMethodListener;
import com.cyrivio.smaiver.util.CustomSerializer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import hpp.HostedPaymentPage;

public class PaymentMethodsTest extends ServerTest {

    @After
    public void declineAgain() {
        HostedPaymentPage.setApprovedCard(null);
    }

    private ActivityController<PaymentMethodsActivity> openCards() throws Exception {
        MainActivity main = startAndLogIn(DEMO, DEMO_PASSWORD);
        shadowOf(main).clickMenuItem(R.id.action_payment_methods);
        // Returns the controller rather than the activity, so addCard can pause and resume the
        // screen.
        return nextScreen(main, PaymentMethodsActivity.class);
    }

    /** Waits for the list to show count cards (none: the label alone) and returns it. */
    private static RecyclerView cards(final PaymentMethodsActivity screen, final int count) throws Exception {
        final RecyclerView list = screen.findViewById(R.id.paymentsList);
        final View none = screen.findViewById(R.id.noPaymentsLabel);
        // For 0, the label must be visible and the list gone. Otherwise the list must be visible,
        // the label gone and exactly count rows bound. Waiting for all of these at once avoids
        // reading a half-updated screen.
        waitUntil(() -> count == 0 ? none.getVisibility() == View.VISIBLE && list.getVisibility() == View.GONE
                : list.getVisibility() == View.VISIBLE && none.getVisibility() == View.GONE && list.getChildCount() == count);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void accept(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsEachCardWithItsIcon() throws Exception {
        View row = cards(openCards().get(), 1).getChildAt(0);
        assertEquals("4242", text(row, R.id.paymentDescription));
        assertEquals("12/29", text(row, R.id.expirationDate));
        assertEquals("DEMO USUARIO", text(row, R.id.paymentHolder));
        // Checks the icon by the resource its drawable was created from, the Visa image.
        assertEquals(R.drawable.ic_cc_visa, shadowOf(((ImageView) row.findViewById(R.id.paymentCardImage)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void deletedCardIsGoneAndTheEmptyListShowsTheLabel() throws Exception {
        PaymentMethodsActivity screen = openCards().get();
        cards(screen, 1).getChildAt(0).findViewById(R.id.deletePaymentButton).performClick();
        AlertDialog confirm = alert();
        assertEquals(screen.getString(R.string.delete_payment_method_message), message(confirm));
        accept(confirm);

        cards(screen, 0);
        // The screen's delete reached the server as a DELETE of card 1.
        assertTrue(server.requests.contains("DELETE /api/payment-methods/1"));
    }

    @Test
    public void failedDeleteShowsTheErrorAndReloads() throws Exception {
        PaymentMethodsActivity screen = openCards().get();
        cards(screen, 1).getChildAt(0).findViewById(R.id.deletePaymentButton).performClick();
        AlertDialog confirm = alert();
        // Meanwhile the card is deleted elsewhere, so this delete finds none.
        final boolean[] gone = new boolean[1];
        // Deletes card 1 straight through the core while the confirmation is still open, so the
        // screen's own delete afterwards fails.
        core().deletePaymentMethod(new CustomSerializer().fromString("{\"id\":1}", PaymentMethod.class), new DeletePaymentMethodListener() {
            @Override
            public void deletePaymentMethodOk() {
                gone[0] = true;
            }

            @Override
            public void deletePaymentMethodError() {
            }
        });
        waitUntil(() -> gone[0]);
        accept(confirm);

        // Waits for a dialog newer than the confirmation, which is the error.
        AlertDialog error = alertAfter(confirm);
        assertEquals(screen.getString(R.string.deletePaymentMethodsError), message(error));
        accept(error);
        // After the error, the list ends up showing no cards.
        cards(screen, 0);
    }

    /**
     * Opens the add flow from the menu, accepts the notice and the page's result dialog, and waits
     * for AddPaymentMethodActivity to finish. Pausing and resuming then runs the cards screen's
     * resume handling before the list is checked. previous is the last dialog seen, or null if
     * none, so each wait detects only a new dialog.
     */
    private AlertDialog addCard(ActivityController<PaymentMethodsActivity> screen, AlertDialog previous) throws Exception {
        shadowOf(screen.get()).clickMenuItem(R.id.action_add_paymentMethod);
        AlertDialog notice = alertAfter(previous);
        assertEquals(screen.get().getString(R.string.add_payment_info), message(notice));
        accept(notice);
        AddPaymentMethodActivity add = next(screen.get(), AddPaymentMethodActivity.class);
        AlertDialog result = alertAfter(notice);
        accept(result);
        waitUntil(add::isFinishing);
        screen.pause().resume();
        return result;
    }

    @Test
    public void addedCardIsDeclinedByThePageUntilATestApprovesOne() throws Exception {
        ActivityController<PaymentMethodsActivity> screen = openCards();
        cards(screen.get(), 1);

        // With no approved card the page declines, and the list still holds one card.
        AlertDialog declined = addCard(screen, null);
        assertEquals(screen.get().getString(R.string.addPaymentMethodCardError), message(declined));
        cards(screen.get(), 1);

        // The card the page will return as approved on the next add.
        Map<String, String> card = new HashMap<>();
        card.put("CARD_LAST_DIGITS", "1881");
        card.put("CARD_HOLDER", "DEMO USUARIO");
        card.put("CARD_EXP_MONTH", "7");
        card.put("CARD_EXP_YEAR", "30");
        card.put("CARD_TYPE", "AMEX");
        HostedPaymentPage.setApprovedCard(card);
        AlertDialog added = addCard(screen, declined);
        assertEquals(screen.get().getString(R.string.paymentMethodAdded), message(added));
        View row = cards(screen.get(), 2).getChildAt(1);
        assertEquals("1881", text(row, R.id.paymentDescription));
        // The new card is the second row, and month "7" is shown zero-padded as "07/30".
        assertEquals("07/30", text(row, R.id.expirationDate));
    }

    @Test
    public void loadErrorShowsTheAlert() throws Exception {
        // The screen opens with the server unreachable, so loading fails and shows the
        // loadPaymentMethodsError alert.
        PaymentMethodsActivity screen = openWithServerDown(R.id.action_payment_methods, PaymentMethodsActivity.class);
        assertEquals(screen.getString(R.string.loadPaymentMethodsError), message(alert()));
    }
}
