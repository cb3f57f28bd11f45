/*
 * Shows each CharSequence of a caller-supplied list as one row of the item_bind_fail layout,
 * filling the first text view and hiding the second. Text is set as given, so spans inside the
 * items keep their styling. Inflation uses the application context from ViHomeProApp rather than a
 * caller's, and the list must be non-null because getCount reads its size.
 */
package com.zenlavex.homemate.smartscene.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.ViHomeProApp;

import java.util.List;

public class TextListAdapter extends BaseAdapter {

    private Context context;
    private List<CharSequence> items;

    public TextListAdapter(List<CharSequence> items) {
        this.context = ViHomeProApp.getStaticContext();
        // The list is kept by reference, so later edits show only after notifyDataSetChanged.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated against the parent without attaching, so the layout's root parameters are
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bind_fail, parent, false);
            viewHolder.setRoomName((TextView) convertView.findViewById(R.id.roomName_tv));
            viewHolder.setDeviceName((TextView) convertView.findViewById(R.id.deviceName_tv));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CharSequence text = items.get(position);
        viewHolder.getRoomName().setText(text);
        // Hidden on every bind, so a recycled row never shows the second text view.
        viewHolder.getDeviceName().setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are ignored rather than passed to the base class, which would reject
        // them.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    private class ViewHolder {
        private TextView roomName;

        private TextView deviceName;

        public TextView getDeviceName() {
            return deviceName;
        }

        public TextView getRoomName() {
            return this.roomName;
        }

        public void setDeviceName(TextView deviceName) {
            this.deviceName = deviceName;
        }

        public void setRoomName(TextView roomName) {
            this.roomName = roomName;
        }
    }
}
