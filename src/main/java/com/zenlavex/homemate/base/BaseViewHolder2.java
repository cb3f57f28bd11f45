/*
 * Row holder that caches child views by id in a SparseArray, so repeated lookups during rebinding
 * skip findViewById. The typed getters and the setters all go through findCachedView. Each setter
 * returns the holder, so calls can be chained, as in setText2(a, s).setOnClickListener2(b, l).
 */
package com.zenlavex.homemate.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 缓存子View的ViewHolder
 */
public class BaseViewHolder2 extends RecyclerView.ViewHolder {
    private SparseArray<View> views;

    public BaseViewHolder2(Context context, View itemView) {
        super(itemView);
        this.views = new SparseArray<>();
    }

    /**
     * The first call for an id searches itemView and stores the result, and later calls return the
     * stored view; an id that isn't found is stored as null and searched again on the next call.
     * The cast is unchecked, so a wrong type surfaces as a ClassCastException where the caller
     * assigns the result.
     */
    private <T extends View> T findCachedView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public Button getButton(int id) {
        return (Button) getView(id);
    }

    public EditText getEditText(int id) {
        return (EditText) getView(id);
    }

    public ImageButton getImageButton(int id) {
        return (ImageButton) getView(id);
    }

    public ImageView getImageView(int id) {
        return (ImageView) getView(id);
    }

    public TextView getTextView(int id) {
        return (TextView) getView(id);
    }

    public View getView(int id) {
        return findCachedView(id);
    }

    public BaseViewHolder2 setBackgroundRes(int id, int resId) {
        View view = findCachedView(id);
        // Throws NullPointerException if this row has no view with that id.
        view.setBackgroundResource(resId);
        return this;
    }

    public BaseViewHolder2 setOnClickListener2(int id, View.OnClickListener listener) {
        View view = findCachedView(id);
        view.setOnClickListener(listener);
        return this;
    }

    public BaseViewHolder2 setText2(int id, String text) {
        TextView view = findCachedView(id);
        view.setText(text);
        return this;
    }
}
