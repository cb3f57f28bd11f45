/*
 * Shows timed tasks as rows with a trigger time, a repeat-days text, an on/off switch and, outside
 * a scene, the device action. Rows are recycled through a holder stored in the view tag, so every
 * branch of getView sets each text again to avoid showing stale values. Sunrise and sunset types
 * replace the clock time with a fixed string. The drawn Timing and Action are stored on the row
 * and the switch as tags for the shared click listener to read.
 */
package com.zenlavex.homemate.device.timing;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.WeekRepeatUtil;
import com.zenlavex.homemate.view.custom.ActionView;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.SwitchButton;

import java.util.List;

/**
 * 与 TimingRAdapter 结构相同
 * 如有改动，需看是否需要同步
 */
public class TimingAdapter extends BaseAdapter {
    private static final String TAG = "c";
    /**
     * Holds the caller's list itself, not a copy, so changes made to it elsewhere appear on the
     * next redraw.
     */
    private List<Timing> timings;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private Context context;
    private Device device;
    private Scene scene;

    public TimingAdapter(Context context, List<Timing> timings, View.OnClickListener listener, Device device, Scene scene) {
        this.clickListener = listener;
        this.context = context;
        this.timings = timings;
        inflater = LayoutInflater.from(context);
        this.device = device;
        this.scene = scene;
    }

    /**
     * Replaces the reference and redraws; a null list shows as empty because getCount returns 0.
     */
    public void setTimings(List<Timing> timings) {
        this.timings = timings;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
        return position;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimingViewHolder viewHolder = null;
        View view = null;
        // A new row is inflated only when there is nothing to recycle; otherwise the holder is
        // read from the view's plain tag.
        if (convertView == null) {
            viewHolder = new TimingViewHolder();
            view = inflater.inflate(R.layout.device_timing_item, parent, false);
            viewHolder.timeView = (TextView) view.findViewById(R.id.tvTime);
            viewHolder.tipView = (TextView) view.findViewById(R.id.tvAction_tip);
            viewHolder.weekView = (TextView) view.findViewById(R.id.tvWeek);
            viewHolder.switchButton = (SwitchButton) view.findViewById(R.id.onOffButton);
            // One click listener serves all rows; it identifies the row from the switch tag set
            // further down.
            viewHolder.switchButton.setOnClickListener(clickListener);
            viewHolder.setActionView((ActionView) view.findViewById(R.id.av_bindaction));
            viewHolder.bottomLine = (LineView) view.findViewById(R.id.bottom_line);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (TimingViewHolder) view.getTag();
        }
        Timing timing = timings.get(position);
        String week = WeekRepeatUtil.getWeekRepeatText(context, timing.getWeek());
        String time = TimeUtil.formatTime(context, timing.getHour(), timing.getMinute());
        // Timing type 7 and 8 show sunrise or sunset text instead of the formatted hour and
        // minute.
        if (timing.getTimingType() == 7) {
            time = context.getResources().getString(R.string.sunrise_arrive);
        } else if (timing.getTimingType() == 8) {
            time = context.getResources().getString(R.string.sunset_arrive);
        }
        Action action = null;
        // Inside a scene the action view is hidden and no Action is built, so the tag_action tag
        // stores null.
        if (scene != null) {
            viewHolder.getActionView().setVisibility(View.GONE);
            viewHolder.weekView.setText(week);
        } else {
            viewHolder.getActionView().setVisibility(View.VISIBLE);
            String format = context.getResources().getString(R.string.device_timing_action_content);
            String defalutString = DeviceIconUtil.getTimingDesc(context, timing);
            String deviceName = timing.getName();
            // The literal text "(null)" is treated like a missing name and replaced by the timing
            // description.
            if (TextUtils.isEmpty(deviceName) || deviceName.equals("(null)")) {
                deviceName = defalutString;
            }
            defalutString = String.format(format, deviceName);
            action = new Action(timing.getDeviceId(), timing.getCommand(), timing.getValue1(), timing.getValue2(),
                    timing.getValue3(), timing.getValue4(), defalutString, timing.getThemeId());
            action.setUid(timing.getUid());
            action.setName(timing.getName());
            action.setFreq(timing.getFreq());
            action.setPluseNum(timing.getPluseNum());
            action.setPluseData(timing.getPluseData());
            action.setActionType(1);
            viewHolder.tipView.setVisibility(View.GONE);
            viewHolder.getActionView().setActionIsPoint(action);
            viewHolder.getActionView().setTimingActionTextSize();
            // When the colour block in the action view is visible, commas are removed from the
            // action text and the week text is prefixed with a separator, keeping them on one
            // line.
            View viewById = viewHolder.getActionView().findViewById(R.id.ll_color);
            if (viewById != null && viewById.getVisibility() == View.VISIBLE) {
                viewHolder.getActionView().findViewById(R.id.ll_action_view).setPadding(0, 0, DensityUtil2.dpToPx(8), 0);
                TextView viewById1 = (TextView) viewHolder.getActionView().findViewById(R.id.tv_action);
                if (viewById1 != null) {
                    String text = viewById1.getText().toString();
                    // For example an action text "A,B" becomes "AB " after the pieces are joined
                    // and a space appended.
                    String[] split = text.split(",");
                    StringBuilder stringBuilder = new StringBuilder();
                    for (String val : split) {
                        stringBuilder.append(val);
                    }
                    viewById1.setText(stringBuilder.toString() + " ");
                    viewHolder.weekView.setText(" ,  " + week);
                    // The 8dp right padding set above is cleared once the text is rewritten; it
                    // remains only when the action text view is missing.
                    viewHolder.getActionView().findViewById(R.id.ll_action_view).setPadding(0, 0, 0, 0);
                } else {
                    viewHolder.weekView.setText(week);
                }
            } else {
                viewHolder.weekView.setText(week);
            }
        }
        viewHolder.timeView.setText(time);
        // isPause of 1 marks an active timing, shown in the title colour; other values are shown
        // in the muted colour.
        if (timing.getIsPause() == 1) {
            viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.title_color));
            viewHolder.getActionView().setActionTextColor(context.getResources().getColor(R.color.title_color), true);
            viewHolder.weekView.setTextColor(context.getResources().getColor(R.color.title_color));
        } else {
            viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.modify_floor_line));
            viewHolder.getActionView().setActionTextColor(context.getResources().getColor(R.color.modify_floor_line), false);
            viewHolder.weekView.setTextColor(context.getResources().getColor(R.color.modify_floor_line));
        }
        // The switch reflects isPause directly, and its tag carries the timing for the click
        // listener.
        viewHolder.switchButton.setIsOn(timing.getIsPause() == 1);
        viewHolder.switchButton.setTag(timing);

        // Both tags are set on every bind, so a recycled row never keeps the previous row's timing
        // or action.
        view.setTag(R.id.tag_timing, timing);
        view.setTag(R.id.tag_action, action);
        // 最后一项隐藏底部线条
        viewHolder.bottomLine.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return view;
    }

    /**
     * Holds the row's views for reuse; the action view is reached through its getter and setter.
     */
    class TimingViewHolder {
        TextView timeView;
        TextView tipView;
        TextView weekView;
        private ActionView actionView;
        SwitchButton switchButton;
        LineView bottomLine;

        public ActionView getActionView() {
            return actionView;
        }

        public void setActionView(ActionView actionView) {
            this.actionView = actionView;
        }
    }
}
