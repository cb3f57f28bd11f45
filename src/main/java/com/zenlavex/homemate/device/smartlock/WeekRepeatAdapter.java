/*
 * Backs a seven-row weekday picker whose checked state comes from an integer repeat mask. loadDays
 * rebuilds the day-state map, the list of checked day numbers and the day names from a mask.
 * toggleDay flips one day in the list, re-encodes the list into a mask with WeekRepeatUtil, then
 * reloads everything from that mask and redraws. Row 0 stands for day 7, and rows 1 to 6 stand for
 * days 1 to 6.
 */
package com.zenlavex.homemate.device.smartlock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.WeekRepeatUtil;

import java.util.List;
import java.util.Map;

public class WeekRepeatAdapter extends BaseAdapter {

    private Map<Integer, Integer> checkedMap;
    private List<Integer> checkedDays;
    private String[] dayNames;
    // 重复模式
    private int repeatMask;

    private Context context;

    public WeekRepeatAdapter(Context context, int repeat) {
        this.context = context;
        this.repeatMask = repeat;
        loadDays(repeat);
    }

    private void loadDays(int repeat) {
        checkedMap = WeekRepeatUtil.getWeekDayStateMap(repeat);
        checkedDays = WeekRepeatUtil.getWeekDaysList(repeat);
        dayNames = context.getResources().getStringArray(R.array.weeks_new);
    }

    /**
     * 重置
     */
    public void reset() {
        // Clears the stored mask and reloads the collections from 0 before redrawing.
        repeatMask = 0;
        loadDays(0);
        notifyDataSetChanged();
    }

    public int getRepeatMask() {
        return repeatMask;
    }

    public void setRepeatMask(int repeat) {
        this.repeatMask = repeat;
        loadDays(repeat);
        notifyDataSetChanged();
    }

    /**
     * 切换某天选中和取消
     *
     * @param position 0 为周日，6为周六
     */
    public void toggleDay(int position) {
        // Encodes first; setRepeatMask then reloads the map and list from the new mask, so both
        // end up derived from it.
        int repeat = toggleAndEncode(position);
        setRepeatMask(repeat);
    }

    /**
     * Called alone, this changes checkedDays and checkedMap but leaves repeatMask and the view
     * unchanged; the returned mask is its only result.
     */
    public int toggleAndEncode(int position) {
        if (position == 0) {
            checkedMap.put(6, 1);
        } else {
            checkedMap.put(position - 1, 1);
        }

        int day;
        if (position == 0) {
            // Row 0 maps to day 7, e.g. toggling row 0 while 7 is absent adds 7 to the list.
            day = 7;
        } else {
            day = position;
        }
        if (!checkedDays.contains(day)) {
            checkedDays.add(day);
        } else {
            // The Integer cast makes List.remove drop the value day rather than the element at
            // index day.
            checkedDays.remove((Integer) day);
        }
        return WeekRepeatUtil.toRepeatMask(checkedDays);
    }

    @Override
    public int getCount() {
        // Always seven rows, one per weekday, whatever the mask.
        return 7;
    }

    @Override
    public Object getItem(int position) {
        return checkedMap.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DayViewHolder holder;
        View view = convertView;
        if (convertView == null) {
            holder = new DayViewHolder();
            view = View.inflate(parent.getContext(), R.layout.select_week_item, null);
            holder.dayText = (TextView) view.findViewById(R.id.tv_day);
            holder.dayCheck = (CheckBox) view.findViewById(R.id.cb_day);
            view.setTag(holder);
        } else {
            holder = (DayViewHolder) view.getTag();
        }
        int index;
        int day;
        if (position == 0) {
            //day 为第一行，index 为 checkMap对应的index，在map中第0条为周一
            index = 6;
            day = 7;
        } else {
            index = position - 1;
            day = position;
        }
        // The check state is set on every call because recycled rows would otherwise keep their
        // last state.
        if (checkedDays.contains(day)) {
            holder.dayCheck.setChecked(true);
        } else {
            holder.dayCheck.setChecked(false);
        }
        // Requires weeks_new to hold at least seven names.
        holder.dayText.setText(dayNames[index]);
        return view;
    }

    class DayViewHolder {
        public TextView dayText;
        public CheckBox dayCheck;
    }

}
