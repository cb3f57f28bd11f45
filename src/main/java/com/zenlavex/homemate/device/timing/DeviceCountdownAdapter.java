/*
 * List adapter that draws one row per countdown: the action it will run, its time and an on/off
 * switch. Each row's Action is rebuilt from the countdown's fields and stored with the countdown
 * as tags on the row view. The switch carries the countdown as its tag for the shared on/off
 * listener. refresh swaps in a new list only when a field-by-field comparison finds a difference.
 * The list reference is held, not copied, so outside changes show up on the next redraw.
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
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.DeviceTool;
import com.zenlavex.homemate.view.custom.ActionView;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.SwitchButton;

import java.util.List;

public class DeviceCountdownAdapter extends BaseAdapter {

    private static final String TAG = DeviceCountdownAdapter.class.getSimpleName();

    private Context mContext;
    private List<Countdown> countdowns;
    private LayoutInflater mInflater;
    private SwitchButton.OnSwitchButtonOnOffListener mOnSwitchButtonOnOffListener;

    public DeviceCountdownAdapter(Context mContext,
                                  List<Countdown> countdowns, SwitchButton.OnSwitchButtonOnOffListener onSwitchButtonOnOffListener) {
        mOnSwitchButtonOnOffListener = onSwitchButtonOnOffListener;
        this.mContext = mContext;
        this.countdowns = countdowns;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Returns true as soon as one countdown has isPause equal to 1, the state getView draws as
     * running with its switch on; a null or empty list gives false.
     */
    public boolean isHaveKeepingCount() {
        if (countdowns != null) {
            for (Countdown countdown : countdowns) {
                if (countdown.getIsPause() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return (countdowns == null) ? 0 : countdowns.size();
    }

    @Override
    public Object getItem(int position) {
        return (countdowns == null) ? null : countdowns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh row and ignores convertView, so no recycled row carries tags
        // or text from another countdown.
        convertView = mInflater.inflate(R.layout.device_countdown_item, parent, false);
        ViewHolder holder = new ViewHolder(convertView);
        Countdown countdown = countdowns.get(position);
        MyLogger.sLog().d("countdown:" + countdown);
        // Time left, derived from the start time and total length. A finished countdown yields
        // "00:00:00", which the branch below treats as not running.
        String remainTime = DateUtil.getRemainCountdownString(
                countdown.getStartTime(), countdown.getTime());
        MyLogger.wulog().i("remainTime=" + remainTime);
        String actionContent = mContext.getResources().getString(R.string.device_countdown_action_content);
        String actionSubName = DeviceTool.getActionName(mContext, countdown);
        String actionName = countdown.getName();
        // 有自定义名称时优先显示自定义名称
        if (!TextUtils.isEmpty(actionName))
            actionSubName = actionName;

        // A custom name replaces the generated action name before being formatted into the row's
        // content string resource.
        actionSubName = String.format(actionContent, actionSubName);
        Action action = new Action(countdown.getDeviceId(), countdown.getOrder(),
                countdown.getValue1(), countdown.getValue2(), countdown.getValue3(),
                countdown.getValue4(), actionSubName, countdown.getThemeId());

        // The Action keeps the raw custom name, which may be empty, while its display text is the
        // formatted string.
        action.setName(actionName);
        action.setFreq(countdown.getFreq());
        action.setPluseNum(countdown.getPluseNum());
        action.setPluseData(countdown.getPluseData());
        action.setActionType(1);
        holder.actionView.setAction(action);
        holder.cbIsPaused.setOnSwitchButtonOnOffListener(mOnSwitchButtonOnOffListener);

        // Only isPause 1 with time remaining shows the remaining time in black with the switch on.
        // With isPause 1 but "00:00:00" remaining, the else branch shows the full duration in gray
        // with the switch off, the same as any other isPause value.
        if (countdown.getIsPause() == 1) {
            if (!remainTime.equals("00:00:00")) {
                holder.tvTime.setText(remainTime);
                holder.actionView.setActionTextColor(mContext.getResources().getColor(R.color.black), true);
                holder.tvTime.setTextColor(mContext.getResources().getColor(R.color.black));
                holder.cbIsPaused.setIsOn(true);
            } else {
                holder.tvTime.setText(DateUtil.getCountdownString(countdown.getTime()));
                holder.cbIsPaused.setIsOn(false);
                holder.actionView.setActionTextColor(mContext.getResources().getColor(R.color.gray_normal), true);
                holder.tvTime.setTextColor(mContext.getResources().getColor(R.color.gray_normal));
            }
        } else {
            holder.tvTime.setText(DateUtil.getCountdownString(countdown.getTime()));
            holder.cbIsPaused.setIsOn(false);
            holder.actionView.setActionTextColor(mContext.getResources().getColor(R.color.gray_normal),
                    true);
            holder.tvTime.setTextColor(mContext.getResources().getColor(R.color.gray_normal));
        }
        // The switch's tag tells the shared listener which countdown was toggled; the row tags
        // expose the countdown and its Action to code that reads the row view later.
        holder.cbIsPaused.setTag(countdown);
        convertView.setTag(R.id.tag_countdown, countdown);
        convertView.setTag(R.id.tag_action, action);
        // The last row hides its divider line.
        holder.bottomLine.setVisibility((position == getCount() - 1) ? View.GONE
                : View.VISIBLE);
        return convertView;
    }

    /**
     * 更新倒计时列表
     * 列表相同时不刷新界面
     */
    public void refresh(List<Countdown> countdowns) {
        // An identical list skips notifyDataSetChanged, so the same data delivered again causes no
        // redraw.
        if (isSameList(countdowns, this.countdowns)) {
            MyLogger.wulog().i("CountdownList  same");
        } else {
            this.countdowns = countdowns;
            this.notifyDataSetChanged();
        }

    }

    private boolean isSameList(List<Countdown> countdowns1, List<Countdown> countdowns2) {

        // Lists match only when both are non-null, of equal size and equal position by position.
        // Two empty lists match, but a null on either side, even null against null, counts as a
        // change.
        if (countdowns1 != null && countdowns2 != null) {
            if (countdowns1.size() == countdowns2.size()) {
                int size = countdowns1.size();
                for (int i = 0; i < size; i++) {
                    if (!isSameCountDown(countdowns1.get(i), countdowns2.get(i))) {
                        return false;
                    }
                }

                return true;
            }
        }
        return false;
    }

    private boolean isSameCountDown(Countdown cd1, Countdown cd2) {

        try {
            // Only the fields listed here decide equality, so a change limited to others, such as
            // themeId, freq or the pulse data, leaves the list unrefreshed. A null string field in
            // cd1 throws, and the catch turns that into a difference, forcing a refresh.
            return cd1 != null &&
                    cd2 != null &&
                    cd1.getCountdownId().equals(cd2.getCountdownId()) &&
                    cd1.getDeviceId().equals(cd2.getDeviceId()) &&
                    cd1.getIsPause() == cd2.getIsPause() &&
                    cd1.getName().equals(cd2.getName()) &&
                    cd1.getOrder().equals(cd2.getOrder()) &&
                    cd1.getStartTime() == cd2.getStartTime() &&
                    cd1.getTime() == cd2.getTime() &&
                    cd1.getValue1() == cd2.getValue1() &&
                    cd1.getValue2() == cd2.getValue2() &&
                    cd1.getValue3() == cd2.getValue3() &&
                    cd1.getValue4() == cd2.getValue4() &&
                    cd1.getUid().equals(cd2.getUid());

        } catch (NullPointerException e) {

            return false;
        }
    }

    class ViewHolder {
        TextView tvTime;
        ActionView actionView;
        LineView bottomLine;
        SwitchButton cbIsPaused;

        public ViewHolder(View view) {
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            actionView = (ActionView) view.findViewById(R.id.actionView);
            bottomLine = (LineView) view.findViewById(R.id.bottom_line);
            cbIsPaused = (SwitchButton) view.findViewById(R.id.cbIsPaused);
            // Wires the shared on/off listener when the holder is built; getView sets it again for
            // each row.
            cbIsPaused.setOnSwitchButtonOnOffListener(mOnSwitchButtonOnOffListener);

        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are dropped here because the platform's observable throws on a null
        // observer.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

}
