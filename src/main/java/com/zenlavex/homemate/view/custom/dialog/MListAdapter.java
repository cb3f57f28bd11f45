/*
 * Adapts a list of strings to a ListView as plain text rows. getView reuses a recycled row when it
 * is a TextView and otherwise builds one with newRow, which subclasses can override to style rows;
 * a null list counts as empty.
 */
package com.zenlavex.homemate.view.custom.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The rows of ListViewCustomizeDialog: one line of text per item.
 */
public class MListAdapter extends BaseAdapter {

    protected final Context context;
    protected final List<String> data;

    public MListAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public String getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : newRow();
        row.setText(getItem(position));
        return row;
    }

    protected TextView newRow() {
        TextView row = new TextView(context);
        // 8dp in pixels, truncated; e.g. density 3 gives 24 px, so rows get 48 px left and right
        // and 24 px above and below.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad * 2, pad, pad * 2, pad);
        row.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        row.setTextColor(0xFF4A4A4A);
        row.setTextSize(14);
        return row;
    }
}
