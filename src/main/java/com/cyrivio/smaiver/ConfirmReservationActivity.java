/*
 * Fills the form from the draft reservation the core holds, which an earlier screen must have set,
 * then loads the user's cards into a spinner. Confirm reads the form, passes the values to the
 * core, and then asks the core to confirm with this screen as listener. The core reports back
 * through the four listener methods, and each one first hides the progress dialog opened before
 * its call.
 */
package com.cyrivio.smaiver;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyrivio.smaiver.core.PlainInfoActivity;
import com.cyrivio.smaiver.core.api.dto.PaymentMethod;
import com.cyrivio.smaiver.core.api.dto.ReservationDto;
import com.cyrivio.smaiver.core.listeners.PaymentMethodsReloadListener;
import com.cyrivio.smaiver.core.listeners.ReservationConfirmationListener;
import com.cyrivio.smaiver.util.Formatter;
import com.cyrivio.smaiver.view.adapters.SpinnerPaymentMethodAdapter;

import java.util.List;

/**
 * Shows the draft reservation (place, vehicles, price), takes the room, note, insurance, start
 * offset and card, and sends it.
 */
public class ConfirmReservationActivity extends BaseActivity implements PaymentMethodsReloadListener, ReservationConfirmationListener {

    /**
     * Empty until onPaymentMethodsLoaded sets its adapter, so before then or after a load error
     * getSelectedItem returns null.
     */
    private Spinner paymentMethods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_reservation);
        enableBackNavigation();

        // Read once here; it is not null-checked, so opening this screen without a draft
        // reservation fails at once.
        ReservationDto reservation = getCore().getNewReservation();
        ((TextView) findViewById(R.id.placeName)).setText(reservation.getPlace().getName());
        ((TextView) findViewById(R.id.vehicles)).setText(Formatter.with(this).formatVechiclesOneLine(reservation.getVehicles()));
        ((TextView) findViewById(R.id.price)).setText(Formatter.with(this).formatPrice(reservation.getPricing()));
        paymentMethods = (Spinner) findViewById(R.id.paymentMethods);

        findViewById(R.id.conditionsLink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlainInfoActivity.generalConditions(ConfirmReservationActivity.this);
            }
        });
        findViewById(R.id.insuranceConditionsLink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlainInfoActivity.insuranceConditions(ConfirmReservationActivity.this);
            }
        });
        findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirmClick();
            }
        });

        showProgressDialog(getString(R.string.pleaseWait), getString(R.string.loadingPaymentMethods));
        // This screen is the listener; the result arrives in onPaymentMethodsLoaded or
        // onPaymentMethodsLoadError.
        getCore().reloadPaymentMethods(this);
    }

    private void onConfirmClick() {
        PaymentMethod card = (PaymentMethod) paymentMethods.getSelectedItem();
        // Covers both an empty card list and a list that never loaded. With a null action the
        // alert only closes and the form stays open.
        if (card == null) {
            errorAlert(getString(R.string.noPaymentsLabel), null);
            return;
        }
        // An empty start field is sent as 0.
        String minutes = ((EditText) findViewById(R.id.startMinutes)).getText().toString();
        // Values are passed in this order: insurance checkbox, room, note, start minutes, card id
        // and its last digits.
        getCore().confirmNewReservation(((CheckBox) findViewById(R.id.insurance)).isChecked(),
                ((EditText) findViewById(R.id.room)).getText().toString(),
                ((EditText) findViewById(R.id.note)).getText().toString(),
                minutes.isEmpty() ? 0 : Integer.parseInt(minutes),
                card.getId(), card.getLastDigits());
        showProgressDialog(getString(R.string.pleaseWait), getString(R.string.confirmingReservation));
        // The listener overload is called after the values are set above, and its result arrives
        // in onReservationConfirmed or onReservationRejected.
        getCore().confirmNewReservation(this);
    }

    @Override
    public void onPaymentMethodsLoaded(List<PaymentMethod> cards) {
        hiddeProgressDialog();
        // The list is copied into an array because the adapter takes one.
        paymentMethods.setAdapter(new SpinnerPaymentMethodAdapter(this, R.layout.item_payment_method,
                cards.toArray(new PaymentMethod[cards.size()])));
    }

    @Override
    public void onPaymentMethodsLoadError() {
        hiddeProgressDialog();
        errorAlert(getString(R.string.loadPaymentMethodsError), null);
    }

    @Override
    public void onReservationConfirmed(ReservationDto reservation) {
        hiddeProgressDialog();
        // Only success closes the screen; on rejection the server's reason is shown and the form
        // stays open for another try.
        succesAlert(getString(R.string.reservationConfirmed), new AcceptAction() {
            @Override
            public void onAceptClick() {
                finish();
            }
        });
    }

    @Override
    public void onReservationRejected(String reason) {
        hiddeProgressDialog();
        errorAlert(reason, null);
    }
}
