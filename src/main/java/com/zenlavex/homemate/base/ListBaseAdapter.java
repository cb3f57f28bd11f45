/*
 * Base adapter for ListView-style widgets over a list of T; subclasses supply getView, while the
 * count comes from the list and each id from the position.
 */
package com.zenlavex.homemate.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ListBaseAdapter<T> extends BaseAdapter {
    protected List<T> items;

    public ListBaseAdapter(List<T> items) {
        super();
        setItems(items);
    }

    protected void setItems(List<T> items) {
        // Null becomes an empty list, so items is never null after construction.
        this.items = items == null ? new ArrayList<T>(0) : items;
    }

    /**
     * Only swaps the list; the caller must call notifyDataSetChanged for the view to redraw.
     */
    public void updateItems(List<T> items){
        setItems(items);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        if (i >= items.size()) {
            return 0;
        }
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids do not stay stable when the list changes.
        return i;
    }

    @Override
    public abstract View getView(int i, View view, ViewGroup viewGroup);


}
