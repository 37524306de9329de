/*
 * Shows past rentals in a RecyclerView, one row per entry, using the item_old_reservation layout.
 * onCreateViewHolder inflates a row, and ViewHolder looks up its four text views once per row.
 * onBindViewHolder fills those views from the entry at the given position and makes a tap on the
 * row report that entry to the listener passed to the constructor.
 */
package com.cyrivio.smaiver.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrivio.smaiver.R;
import com.cyrivio.smaiver.core.api.dto.OldRentalDto;
import com.cyrivio.smaiver.util.Formatter;

import java.util.List;

public class OldRentalAdapter extends RecyclerView.Adapter<OldRentalAdapter.ViewHolder> {

    private final List<OldRentalDto> items;
    private OnItemClickListener listener;
    /**
     * Used only to resolve the plural string for the vehicle count.
     */
    private final Context ctx;

    public OldRentalAdapter(Context context, List<OldRentalDto> items, OnItemClickListener listener) {
        this.ctx = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_old_reservation, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final OldRentalDto item = items.get(position);

        holder.date.setText(Formatter.fromatOnlyDate(item.getStartTime()));
        holder.duration.setText(Formatter.formatDurationFromSeconds(item.getDurationSeconds()));
        // The route count is passed twice: once to pick the plural form and once as the format
        // argument. For example, 1 route picks the singular form with "1", and 3 routes picks the
        // plural form with "3".
        holder.vehicles.setText(ctx.getResources().getQuantityString(R.plurals.numberOfVehicles, item.getRoutes().size(), item.getRoutes().size()));

        double price;

        // An edited price of exactly 0 counts as no edit, so the final price is shown. For
        // example, edited 0 and final 12.5 shows 12.5, while edited 10 shows 10.
        if(item.getEditedPrice() == 0){
            price = item.getFinalPricee();
        }
        else{
            price = item.getEditedPrice();
        }

        holder.price.setText(Formatter.formatPrice(price));

        // Set again on every bind, so a recycled row reports the entry it now shows and not the
        // one it showed before.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps are ignored.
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

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View mView;

        public TextView date;
        public TextView duration;
        public TextView vehicles;
        public TextView price;

        public ViewHolder(View view) {
            super(view);
            this.mView = view;

            this.date = view.findViewById(R.id.rentalDate);
            this.duration = view.findViewById(R.id.rentalTime);
            this.vehicles = view.findViewById(R.id.vehicles);
            this.price = view.findViewById(R.id.price);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(OldRentalDto rentalDto);
    }

}
