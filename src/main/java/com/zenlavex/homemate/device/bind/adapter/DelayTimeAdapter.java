/*
 * Shows a list of delay values as text, with a check mark on the row equal to the selected delay.
 * setSelectedDelay changes the selection and redraws. Rows are read by position from the delays
 * list, because getItem and getItemId return only fixed placeholders.
 */
package com.zenlavex.homemate.device.bind.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;

import java.util.List;
import java.util.Locale;

/**
 * 延时时间选项
 *
 * @module 设备
 */
public class DelayTimeAdapter extends BaseAdapter {

    private List<Integer> delays;
    private int selectedDelay;
    private LayoutInflater inflater;
    private Context context;

    /**
     * @param context
     * @param delays  延时时间List
     */
    public DelayTimeAdapter(Context context, List<Integer> delays, int selectedDelay) {
        this.delays = delays;
        this.selectedDelay = selectedDelay;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * The value is compared to list entries with ==. A value not in the list leaves every row
     * unchecked.
     */
    public void setSelectedDelay(int captionKey) {
        this.selectedDelay = captionKey;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return delays.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null, so callers must read delays by position themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DelayTimeViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_delay_time, parent, false);
            viewHolder = new DelayTimeViewHolder();
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_delayTime);
            viewHolder.checkView = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DelayTimeViewHolder) convertView.getTag();
        }
        // Unboxing here means list entries must be non-null.
        int delayTmp = delays.get(position);
        if (delayTmp == selectedDelay) {
            viewHolder.checkView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkView.setVisibility(View.INVISIBLE);
        }
        // Zero shows the at-once text. Any other value, such as 30, is inserted into the
        // bind_select_delay_time format string with an English locale.
        if (delayTmp == 0) {
            viewHolder.timeView.setText(R.string.at_once);
        } else {
            viewHolder.timeView.setText(String.format(Locale.ENGLISH, context.getString(R.string.bind_select_delay_time), delayTmp));
        }
        // The raw delay number becomes the content description, such as "30", rather than the
        // displayed text.
        convertView.setContentDescription("" + delayTmp);
        return convertView;
    }

    private static class DelayTimeViewHolder {
        TextView timeView;
        ImageView checkView;
    }

    /**
     * Null is ignored because the base observable throws on a null observer.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
