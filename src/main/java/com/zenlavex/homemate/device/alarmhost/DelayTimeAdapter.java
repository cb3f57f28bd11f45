/*
 * Lists delay-time options with a check mark on the selected value, using the same recycled-row
 * and content-description scheme as the media type list. Only the label differs. The CONTINUOUS
 * value 0 shows the continuous-alarm text, and any other value is formatted unchanged into the
 * delay-time string. setSelectedValue redraws all rows so the mark moves at once.
 */
package com.zenlavex.homemate.device.alarmhost;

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

public class DelayTimeAdapter extends BaseAdapter {
    /**
     * Item value that means the alarm has no time limit; it gets a fixed text instead of a number.
     */
    public static final int CONTINUOUS = 0;

    private List<Integer> items;
    /**
     * Compared with each item's value, not its list position; a value not in items leaves every
     * row unchecked.
     */
    private int selectedValue;
    private LayoutInflater inflater;
    private Context context;

    private static class ViewHolder {
        TextView label;
        ImageView checkIcon;
    }

    public DelayTimeAdapter(Context context, List<Integer> items, int selectedValue) {
        this.items = items;
        this.selectedValue = selectedValue;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setSelectedValue(int selectedValue) {
        this.selectedValue = selectedValue;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated unattached, and its views are cached in a tag holder so recycled
            // rows skip findViewById.
            convertView = inflater.inflate(R.layout.item_select_delay_time, parent, false);
            holder = new ViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.tv_delayTime);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        int value = items.get(i);
        if (value == selectedValue) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            // Both branches must run because a recycled row may still show the previous row's
            // check mark; INVISIBLE keeps the icon's space.
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
        if (value == CONTINUOUS) {
            holder.label.setText(context.getString(R.string.alarm_host_continuous_alarm));
        } else {
            // Values are shown as they are, e.g. 30 is formatted as 30, with no plus-one shift.
            holder.label.setText(String.format(context.getString(R.string.bind_select_delay_time), value));
        }
        // The raw value is exposed so a click handler can recover the chosen delay from the
        // clicked view.
        convertView.setContentDescription(value + "");
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are skipped because DataSetObservable throws on null.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
