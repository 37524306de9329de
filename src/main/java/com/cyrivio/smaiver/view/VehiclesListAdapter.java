/*
 * Lists vehicles with a checkbox each, reading the rows and their selected state from a
 * SelectableDataset. Checkbox changes are written back to the dataset through setSelected. The
 * adapter keeps no selection of its own.
 */
package com.cyrivio.smaiver.view;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivio.smaiver.R;
import com.cyrivio.smaiver.core.api.dto.VehicleDto;

public class VehiclesListAdapter extends RecyclerView.Adapter<VehiclesListAdapter.ViewHolder> {
    private SelectableDataset<VehicleDto> mDataset;

    public VehiclesListAdapter(SelectableDataset<VehicleDto> items) {
        this.mDataset = items;
    }

    @Override
    public VehiclesListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_vehicle_choosable, parent, false);

        VehiclesListAdapter.ViewHolder vh = new VehiclesListAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(VehiclesListAdapter.ViewHolder holder, int position) {
        // A fresh wrapper on each bind carries the vehicle and whether it was selected at that
        // moment.
        final SelectableItemWrapper<VehicleDto> item = mDataset.getItemAtIndex(position);
        String vehicleColor = item.getItem().getColor();
        // Only colour strings containing '#' are parsed; a null or other value leaves the icon's
        // colour filter as it is. SRC_ATOP tints the icon's drawn pixels while keeping its
        // transparency.
        if(vehicleColor != null && vehicleColor.contains("#")){
            holder.icon.setColorFilter(Color.parseColor(vehicleColor), PorterDuff.Mode.SRC_ATOP);
        }
        holder.mTextView.setText(item.getItem().getName());
        // The checkbox reflects the dataset's state each time the row is bound. A recycled row's
        // listener still points at its previous vehicle, so it is dropped first.
        holder.mCheckBox.setOnCheckedChangeListener(null);
        holder.mCheckBox.setChecked(item.isSelected());
        holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The item was captured when the row was bound, so this toggles the vehicle the
                // row currently shows.
                mDataset.setSelected(item.getItem(), isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the dataset, so changes to its items only show after a
        // notify call on this adapter.
        return mDataset.getCount();
    }

    /**
     * Holds the row's views, found once when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public CheckBox mCheckBox;
        public LinearLayout iconContainer;
        public ImageView icon;

        public ViewHolder(View v) {
            super(v);
            mTextView = (TextView) v.findViewById(R.id.itemName);
            mCheckBox = (CheckBox) v.findViewById(R.id.itemSelected);
            iconContainer = (LinearLayout) v.findViewById(R.id.iconContainer);
            icon = (ImageView) v.findViewById(R.id.icon);
        }

    }


}
