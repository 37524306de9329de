/*
 * Presents an array of payment cards in a Spinner. It reuses the same row layout as the payment
 * list, but with the delete button hidden. getView and getDropDownView both build their rows
 * through getCustomView, so the selected item and the dropdown entries look alike.
 */
package com.cyrivio.smaiver.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrivio.smaiver.R;
import com.cyrivio.smaiver.core.api.dto.PaymentMethod;
import com.cyrivio.smaiver.util.Formatter;

public class SpinnerPaymentMethodAdapter extends ArrayAdapter<PaymentMethod> {

    public SpinnerPaymentMethodAdapter(Context context, int textViewResourceId, PaymentMethod[] paymentMethods) {
        super(context, textViewResourceId, paymentMethods);
    }

    /**
     * Inflates a new row on each call and fills it from the card at the given position. It sets
     * the brand icon, last digits, expiry and holder in the same way as the list adapter.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        PaymentMethod paymentMethod = getItem(position);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View mySpinner = inflater.inflate(R.layout.item_payment_method, parent, false);

        TextView description = (TextView) mySpinner.findViewById(R.id.paymentDescription);
        TextView expirationDate = (TextView) mySpinner.findViewById(R.id.expirationDate);
        TextView cardHolder = (TextView) mySpinner.findViewById(R.id.paymentHolder);

        ImageButton deleteButton = (ImageButton) mySpinner.findViewById(R.id.deletePaymentButton);
        // GONE rather than INVISIBLE, so the hidden button takes no space in a spinner row.
        deleteButton.setVisibility(View.GONE);

        ImageView cardImage = (ImageView) mySpinner.findViewById(R.id.paymentCardImage);

        // Only "VISA", "MC" and "AMEX" set an icon; other codes or null leave the layout's default
        // image.
        if (paymentMethod.getCardType() != null) {
            switch (paymentMethod.getCardType()) {
                case "VISA":
                    cardImage.setImageResource(R.drawable.ic_cc_visa);
                    break;
                case "MC":
                    cardImage.setImageResource(R.drawable.ic_cc_mastercard);
                    break;
                case "AMEX":
                    cardImage.setImageResource(R.drawable.ic_cc_amex);
                    break;
            }
        }

        description.setText(paymentMethod.getLastDigits());
        expirationDate.setText(Formatter.formatCardExpityDate(paymentMethod.getExpityMonth(), paymentMethod.getExpiryYear()));
        cardHolder.setText(paymentMethod.getCardHolder());

        return mySpinner;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
}
