/*
 * Drives the MixPad light screen: the power button, the mode list, and one text line showing
 * whichever scheduled timing or countdown comes first. Device status is re-read by device id when
 * the view is created and on each state change. It feeds the power button and the mode clicks,
 * which use its value4 to tell whether the tapped mode is already running. Timings and countdowns
 * are reloaded from their DAOs on resume and on refresh events. A main-thread handler then ticks
 * the countdown text every second and debounces server reload requests.
 */
package com.zenlavex.homemate.device.light;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.BroadcastNotifier;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CountdownTimeUtil;
import com.zenlavex.homemate.util.DateTimeUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.TimeUtil;

import h5.ActionQuery;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MixPadDLightFragment extends BaseModeLightFragment {

    private TextView timingTextView;
    /**
     * Both message codes are constant variables, so they can serve as case labels in the handler's
     * switch.
     */
    private final int countdownMessage = 2;
    private final int refreshMessage = 3;
    private DeviceStatus deviceStatus;//设备状态
    private LightModeControlAdapter.ControlItemClickListener modeClickListener;
    List<Timing> timingList;
    /**
     * Countdown now on screen; it is kept when the DAO returns no countdowns, and the handler
     * clears it once it stops being active.
     */
    Countdown countdown = null;
    /**
     * Last power value read from device status; 0 means on, matching updatePowerButton.
     */
    private int switchValue;

    /**
     * Power value 0 is on and anything else is off; the on/off Boolean is stored as the button's
     * tag, and the host activity must be a SingleLightActivity to receive the topic style.
     */
    protected void updatePowerButton(int powerState) {
        boolean powerOn = powerState == 0;
        powerButton.setTag(powerOn);
        if (getActivity() != null) {
            ((SingleLightActivity) getActivity()).applyTopicStyle(powerOn);
        }
        if (powerOn) {
            powerButton.setImageResource(R.drawable.bt_switch_open_normal);
        } else {
            powerButton.setImageResource(R.drawable.bt_switch_close);
        }
        powerButton.setClickable(true);
    }

    //计时秒刷新
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // countdownMessage is a one-second tick that redraws the text and re-posts itself
            // while the countdown is active; otherwise the countdown is dropped and the line is
            // rebuilt from stored data. refreshMessage asks for a server reload only when the
            // network is available.
            switch (msg.what) {
                case countdownMessage:
                    if (isCountdownActive(countdown)) {
                        updateCountdownText();
                        // Removing pending ticks before posting keeps a single tick chain even if
                        // another path already posted one.
                        uiHandler.removeMessages(countdownMessage);
                        uiHandler.sendEmptyMessageDelayed(countdownMessage, 1000);
                    } else {
                        uiHandler.removeMessages(countdownMessage);
                        countdown = null;
                        refreshTimingDisplay();
                    }
                    break;

                case refreshMessage:
                    if (NetworkUtil.isNetworkAvailable(mAppContext)) {
                        BroadcastNotifier.noticeLoadServer();
                    }
                    break;
            }
        }
    };

    /**
     * Static accessor so DimmingDialogClickListener can read the private status; it returns null
     * until status has been loaded.
     */
    static DeviceStatus getDeviceStatus(MixPadDLightFragment fragment) {
        return fragment.deviceStatus;
    }

    /**
     * Zero-pads to two digits: 7 becomes "07", 12 stays "12".
     */
    private String padTwoDigits(int num) {
        return (num < 10) ? "0" + num : "" + num;
    }

    // 刷新定时和倒计时显示
    private void refreshTimingDisplay() {
        // Both lists are re-read on every call, so the line follows stored data rather than
        // earlier state.
        List<Timing> timingList = new TimingDao().listTimingsForDevice(uid, deviceId);
        List<Countdown> countdownlist = new CountdownDao().getByUidAndDeviceId(uid, deviceId);
        // 定时

        List<Timing> pausedTimings = new ArrayList<>();
        // Only timings whose isPause is 1 are candidates for display.
        if (timingList != null && timingList.size() > 0) {
            for (Timing timing : timingList) {
                if (timing.getIsPause() == 1) {
                    pausedTimings.add(timing);
                }
            }
        }
        Timing nextTiming = null;
        // Starting at Long.MAX_VALUE lets the first candidate always win; with no candidates
        // nextTiming stays null.
        long nextTimingMillis = Long.MAX_VALUE;

        for (int i = 0; i < pausedTimings.size(); i++) {
            Timing timing = pausedTimings.get(i);
            long timingTriggerMillis = CountdownTimeUtil.getNextTriggerMillis(timing);
            if (timingTriggerMillis < nextTimingMillis) {
                nextTiming = timing;
                nextTimingMillis = timingTriggerMillis;
            }
        }

        // 倒计时，列表为空时沿用当前的倒计时
        Countdown nextcountdown = countdown;
        // When countdowns are returned, only the first is considered, and it is dropped unless its
        // isPause is 1; an empty or null list keeps the current countdown.
        if (countdownlist != null && countdownlist.size() > 0) {
            nextcountdown = countdownlist.get(0);
            if (nextcountdown.getIsPause() != 1) {
                nextcountdown = null;
            }
        }


        // 取时间更近的那个
        if (nextcountdown != null) {
            long countdownTimestamp = CountdownTimeUtil.getRemainingMillis(nextcountdown);
            // With both present, the timing is kept only when its next trigger value is strictly
            // below the countdown's remaining millis; on a tie the countdown wins.
            if (nextTiming != null) {
                if (CountdownTimeUtil.getNextTriggerMillis(nextTiming) < countdownTimestamp) {
                    // 定时时间更近
                    nextcountdown = null;
                } else {
                    // 倒计时时间更近
                    nextTiming = null;
                }
            }
        }
        // The chosen countdown, or null, replaces the field so the handler's ticks follow it.
        countdown = nextcountdown;

        if (nextTiming != null) {
            StringBuilder displayText = new StringBuilder("");
            timingTextView.setVisibility(View.VISIBLE);
            // Any command other than "on" is shown as the off action.
            String onOff = nextTiming.getCommand().equals("on") ? getString(R.string.timing_action_on) : getString(R.string.timing_action_off);

            // 日期差值
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(nextTimingMillis);
            // cal holds the timing's next trigger time; its distance in days from today picks the
            // prefix below.
            int diffDays = DateTimeUtil.getDayDiffFromToday(cal);
            // 时间字符串
            String timeStr = TimeUtil.formatTime(mAppContext, nextTiming.getHour(), nextTiming.getMinute());

            // Timing types 7 and 8 replace the clock time with the sunrise_arrive and
            // sunset_arrive strings.
            if(nextTiming.getTimingType() == 7){
                timeStr  =  mAppContext.getResources().getString(R.string.sunrise_arrive);
            }else if(nextTiming.getTimingType() == 8){
                timeStr  =  mAppContext.getResources().getString(R.string.sunset_arrive);
            }

            // A difference of 0 days adds no prefix and 1 or 2 days add the tomorrow or day-after
            // word. Any other difference adds a year-month-day date, so month 3 and day 5 appear
            // as -03-05.
            if (diffDays != 0) {
                if (diffDays == 1) {
                    // 明天
                    String tomorrowStr = getString(R.string.timing_tomorrow);
                    timeStr = tomorrowStr + " " + timeStr;
                } else if (diffDays == 2) {
                    // 后天
                    String dayAfterTomorrowStr = context.getResources().getString(R.string.timing_thedayaftertomorrow);
                    timeStr = dayAfterTomorrowStr + " " + timeStr;
                } else {
                    // 超过两天，显示具体日期
                    int year = cal.get(Calendar.YEAR);
                    // Calendar months are 0-based, so 1 is added.
                    int month = cal.get(Calendar.MONTH) + 1;
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    String dateStr = year + "-" + padTwoDigits(month) + "-" + padTwoDigits(day);
                    timeStr = dateStr + " " + timeStr;
                }
            }

            displayText.append(timeStr + " " + onOff);
            timingTextView.setText(displayText.toString());
        } else if (countdown != null) {
            // 倒计时存在，显示剩余时间
            updateCountdownText();
            // Restarts the one-second tick for the countdown now on screen.
            uiHandler.removeMessages(countdownMessage);
            uiHandler.sendEmptyMessageDelayed(countdownMessage, 1000);
        } else {
            // Neither a timing nor a countdown is pending, so the line is hidden.
            timingTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Null is inactive. With remaining at 0 or more, the countdown is active when isPause is 1 and
     * either remaining is above 0 or startTime plus time minutes is still ahead of now in seconds.
     * For example, start 1000, time 5 and now 1200 give 1300 - 1200 = 100 > 0. With negative
     * remaining, it is active exactly when isPause is 1.
     */
    private boolean isCountdownActive(Countdown countdownItem) {
        if (countdownItem == null) {
            return false;
        }

        if (countdownItem.getRemaining() >= 0) {
            if (countdownItem.getIsPause() == 1
                    && countdownItem.getStartTime() + countdownItem.getTime() * 60L - System.currentTimeMillis() / 1000L > 0L) {
                return true;
            }

            if (countdownItem.getIsPause() == 1 && countdownItem.getRemaining() > 0) {
                return true;
            }
        } else if (countdownItem.getIsPause() == 1){
            return true;
        }

        return false;
    }

    /**
     * Callback for modeModel.controlMode that forwards the returned value4 to the shared
     * control-result handler.
     */
    private void applyModeValue(int value4) {
        onControlResult(deviceId, value4);
    }

    private void onModeItemClick(View v, int position, FrequentlyMode frequentlyMode) {
        if (!ClickUtil.isFastClick()) {
            SoundPlayer.getInstance().playSwitchSound(4);
            // The frequentlyMode argument is replaced by the list entry at position, and
            // out-of-range positions do nothing.
            if (!CollectionUtils.isEmptyCollection(frequentlyModes) && position < frequentlyModes.size()) {
                frequentlyMode = frequentlyModes.get(position);
                // Mode id -2 is the edit entry, which opens the mode editor for this device
                // instead of sending a command.
                if (frequentlyMode.getModeId() == -2) {
                    // 打开编辑界面
                    Intent intent = new Intent();
                    intent.putExtra("device", device);
                    intent.setClass(getActivity(), EditLightModeActivity.class);
                    startActivity(intent);
                } else {
                    // 模式的灯效，调光
                    if (frequentlyMode.getModeId() == 101 || frequentlyMode.getModeId() == 102) {
                        // Modes 101 and 102 show an explanation dialog the first time only,
                        // tracked by a per-mode preference key.
                        boolean dimming = SharedPreferencesUtil.getBoolean3(frequentlyMode.getModeId() + "_dimming_modle_start");
                        if (!dimming) {


                            String message;
                            if (frequentlyMode.getModeId() == 101) {
                                message = getString(R.string.dimming_star_dialog_content);
                            } else {
                                message = getString(R.string.dimming_automatic_dialog_content);
                            }

                            // 弹框
                            Dialog dialog = new Dialog(getActivity(), R.style.custom_progress_dialog);
                            dialog.setContentView(R.layout.dialog_dimming_start);
                            dialog.setCanceledOnTouchOutside(false);  //true是点击空白区域弹框消失，反之不消失
                            TextView title = dialog.findViewById(R.id.title);
                            TextView tvCongratulations = dialog.findViewById(R.id.tvCongratulations);
                            title.setText(frequentlyMode.getName());
                            tvCongratulations.setText(message);
                            View btnActive = dialog.findViewById(R.id.btnActive);
                            // The mode is sent from the dialog's button, so it is only sent if
                            // that button is pressed.
                            btnActive.setOnClickListener(new DimmingDialogClickListener(this, dialog, frequentlyMode));
                            dialog.show();
                            // The flag is set as soon as the dialog shows, so the dialog will not
                            // appear again even if its button is never pressed.
                            SharedPreferencesUtil.putBoolean(frequentlyMode.getModeId() + "_dimming_modle_start", true);
                        } else {
                            // The second argument is true when the device's current value4 already
                            // equals this mode's id.
                            modeModel.controlMode(frequentlyMode, deviceStatus != null && deviceStatus.getValue4() == frequentlyMode.getModeId(), this::applyModeValue);
                            pendingDelay = true;
                        }

                    } else {
                        // 不是模式的灯效
                        modeModel.controlMode(frequentlyMode, deviceStatus != null && deviceStatus.getValue4() == frequentlyMode.getModeId(), this::applyModeValue);
                        pendingDelay = true;
                    }
                }
            }
        }
    }

    /**
     * When remaining is at least 0 and an end time is set, the seconds left are endCalculusTime
     * minus now, so end 5000 and now 4940 give 60. Otherwise they come from startTime and the
     * minute length. A result of 00:00:00 hides the line and schedules a reload instead of showing
     * zero.
     */
    private void updateCountdownText() {
        if (countdown == null) {
            return;
        }

        // value1 of 0 shows the open text, and anything else the close text.
        String openStr = countdown.getValue1() == 0 ? getString(R.string.bind_device_open) : getString(R.string.bind_device_close);
        timingTextView.setVisibility(View.VISIBLE);
        String timeStr;
        if (countdown.getRemaining() >= 0 && countdown.getEndCalculusTime() != 0) {
            int endCalculus = countdown.getEndCalculusTime();
            int now = (int) (System.currentTimeMillis() / 1000);
            int remain = endCalculus - now;
            timeStr = DateTimeUtil.formatSecondsAsHms(remain);
        } else {
            timeStr = DateTimeUtil.getRemainingHms(countdown.getStartTime(), countdown.getTime());
        }

        if ("00:00:00".equals(timeStr)) {
            timingTextView.setVisibility(View.GONE);
            onDeviceUpdated();
            return;
        }

        timingTextView.setText(timeStr + " " + getString(R.string.light) + " " + openStr);
    }

    @Override
    protected void onControlTimeout() {
        // Devices for which isSub3 is true read status through ActionQuery, others through
        // actionDao; with no status found, the power button is left as it is.
        if (ProductManager.getInstance().isSub3(device)) {
            deviceStatus = ActionQuery.queryByDeviceId(deviceId);
        } else {
            deviceStatus = actionDao.getStatusByDeviceId(deviceId);
        }
        if (deviceStatus != null) {
            switchValue = deviceStatus.getValue1();
            updatePowerButton(switchValue);
        }
    }

    @Override
    protected void onStateChanged(int switchValue) {
        // The passed value is ignored; status is re-read by device id instead.
        onControlTimeout();
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        timingTextView = rootView.findViewById(R.id.tv_timing);
        // A listener is installed only when the adapter has none, so one already set is not
        // replaced.
        if (modeList != null && modeAdapter.getItemClickListener() == null) {
            modeClickListener = (view, position, frequentlyMode) -> onModeItemClick(view, position, frequentlyMode);
            modeAdapter.setItemClickListener(modeClickListener);
        }
    }

    @Override
    protected void onDeviceUpdated() {
        // Debounces: calls within 500 ms collapse into one pending refresh message.
        uiHandler.removeMessages(refreshMessage);
        uiHandler.sendEmptyMessageDelayed(refreshMessage, 500);

    }

    @Override
    protected boolean canAddMode(List<FrequentlyMode> frequentlyModes) {
        // Adding modes is always disabled on this screen.
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.tv_group_members_num ) {
            // 组员
            Intent intent = new Intent(getActivity(), ColorGroupMemberControlActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mixpadd_light, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every pending tick and refresh so none run after destruction.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRefresh(ViewEvent viewEvent) {
        super.onRefresh(viewEvent);
        // 刷新定时显示
        refreshTimingDisplay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 每次页面恢复时刷新定时显示
        refreshTimingDisplay();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Loads device status once the views exist, since it updates the power button.
        onControlTimeout();
    }
}
