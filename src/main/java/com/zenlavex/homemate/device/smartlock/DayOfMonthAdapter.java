/*
 * Backs a grid of the days 1 to 31 for picking days of the month. The selection is a sorted list
 * of day numbers, filled from a comma-separated string by parseSelection and changed by
 * onDayClick, which toggles one day and redraws. getView colours each cell by whether its day is
 * selected, and getSelectedText turns the list back into text through WeekRepeatUtil.joinWeekDays.
 */
package com.zenlavex.homemate.device.smartlock;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.WeekRepeatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.theme.ThemeDrawables;

public class DayOfMonthAdapter extends BaseAdapter {

    private String selectedText;
    /**
     * Selected day numbers in ascending order with no duplicates; day numbers run 1 to 31 while
     * grid positions run 0 to 30.
     */
    private List<Integer> selectedDays;
    private Activity activity;
    private List<Integer> dayNumbers;

    public DayOfMonthAdapter(final Activity activity, String selectedOption) {
        this.activity = activity;
        this.dayNumbers = new ArrayList<>();
        for (int i = 1; i <= 31; i++) {
            this.dayNumbers.add(i);
        }
        parseSelection(selectedOption);
    }

    public void clearSelection() {
        selectedText = "";
        if (selectedDays != null) {
            selectedDays.clear();
        }
        notifyDataSetChanged();
    }

    public String getSelectedText() {
        return WeekRepeatUtil.joinWeekDays(selectedDays);
    }

    /**
     * A non-empty string adds its days to those already selected rather than replacing them; only
     * an empty string clears the list. Each part must parse as an integer or Integer.valueOf
     * throws NumberFormatException, so "3,1,3" with nothing selected yields [1, 3].
     */
    public void parseSelection(String select) {
        selectedText = select;
        if (selectedDays == null) {
            selectedDays = new ArrayList<>();
        }
        if (!StringUtil2.isEmpty(select)) {
            String[] selectedItemArray = select.split(",");
            for (String day : selectedItemArray) {
                int val = Integer.valueOf(day);
                if (!selectedDays.contains(val)) {
                    selectedDays.add(val);
                }
            }
        } else {
            selectedDays.clear();
        }
        Collections.sort(selectedDays);
    }

    public void updateSelection(String params) {
        parseSelection(params);
        notifyDataSetChanged();
    }

    public void onDayClick(int position) {
        toggleDay(position);
        notifyDataSetChanged();
    }

    /**
     * Changes the list without redrawing; onDayClick is the variant that also refreshes the grid.
     */
    public void toggleDay(int position) {
        // Grid positions are zero-based, so position 4 toggles day 5.
        position += 1;
        if (!selectedDays.contains(position)) {
            selectedDays.add(position);
        } else {
            // Boxing the day makes remove work by value; remove(int) would drop the element at
            // that index instead.
            selectedDays.remove(Integer.valueOf(position));
        }
        Collections.sort(selectedDays);
    }

    @Override
    public int getCount() {
        return dayNumbers.size();
    }

    @Override
    public Object getItem(int position) {
        return dayNumbers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DayViewHolder dayViewHolder = null;
        if (convertView == null) {
            dayViewHolder = new DayViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.select_month_item, null);
            dayViewHolder.dayView = (TextView) convertView.findViewById(R.id.tv_day);
            convertView.setTag(dayViewHolder);
        } else {
            dayViewHolder = (DayViewHolder) convertView.getTag();
        }

        // Adding 1 maps the cell to its day number. Selected and unselected cells get the same
        // drawable through ThemeDrawables with different colour strings, and white or black text.
        if (selectedDays.contains(position + 1)) {
            dayViewHolder.dayView.setBackgroundDrawable(ThemeDrawables.getInstance().getStateDrawable("#F18F00",
                    activity.getResources().getDrawable(R.drawable.circle_repeat_shape_select)));
            dayViewHolder.dayView.setTextColor(activity.getResources().getColor(R.color.white));
        } else {
            dayViewHolder.dayView.setBackgroundDrawable(ThemeDrawables.getInstance().getStateDrawable("#FFFFFF",
                    activity.getResources().getDrawable(R.drawable.circle_repeat_shape_select)));
            dayViewHolder.dayView.setTextColor(activity.getResources().getColor(R.color.black));
        }

        // The cast requires the day view's parent in select_month_item to be a LinearLayout, or
        // getView throws ClassCastException.
        android.widget.LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) dayViewHolder.dayView.getLayoutParams();
        // Cells are square, one tenth of element 0 of getScreenSizePixels; a value of 1080 gives
        // 108-pixel cells.
        layoutParams.height = layoutParams.width = CommonUtil2.getScreenSizePixels(activity)[0] / 10;
        layoutParams.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.margin_x1);
        dayViewHolder.dayView.setLayoutParams(layoutParams);
        dayViewHolder.dayView.setText(dayNumbers.get(position) + "");
        return convertView;
    }

    class DayViewHolder {
        public TextView dayView;
    }
}
