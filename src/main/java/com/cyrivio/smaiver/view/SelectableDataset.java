package com.cyrivio.smaiver.view;

/**
 * Given a set of Items, each itemAtIndex can be selected or
 * deselected
 */
public interface SelectableDataset<T> {
    int getCount();

    SelectableItemWrapper<T> getItemAtIndex(int position);

    /**
     * Selection is keyed by the item itself, not by its position.
     */
    void setSelected(T item, boolean selected);
}
