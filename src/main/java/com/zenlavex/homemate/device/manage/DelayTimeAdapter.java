/*
 * Shows a list of integer delay values as selectable rows and puts a visible icon on the row whose
 * value equals the selected one. getView reuses recycled row views through a holder kept in the
 * view tag. It turns each value into text: zero gives the no-choice string, multiples of 60 are
 * formatted after dividing by 60, and any other value is formatted as it is. setSelectedTime
 * changes the marked row and redraws the list.
 */
package com.zenlavex.homemate.device.manage;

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

public class DelayTimeAdapter extends BaseAdapter {


    private Context context;
    private List<Integer> delayTimes;
    private int selectedTime;
    private LayoutInflater inflater;

    public DelayTimeAdapter(Context context, List<Integer> datas, int selectedTime) {
        delayTimes = datas;
        this.selectedTime = selectedTime;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setSelectedTime(int selectedTime) {
        this.selectedTime = selectedTime;
        // Redraws every row so the icon moves to the row matching the new value.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return delayTimes.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DelayTimeViewHolder holder = null;
        // A fresh row is inflated only when there is no view to recycle, and its holder goes into
        // the tag so later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_delay_time, parent, false);
            holder = new DelayTimeViewHolder();
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_delayTime);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (DelayTimeViewHolder) convertView.getTag();
        }
        // Example: 0 shows the no-choice text, 120 passes 120 / 60 = 2 to the alarm format, and 90
        // passes 90 unchanged to the other format.
        int delayTime = delayTimes.get(position);
        // Hidden rows use INVISIBLE rather than GONE, so the icon keeps its space and rows stay
        // aligned.
        if (delayTime == selectedTime) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.INVISIBLE);
        }

        //时间处理
        if (delayTime == 0) {
            holder.timeText.setText(context.getString(R.string.no_choice));
        } else if (delayTime % 60 == 0) {
            holder.timeText.setText(String.format(Locale.ENGLISH, context.getString(R.string.alarm_delay_time), delayTime / 60));
        } else {
            holder.timeText.setText(String.format(Locale.ENGLISH, context.getString(R.string.bind_select_delay_time), delayTime));
        }
        // The content description is the raw number as text, for example "90", and not the
        // formatted label.
        convertView.setContentDescription(delayTime+"");
        return convertView;
    }

    private static class DelayTimeViewHolder {

        private TextView timeText;
        private ImageView selectedIcon;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored because the base observable rejects null with an
        // IllegalArgumentException.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

}
