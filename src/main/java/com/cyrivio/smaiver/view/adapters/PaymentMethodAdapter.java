/*
 * Lists the user's saved payment cards in a RecyclerView using the item_payment_method layout. For
 * each row it shows the last digits, the formatted expiry, the holder name and a brand icon. Each
 * row has two separate callbacks: tapping the row goes to OnItemClickListener, and tapping its
 * delete button goes to OnDeletePaymentListener. Both handlers are bound per position in
 * onBindViewHolder, so they always refer to the card currently shown in that row.
 */
package com.cyrivio.smaiver.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrivio.smaiver.R;
import com.cyrivio.smaiver.core.api.dto.PaymentMethod;
import com.cyrivio.smaiver.util.Formatter;

import java.util.List;

public class PaymentMethodAdapter extends RecyclerView.Adapter<PaymentMethodAdapter.ViewHolder> {

    private final List<PaymentMethod> items;
    private OnItemClickListener listener;
    /**
     * Receives the card whose delete button was tapped; the adapter itself does not remove the
     * item from the list.
     */
    private OnDeletePaymentListener deleteButtonListener;

    private Context ctx;

    public PaymentMethodAdapter(List<PaymentMethod> items, OnItemClickListener listener, Context ctx, OnDeletePaymentListener deleteButtonListener) {
        this.items = items;
        this.listener = listener;
        this.ctx = ctx;
        this.deleteButtonListener = deleteButtonListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_payment_method, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final PaymentMethod item = items.get(position);

        // The description field holds only the card's last digits.
        holder.description.setText(item.getLastDigits());
        // Month and year are passed separately to Formatter.formatCardExpityDate, which builds the
        // expiry text.
        holder.expirationDate.setText(Formatter.formatCardExpityDate(item.getExpityMonth(), item.getExpiryYear()));
        holder.cardHolder.setText(item.getCardHolder());

        // Only the brand codes "VISA", "MC" and "AMEX" set an icon; a null or any other code sets
        // no image here.
        if (item.getCardType() != null) {
            switch (item.getCardType()) {
                case "VISA":
                    holder.cardImage.setImageResource(R.drawable.ic_cc_visa);
                    break;
                case "MC":
                    holder.cardImage.setImageResource(R.drawable.ic_cc_mastercard);
                    break;
                case "AMEX":
                    holder.cardImage.setImageResource(R.drawable.ic_cc_amex);
                    break;
            }
        }

        // Rebound on every bind so the delete callback gets the card at this position.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteButtonListener.onDeletePaymentMethod(item);
            }
        });

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null item listener makes the row tap a no-op; the delete button does not go
                // through this check.
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row view and its five child views, found once when the row is inflated, so binding
     * does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View mView;

        public TextView description;
        public TextView expirationDate;
        public TextView cardHolder;
        public ImageView cardImage;
        public ImageButton deleteButton;

        public ViewHolder(View view) {
            super(view);
            this.mView = view;

            description = (TextView) view.findViewById(R.id.paymentDescription);
            expirationDate = (TextView) view.findViewById(R.id.expirationDate);
            cardHolder = (TextView) view.findViewById(R.id.paymentHolder);
            cardImage = (ImageView) view.findViewById(R.id.paymentCardImage);
            deleteButton = (ImageButton) view.findViewById(R.id.deletePaymentButton);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(PaymentMethod paymentMethod);
    }

    /**
     * Kept apart from the row-click interface so that delete and select can be handled by
     * different callers.
     */
    public interface OnDeletePaymentListener {
        void onDeletePaymentMethod(PaymentMethod paymentMethod);
    }

}
