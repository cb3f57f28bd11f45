/*
 * Lists plain names, one TextView per row, holding the list by reference. Each row's view is
 * inflated once and its TextView cached in a holder stored as the view's tag. Row ids are the
 * positions.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.R;

import java.util.List;

/**
 * 机顶盒 运营商名称列表
 */
public class StbTextAdapter extends BaseAdapter {

    private List<String> names;

    public StbTextAdapter(List<String> names) {
        this.names = names;
    }

    @Override
    public String getItem(int position) {
        return names.get(position);
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, since plain strings carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new TextViewHolder();
            // Inflated with a null parent; recycled views reuse the cached holder instead of
            // searching for the TextView again.
            convertView = View.inflate(parent.getContext(),
                    R.layout.item_stb_text, null);
            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TextViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(names.get(position));
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are ignored instead of being passed to the superclass.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    class TextViewHolder {
        public TextView nameView;
    }

}
