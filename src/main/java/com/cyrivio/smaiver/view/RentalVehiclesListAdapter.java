/*
 * Shows a read-only list of rented vehicles, binding each row's name, colour swatch and battery
 * level from the VehicleDto at that position. The list is held by reference, so changes to it must
 * be followed by the adapter's notify calls.
 */
package com.cyrivio.smaiver.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivio.smaiver.R;
import com.cyrivio.smaiver.core.api.dto.VehicleDto;

import java.util.List;

public class RentalVehiclesListAdapter extends RecyclerView.Adapter<RentalVehiclesListAdapter.ViewHolder> {
    List<VehicleDto> items;

    public RentalVehiclesListAdapter(Context context, List<VehicleDto> items) {
        this.items = items;
    }

    @Override
    public RentalVehiclesListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rented_vehicle, parent, false);

        RentalVehiclesListAdapter.ViewHolder vh = new RentalVehiclesListAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RentalVehiclesListAdapter.ViewHolder holder, int position) {
        final VehicleDto item = items.get(position);

        holder.mTextName.setText(item.getName());
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so each
        // vehicle colour must be a valid colour string.
        holder.iconContainer.setBackgroundColor(Color.parseColor(item.getColor()));

        // The battery level is shown only when a last tracking record exists and reports vehicle
        // data; otherwise the row shows "??".
        if(item.getLastTracking() != null && item.getLastTracking().isVehicleDataPresent()){
            holder.mTextBatery.setText(item.getLastTracking().getBateryLevel() + " %");
        } else {
            holder.mTextBatery.setText("??");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the row's views once per inflated row, so binding does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextName;
        public TextView mTextBatery;
        public LinearLayout iconContainer;

        public ViewHolder(View v) {
            super(v);
            mTextName = (TextView) v.findViewById(R.id.itemName);
            mTextBatery = (TextView) v.findViewById(R.id.batery);
            iconContainer = (LinearLayout) v.findViewById(R.id.iconContainer);
        }

    }
}
