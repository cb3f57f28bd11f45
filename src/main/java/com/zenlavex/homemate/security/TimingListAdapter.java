/*
 * Binds a list of timings to rows that show time, name or action, weekday repeat, and an on/off
 * switch. The list reference is shared with the caller and swapped through setTimings, which
 * refreshes the view. Rows are recycled through a view holder. The caller's click listener is
 * attached to each switch once, and the switch tag is refreshed with the current Timing on every
 * bind, so the listener always sees the row it belongs to.
 */
package com.zenlavex.homemate.security;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.WeekRepeatUtil;
import com.zenlavex.homemate.view.custom.ActionView;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.SwitchButton;

import java.util.List;

public class TimingListAdapter extends BaseAdapter {
    private static final String TAG = "f";
    private Context context;
    private List<Timing> timings;
    private LayoutInflater layoutInflater;
    private View.OnClickListener clickListener;

    public TimingListAdapter(Context context, List<Timing> timings, View.OnClickListener listener) {
        this.clickListener=listener;
        this.context = context;
        // The list is kept by reference rather than copied, so the caller's later changes show up
        // on the next refresh.
        this.timings = timings;
        layoutInflater = LayoutInflater.from(this.context);
    }

    public void setTimings(List<Timing> timings) {
        this.timings = timings;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list; getView is then never called, so it needs no null
        // check.
        if (timings == null) {
            return 0;
        }
        return timings.size();
    }

    @Override
    public Object getItem(int position) {
        if (timings == null) {
            return null;
        }
        return timings.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids don't follow a timing when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder2 holder;
        // A new row is inflated only when there is no view to recycle. Its child views and
        // listener are set up once and kept in the holder stored as the view's tag.
        if (convertView == null) {
            holder = new ViewHolder2();
            convertView = layoutInflater.inflate(R.layout.device_timing_item, parent, false);
            holder.timeText = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tipText = (TextView) convertView.findViewById(R.id.tvAction_tip);
            holder.bindActionView = (ActionView) convertView.findViewById(R.id.av_bindaction);
            holder.weekText = (TextView) convertView.findViewById(R.id.tvWeek);
            holder.switchButton = (SwitchButton) convertView.findViewById(R.id.onOffButton);
            holder.switchButton.setOnClickListener(clickListener);
            // The action view is hidden once at inflation and never shown by this adapter.
            holder.bindActionView.setVisibility(View.GONE);
            holder.bottomLine = (LineView) convertView.findViewById(R.id.bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        Timing timing = timings.get(position);
        String weekRepeatText = WeekRepeatUtil.getWeekRepeatText(context, timing.getWeek());
        String hourAndMinuteText = TimeUtil.formatTime(context, timing.getHour(), timing.getMinute());
        String name = timing.getName();
        String tip = DeviceIconUtil.getTimingActionName(context, timing);

        // When a timing has no name, its action name is used instead.
        if (TextUtils.isEmpty(name)) {
            name = tip;
        }
        holder.timeText.setText(hourAndMinuteText);
        // A trailing comma and space are appended so the week text reads as a continuation.
        holder.tipText.setText(name + ", ");
        holder.weekText.setText(weekRepeatText);
        // isPause 1 gets the title color and any other value the alternative color; the switch
        // below shows on for the same value 1.
        if (timing.getIsPause() == 1) {
            holder.timeText.setTextColor(context.getResources().getColor(R.color.title_color));
            holder.tipText.setTextColor(context.getResources().getColor(R.color.title_color));
            holder.weekText.setTextColor(context.getResources().getColor(R.color.title_color));
        }else {
            holder.timeText.setTextColor(context.getResources().getColor(R.color.modify_floor_line));
            holder.tipText.setTextColor(context.getResources().getColor(R.color.modify_floor_line));
            holder.weekText.setTextColor(context.getResources().getColor(R.color.modify_floor_line));
        }

        holder.switchButton.setIsOn(timing.getIsPause() == 1);
        // The tag must be reset on every bind because a recycled switch still carries the Timing
        // of its previous row.
        holder.switchButton.setTag(timing);
        // A keyed tag is used so the holder stored as the plain tag is not overwritten.
        convertView.setTag(R.id.tag_timing, timing);
        // Hides the divider on the last row only; for example, with three rows, position 2 has no
        // bottom line.
        holder.bottomLine.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is skipped because the underlying observable rejects null with an
        // exception.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Holds a row's child views so recycled rows skip findViewById.
     */
    static class ViewHolder2 {
        TextView timeText;
        TextView tipText;
        ActionView bindActionView;
        TextView weekText;
        SwitchButton switchButton;
        LineView bottomLine;
    }
}
