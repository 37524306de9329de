/*
 * Holds a list of items plus a set of selected ones, and reports the whole selection to one
 * listener after each change. Selection goes by equals and hashCode, so equal items share one
 * selected state.
 */
package com.cyrivio.smaiver.view;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implementation for {@link SelectableDataset}
 */
public class SelectableDataSetImpl<T> implements SelectableDataset<T> {
    private List<T> items = new ArrayList<>();
    private Set<T> selectedItems = new HashSet<>();
    private OnDataSetSelectionChangedListener<T> listener;

    /**
     * Copies the list and clears the selection without notifying the listener.
     */
    public void setItems(List<T> items){
        this.items = new ArrayList<>(items);
        selectedItems.clear();
    }

    /**
     * Returns a new list in the set's iteration order, not in item list order.
     */
    public List<T> getSelectedItems(){
        return new ArrayList<>(selectedItems);
    }

    public void setOnDataSetSelectionChangedListener(OnDataSetSelectionChangedListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SelectableItemWrapper<T> getItemAtIndex(int position) {
        return new SelectableItemWrapper<>(items.get(position), selectedItems.contains(items.get(position)));
    }

    /**
     * The listener is called on every call, even when the item's state did not change, such as
     * deselecting an item that was never selected.
     */
    @Override
    public void setSelected(T item, boolean selected) {
        if(selected){
            selectedItems.add(item);
        } else {
            selectedItems.remove(item);
        }
        if(listener != null){
            listener.onDataSetSelectionChanged(getSelectedItems());
        }
    }
}
