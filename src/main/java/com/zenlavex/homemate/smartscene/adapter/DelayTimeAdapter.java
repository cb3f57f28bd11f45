/*
 * Lists delay values one per row and marks with an icon the row whose value equals the selected
 * delay. A value of 0 shows the at_once string, and any other value is formatted into
 * bind_select_delay_time. The list from the constructor is held as given, and setSelectedTime
 * redraws the rows.
 */
package com.zenlavex.homemate.smartscene.adapter;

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
    private LayoutInflater inflater;
    private Context context;

    private List<Integer> delayTimes;
    /**
     * Compared by value with each row: if no row matches, no icon shows, and duplicate values
     * would all be marked.
     */
    private int selectedTime;

    public DelayTimeAdapter(Context context, List<Integer> delayTimes, int selectedTime) {
        this.delayTimes = delayTimes;
        this.selectedTime = selectedTime;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * 设置当前选中的延时
     */
    public void setSelectedTime(int delayTime) {
        this.selectedTime = delayTime;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return delayTimes.size();
    }

    /**
     * getItem and getItemId carry no data, so callers look values up by position in their own
     * list.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DelayViewHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.item_select_delay_time, viewGroup, false);
            holder = new DelayViewHolder();
            holder.timeText = view.findViewById(R.id.tv_delayTime);
            holder.selectIcon = view.findViewById(R.id.iv_select);

            view.setTag(holder);
        } else {
            holder = (DelayViewHolder) view.getTag();
        }

        int delayTime = delayTimes.get(i);

        if (delayTime == selectedTime) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the layout on unselected rows.
            holder.selectIcon.setVisibility(View.INVISIBLE);
        }

        if (delayTime == 0) {
            holder.timeText.setText(context.getString(R.string.at_once));
        } else {
            holder.timeText.setText(String.format(context.getString(R.string.bind_select_delay_time), delayTimes.get(i)));
        }

        // Each row gets its delay value as its content description, such as "30" for the row with
        // value 30.
        view.setContentDescription("" + delayTime);

        return view;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is dropped here instead of being passed to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    private static class DelayViewHolder {
        TextView timeText;
        ImageView selectIcon;
    }
}
