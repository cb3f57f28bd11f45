/*
 * Base holder for the multi-type group list that caches child view lookups by id and leaves
 * binding an item of type T to subclasses.
 */
package com.zenlavex.homemate.group.mulittype.viewholder;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseGroupViewHolder<T> extends RecyclerView.ViewHolder{
    SparseArray<View> views;
    private View itemView;
    public BaseGroupViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        views = new SparseArray<>();
    }

    /**
     * Returns the child view with the given id, cached after the first lookup.
     */
    public View getView(int viewId) {
        View view = views.get(viewId);
        // A null from findViewById is stored too, but get returns null for it, so that lookup is
        // repeated on every call.
        if(view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public abstract void bind(T data);
}
