/*
 * Contract for picker data: count, item at position, and reverse index lookup.
 */
package com.bigkoo.pickerview.adapter;

public interface PickerAdapter {

    int getItemsCount();

    Object getItem(int position);

    int indexOf(Object item);
}
