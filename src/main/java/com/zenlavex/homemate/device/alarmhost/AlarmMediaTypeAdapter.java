/*
 * Backs a ListView of integer options, one of which carries a check mark. getView reuses recycled
 * rows through a ViewHolder stored in the view tag. It marks the row whose value equals
 * selectedValue and labels each row by formatting its value plus one into a string resource. It
 * also stores the raw value as the row's content description so a click handler can read it back.
 * setSelectedValue moves the check mark by redrawing every row.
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

public class AlarmMediaTypeAdapter extends BaseAdapter {
    /**
     * Option values in display order; row i shows and reports the value at position i.
     */
    private List<Integer> items;
    /**
     * The value, not the position, that gets the check mark; a value missing from items leaves
     * every row unchecked.
     */
    private int selectedValue;
    private LayoutInflater inflater;
    private Context context;

    private static class ViewHolder {
        TextView label;
        ImageView checkIcon;
    }

    public AlarmMediaTypeAdapter(Context context, List<Integer> items, int selectedValue) {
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
            // The row is inflated without attaching it to parent, as an adapter must. Keeping the
            // holder in the tag spares findViewById calls when the row is recycled.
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
            // INVISIBLE rather than GONE keeps the icon's space so labels stay aligned. Both
            // branches are needed because a recycled row would otherwise keep its old check mark.
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
        // Labels are one-based: value 0 is shown as 1 and value 5 as 6.
        holder.label.setText(String.format(context.getString(R.string.alarm_host_alarm_media_type), (value + 1)));
        // Holds the raw zero-based value, e.g. "2" for the row labelled 3, which the click handler
        // parses back into the selection.
        convertView.setContentDescription(value + "");
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // DataSetObservable throws on a null observer, so a null passed here is ignored instead of
        // reaching the superclass.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
