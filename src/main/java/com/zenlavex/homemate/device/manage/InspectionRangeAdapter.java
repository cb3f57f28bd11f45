/*
 * Fills a list of selectable range rows in one of two modes. When a non-empty options list has
 * been set, each row is labelled from a string (low, medium, or anything else as high), its tip is
 * hidden, and the row whose string matches selectedOption is marked. Otherwise each row comes from
 * an integer level (1, 2, or anything else as the largest), gets a title and a tip, and is marked
 * when it equals selectedLevel. The row count always comes from the levels list, so in options
 * mode the options list must have at least as many entries as levels.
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
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

public class InspectionRangeAdapter extends BaseAdapter {


    private Context context;
    private List<Integer> levels;
    private int selectedLevel;
    private LayoutInflater inflater;
    private List<String> options;
    private String selectedOption;

    public InspectionRangeAdapter(Context context, List<Integer> datas, int level) {
        levels = datas;
        this.selectedLevel = level;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Only this setter triggers a redraw. The options setters below take effect on the next
     * redraw.
     */
    public void setSelectedLevel(int selectedLevel) {
        this.selectedLevel = selectedLevel;
        notifyDataSetChanged();
    }

    /**
     * Setting a non-empty list here switches getView into string mode for every row drawn after
     * that.
     */
    public void setOptions(List<String> options) {
        this.options = options;
    }

    public void setSelectedOption(String selectedOption) {
        this.selectedOption = selectedOption;
    }

    @Override
    public int getCount() {
        // In options mode, options.get(position) throws for any position past the end of options,
        // so options must be at least this long.
        return levels.size();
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
        InspectionRangeViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_inspection_range, parent, false);
            holder = new InspectionRangeViewHolder();
            // The title view uses the tv_delayTime id from this row layout.
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_delayTime);
            holder.tipText = (TextView) convertView.findViewById(R.id.tv_tips);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (InspectionRangeViewHolder) convertView.getTag();
        }
        // The mode is decided again on each bind, so a null or empty options list falls back to
        // the integer levels.
        if (CollectionUtils.isNotEmptyCollection(options)) {
            String level = options.get(position);
            // Text matching is delegated to StringUtil2. Any string that matches neither low nor
            // medium, such as high, falls through to the high label.
            if (StringUtil2.isSameText(level, "low")) {
                holder.titleText.setText(context.getString(R.string.alarm_low));
            } else if (StringUtil2.isSameText(level, "medium")) {
                holder.titleText.setText(context.getString(R.string.alarm_middle));
            } else {
                holder.titleText.setText(context.getString(R.string.alarm_high));
            }
            holder.tipText.setVisibility(View.GONE);
            // The mark depends on comparing strings with selectedOption. selectedLevel is not
            // consulted in this mode.
            if (StringUtil2.isSameText(selectedOption, level)) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.INVISIBLE);
            }
            convertView.setContentDescription(level);
        } else {
            int level = levels.get(position);
            if (level == selectedLevel) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.INVISIBLE);
            }
            // Example: level 1 shows the small range, 2 the middle range, and 3, 0 or any other
            // value the big range.
            if (level == 1) {
                holder.titleText.setText(context.getString(R.string.livingexist_range_small));
                holder.tipText.setText(context.getString(R.string.livingexist_range_small_tips));
            } else if (level == 2) {
                holder.titleText.setText(context.getString(R.string.livingexist_range_midle));
                holder.tipText.setText(context.getString(R.string.livingexist_range_midle_tips));
            } else {
                holder.titleText.setText(context.getString(R.string.livingexist_range_big));
                holder.tipText.setText(context.getString(R.string.livingexist_range_big_tips));
            }
            // The content description is the option string in string mode and the level number as
            // text here.
            convertView.setContentDescription(level + "");
        }

        return convertView;
    }

    private static class InspectionRangeViewHolder {

        private TextView titleText;
        private TextView tipText;
        private ImageView selectedIcon;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is skipped because the base observable rejects null with an
        // IllegalArgumentException.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

}
