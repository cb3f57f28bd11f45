/*
 * Shows a list of countdown rows, each with a device action, the time left or the full duration,
 * and an on/off switch. Rows come from a private copy of the supplied list, but an entry in
 * countdownMap with the same countdownId replaces the list entry when a row is drawn.
 * updateCountdowns swaps in new data only when the content differs, which avoids needless redraws.
 * hasPausedCountdown scans both the list and the map with the same running test that getView uses
 * to turn a row's switch on.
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
import com.zenlavex.homemate.util.DateTimeUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.view.custom.ActionView;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountdownAdapter extends BaseAdapter {

    private static final String TAG = "b";
    /**
     * The adapter's own list: the constructor and updateCountdowns copy elements into it, so later
     * changes to the caller's list are not seen until updateCountdowns runs.
     */
    private List<Countdown> countdowns = new ArrayList<Countdown>();
    /**
     * Keyed by countdownId and filled from outside this class; a value here takes precedence over
     * the list entry with the same id in getView and is also checked by hasPausedCountdown.
     */
    public Map<String, Countdown> countdownMap = new HashMap<String, Countdown>();
    private SwitchButton.OnSwitchButtonOnOffListener listener;
    private LayoutInflater inflater;
    private Context context;

    /**
     * @param context 上下文对象
     * @param countdownsArg 需要显示的倒计时数据集合
     * @param listener 按钮点击事件
     */
    public CountdownAdapter(Context context, List<Countdown> countdownsArg,
            SwitchButton.OnSwitchButtonOnOffListener listener) {
        // countdownsArg must not be null, because addAll on null throws before the inflater is
        // created.
        this.listener = listener;
        this.context = context;
        countdowns.addAll(countdownsArg);
        inflater = LayoutInflater.from(context);
    }

    /**
     * 是否有进行中的倒计时项
     *
     * @return false:没有进行中的倒计时项
     */
    public boolean hasPausedCountdown() {
        // Stays false unless an item in the list or in the map passes isPausedCountdown; if an
        // exception is thrown it is logged and the value found so far is returned.
        boolean isHaveKeepingCount = false;
        try {
            if (countdowns != null) {
                for (Countdown countdown : countdowns) {
                    if (isPausedCountdown(countdown)) {
                        isHaveKeepingCount = true;
                        break;
                    }
                }
            }

            // The map is scanned even when the list already gave true, so an item held only in the
            // map can also make the result true.
            if (!countdownMap.isEmpty()) {
                for (String key : countdownMap.keySet()) {
                    Countdown countdown = countdownMap.get(key);
                    if (isPausedCountdown(countdown)) {
                        isHaveKeepingCount = true;
                        break;
                    }
                }
            }

        } catch (Exception e) {
            MyLogger.ylog().i("isHaveKeepingCount: " + e.getMessage());
            e.printStackTrace();
        }
        return isHaveKeepingCount;
    }

    /**
     * 倒计时项是否为暂停并且有进行中的倒计时
     *
     * @return true:暂停并且有进行中的倒计时
     */
    private boolean isPausedCountdown(Countdown countdown) {
        if (countdown == null) {
            return false;
        }
        // An item counts only when isPause is 1. With remaining of zero or more, it also needs
        // either time left before start plus duration or a positive remaining. With negative
        // remaining, isPause of 1 is enough.
        if (countdown.getRemaining() >= 0) {
            if (countdown.getIsPause() == 1) {
                // startTime is in seconds and time in minutes; for example startTime 1000 and time
                // 5 give endTime 1300, so at current second 1200 remainTime is 100 and the item
                // counts.
                long endTime = countdown.getStartTime() + countdown.getTime() * 60L;
                long currentTime = System.currentTimeMillis() / 1000;
                long remainTime = endTime - currentTime;
                if (remainTime > 0) {
                    return true;
                }
            }
            if (countdown.getIsPause() == 1) {
                if (countdown.getRemaining() > 0) {
                    return true;
                }
            }
        } else {
            if (countdown.getIsPause() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 更新倒计时
     */
    public void updateCountdowns(List<Countdown> newList) {
        // newList must not be null: isSameCountdownList returns false for null, and addAll(null)
        // then throws.
        if (isSameCountdownList(newList, this.countdowns)) {
            MyLogger.wulog().i("CountdownList  same");
            return;
        }
        // The contents are replaced in place rather than the list reference, so the copy stays
        // owned by the adapter.
        this.countdowns.clear();
        countdowns.addAll(newList);
        notifyDataSetChanged();

    }

    private boolean isSameCountdownList(List<Countdown> list1, List<Countdown> list2) {

        // Lists are compared by position, so the same items in a different order count as
        // different.
        if (list1 == null || list2 == null || list1.size() != list2.size()) {
            return false;
        }
        int size = list1.size();
        for (int i = 0; i < size; i++) {
            if (!isSameCountdown(list1.get(i), list2.get(i))) {
                return false;
            }
        }
        return true;
    }

    private boolean isSameCountdown(Countdown countdownArg, Countdown countdown2) {
        if (countdownArg == null || countdown2 == null) {

            return false;
        }
        try {
            // Two items that both have remaining -1 never compare equal, so any list holding such
            // a pair always triggers a refresh.
            if (countdownArg.getRemaining() == -1 && countdown2.getRemaining() == -1) {
                return false;
            }
            // A null id, device id, name, order or uid makes equals throw, which is caught below
            // and treated as different; themeId goes through TextUtils.equals, so two null
            // themeIds match.
            if (countdownArg.getCountdownId().equals(countdown2.getCountdownId())
                    && countdownArg.getDeviceId().equals(countdown2.getDeviceId())
                    && countdownArg.getIsPause() == countdown2.getIsPause()
                    && countdownArg.getName().equals(countdown2.getName())
                    && countdownArg.getOrder().equals(countdown2.getOrder())
                    && countdownArg.getStartTime() == countdown2.getStartTime()
                    && countdownArg.getTime() == countdown2.getTime()
                    && countdownArg.getValue1() == countdown2.getValue1()
                    && countdownArg.getValue2() == countdown2.getValue2()
                    && countdownArg.getValue3() == countdown2.getValue3()
                    && countdownArg.getValue4() == countdown2.getValue4()
                    && countdownArg.getUid().equals(countdown2.getUid())
                    && countdownArg.getRemaining() == countdown2.getRemaining()
                    && countdownArg.getEndCalculusTime() == countdown2.getEndCalculusTime()
                    && TextUtils.equals(countdownArg.getThemeId(), countdown2.getThemeId())
                    && countdownArg.getFreq() == countdown2.getFreq()) {

                return true;
            }
        } catch (NullPointerException e) {
            return false;
        }
        return false;
    }

    @Override
    public int getCount() {
        if (countdowns == null) {
            return 0;
        }
        return countdowns.size();
    }

    @Override
    public Object getItem(int position) {
        if (countdowns == null) {
            return null;
        }
        return countdowns.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored rather than passed to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and convertView is not reused, so every row gets a
        // fresh holder and listeners.
        View view = inflater.inflate(R.layout.device_countdown_item, parent, false);
        CountdownViewHolder viewHolder = new CountdownViewHolder(view);
        Countdown countdown = countdowns.get(position);
        // An empty countdownId skips the map lookup and keeps the list entry.
        if (!TextUtils.isEmpty(countdown.getCountdownId())
                && countdownMap.containsKey(countdown.getCountdownId())) {
            countdown = countdownMap.get(countdown.getCountdownId());
        }
        MyLogger.sLog().d("countdown:" + countdown);
        String time = null;
        // Negative remaining or a zero endCalculusTime means the time is worked out from startTime
        // and duration; otherwise it is endCalculusTime minus the current second, for example 90
        // when the end is 90 seconds away.
        if (countdown.getRemaining() < 0 || countdown.getEndCalculusTime() == 0) {
            time = DateTimeUtil.getRemainingHms(countdown.getStartTime(), countdown.getTime());
        } else {
            time =
                    DateTimeUtil.formatSecondsAsHms(countdown.getEndCalculusTime()
                            - (int) (System.currentTimeMillis() / 1000));
        }
        String format = context.getResources().getString(R.string.device_countdown_action_content);
        // The device description is used when the countdown has no name; the result is then put
        // into the action format string.
        String defalutString = DeviceIconUtil.getDeviceDesc(context, countdown);
        String deviceName = countdown.getName();
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = defalutString;
        }
        defalutString = String.format(format, deviceName);
        // The Action is built from the countdown so that ActionView can render it and click
        // handlers can read it back from the tag_action tag.
        Action action =
                new Action(countdown.getDeviceId(), countdown.getOrder(), countdown.getValue1(),
                        countdown.getValue2(), countdown.getValue3(), countdown.getValue4(),
                        defalutString, countdown.getThemeId());
        action.setName(countdown.getName());
        action.setFreq(countdown.getFreq());
        action.setPluseNum(countdown.getPluseNum());
        action.setPluseData(countdown.getPluseData());
        action.setActionType(1);
        viewHolder.actionView.setAction(action);
        viewHolder.switchButton.setOnSwitchButtonOnOffListener(listener);

        int isPause = countdown.getIsPause();
        MyLogger.ylog().i(
                "getView: " + countdown.getCountdownId() + " -> " + time + ","
                        + countdown.getEndCalculusTime() + "," + countdown.getRemaining() + ":"
                        + countdown.getIsPause() + "， "
                        + isPause + "," + time + "， "
                        + (isPause == 1 && !time.equals("00:00:00")));
        // The switch is on only when isPause is 1 and the time text is not "00:00:00"; an expired
        // countdown shows as off even if it is still marked paused.
        if (isPause == 1 && !time.equals("00:00:00")) {
            viewHolder.timeView.setText(time);
            viewHolder.actionView.setActionTextColor(
                    context.getResources().getColor(R.color.black), true);
            viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.switchButton.setIsOn(true);
        } else {
            // When off, the row shows the full configured duration converted from minutes instead
            // of the time left.
            viewHolder.timeView.setText(DateTimeUtil.formatMinutesAsHms(countdown.getTime()));
            viewHolder.switchButton.setIsOn(false);
            viewHolder.actionView.setActionTextColor(
                    context.getResources().getColor(R.color.gray_normal), false);
            viewHolder.timeView.setTextColor(context.getResources()
                    .getColor(R.color.gray_normal));
        }
        // The switch tag holds the countdown actually drawn, which may be the map version, so the
        // listener acts on that object.
        viewHolder.switchButton.setTag(countdown);
        view.setTag(R.id.tag_countdown, countdown);
        view.setTag(R.id.tag_action, action);
        // 最后一项隐藏底部线条
        viewHolder.bottomLine.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return view;
    }

    class CountdownViewHolder {
        TextView timeView;
        ActionView actionView;
        LineView bottomLine;
        SwitchButton switchButton;
        View fakeButton;

        /**
         * Looks up the row's views and connects both the switch and the invisible fake button to
         * the adapter's listener, which must be non-null for a tap on the fake button.
         */
        public CountdownViewHolder(View view) {
            timeView = (TextView) view.findViewById(R.id.tvTime);
            actionView = (ActionView) view.findViewById(R.id.actionView);
            bottomLine = (LineView) view.findViewById(R.id.bottom_line);
            switchButton = (SwitchButton) view.findViewById(R.id.cbIsPaused);
            fakeButton = view.findViewById(R.id.fakeBtn);
            switchButton.setOnSwitchButtonOnOffListener(listener);
            // A tap on the fake button is forwarded to the listener as if it came from the switch,
            // passing the switch's current on state.
            fakeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSwitchButtonOnOff(switchButton, switchButton, switchButton.isOn());
                }
            });
        }
    }
}
