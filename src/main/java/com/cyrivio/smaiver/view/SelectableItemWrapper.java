package com.cyrivio.smaiver.view;

/**
 * An item of a {@link SelectableDataset} with its selected state at the time it was read.
 */
public class SelectableItemWrapper<T> {
    private final T item;
    private final boolean selected;

    public SelectableItemWrapper(T item, boolean selected) {
        this.item = item;
        this.selected = selected;
    }

    public T getItem() {
        return item;
    }

    public boolean isSelected() {
        return selected;
    }
}
