/*
 * Callback that receives the full list of selected items after each selection change.
 */
package com.cyrivio.smaiver.view;

import java.util.List;

public interface OnDataSetSelectionChangedListener<T> {

    void onDataSetSelectionChanged(List<T> selectedItems);
}
