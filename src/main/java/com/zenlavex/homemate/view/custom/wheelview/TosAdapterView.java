package com.zenlavex.homemate.view.custom.wheelview;

import android.view.View;
import android.widget.Adapter;

/**
 * An adapter view with one selected item, as the wheel pickers are: the selected item is the one
 * in the middle of the wheel.
 *
 * @param <T> type of the adapter
 */
public interface TosAdapterView<T extends Adapter> {

    /**
     * Told when the selected item of a TosAdapterView changes.
     */
    interface OnItemSelectedListener {
        void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(TosAdapterView<?> parent);
    }

    T getAdapter();

    int getSelectedItemPosition();

    Object getSelectedItem();

    void setSelection(int position);
}
