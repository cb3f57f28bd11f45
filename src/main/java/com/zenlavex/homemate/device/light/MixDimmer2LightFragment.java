/*
 * Drives the control screen of a dimmable light. It mirrors the device's on/off, dimming-enabled
 * and level properties into a power button and a DimerLightBar, and sends user changes back
 * through controlDevice; a DurationRepository backs the holiday (vacation) mode switch. Property
 * reports arrive in onPayloadReport, while onControlTimeout re-reads the cached property maps to
 * resync the whole view. refreshNextAction merges device timings, locally stored timings and
 * countdowns into one label, which a main-thread Handler re-renders every second. powerOn tracks
 * the dimming state and decides which containers hold the control and card views, so setPowerState
 * relies on initViews having run.
 */
package com.zenlavex.homemate.device.light;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.data.om.set.DurationPropertyMap;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.data.repository.DurationRepository;
import com.zenlavex.homemate.device.timing.LeaveHomeModeActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CountdownTimeUtil;
import com.zenlavex.homemate.util.DateTimeUtil;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.captcha.Utils;
import com.zenlavex.homemate.view.custom.DimerLightBar;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.SocketTimeCache;

import com.zenlavex.homemate.data.om.set.event.ActionKeys;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class MixDimmer2LightFragment extends BaseModeLightFragment {
    private TextView progressText;
    private TextView timingText;
    private RelativeLayout dimerLayout;
    private TextView holidayTimeText;
    private SwitchButton holidaySwitch;
    private DimerLightBar lightBar;
    private DurationRepository repository;
    /**
     * Keeps a reference to the mode click listener; initViews only creates and assigns it when the
     * adapter has none yet.
     */
    private LightModeControlAdapter.ControlItemClickListener modeListener;

    /**
     * Two placements for the same controls: in the dimmable state controlView and cardView sit in
     * dimmableLayout, otherwise they move into the two non-dimmable containers; setPowerState
     * swaps them and toggles dimmableView and nonDimmableView to match.
     */
    private View dimmableView, nonDimmableView;
    private View controlView, cardView;
    private ViewGroup dimmableLayout, nonDimmableControlLayout, nonDimmableCardLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates fragment_dimmer2_light without attaching it; the framework adds the returned
        // view to container.
        return inflater.inflate(R.layout.fragment_dimmer2_light, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Freshly inflated views are in the dimmable placement.
        powerOn = true;
        // Resyncs from cached properties; setPowerState only rebuilds the layout when the cached
        // dimming state differs from powerOn, which is why powerOn is reset to true just before
        // this call.
        onControlTimeout();
        // The repository outlives view recreation, so it and its listener are built once; refresh
        // then fetches the holiday duration, which is handed to showHolidayDuration.
        if (repository == null) {
            repository = new DurationRepository(device, ObjectModelPropertyMap.DURATION);
            repository.addListener(d -> showHolidayDuration(d));
        }
        repository.refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending one-second timing and level refreshes so the handler does not touch
        // views after the fragment is destroyed.
        refreshHandler.removeCallbacksAndMessages(null);
        if (repository != null) {
            repository.release();
            repository = null;
        }
    }

    @Override
    public void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // Only the locally stored timings are reloaded from the database; device timings and
        // countdowns keep the values set by reloadTimings or onPayloadReport.
        if (event.tableNames.contains("timing")) {
            List<Timing> timings = new TimingDao().listTimingsForDevice(device.getUid(), device.getDeviceId());
            // Timings that are not in effect are removed so they never show up as the next action.
            CollectionUtils.removeMatching(timings, t -> !t.isEffect());
            this.localTimings = timings;
            refreshNextAction();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The next-action label depends on the current time, so it is recomputed each time the
        // screen resumes.
        refreshNextAction();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        progressText = (TextView) view.findViewById(R.id.tv_dimer);
        timingText = (TextView) view.findViewById(R.id.tv_timing);
        dimerLayout = (RelativeLayout) view.findViewById(R.id.ll_dimer);
        holidayTimeText = (TextView) view.findViewById(R.id.tv_holiday_time);
        holidaySwitch = (SwitchButton) view.findViewById(R.id.switch_holiday);

        dimmableView = view.findViewById(R.id.view_dimmable);
        nonDimmableView = view.findViewById(R.id.view_non_dimmable);
        controlView = view.findViewById(R.id.view_control);
        cardView = view.findViewById(R.id.view_card);
        dimmableLayout = view.findViewById(R.id.layout_dimmable);
        nonDimmableControlLayout = view.findViewById(R.id.layout_non_dimmable_control);
        nonDimmableCardLayout = view.findViewById(R.id.layout_non_dimmable_card);

        if (activity != null) {
            // progressText gets the Oswald font from assets only when an activity is attached;
            // otherwise it keeps its default typeface.
            AssetManager mgr = activity.getAssets();//得到AssetManager
            Typeface tf = Typeface.createFromAsset(mgr, "Oswald-Regular.ttf");
            if (tf != null) {//根据路径得到Typeface
                progressText.setTypeface(tf);//设置字体
            } else {
                MyLogger.kLog().w("获取不到Oswald-Regular.ttf文件，无法显示字体样式");
            }
        }
        setBoldText(progressText, false);
        lightBar = (DimerLightBar) view.findViewById(R.id.dimerLightBar);
        lightBar.setLightBarListener(new ProgressCallback());
        // With setClickChangeState(false), the switch's displayed state is driven by
        // setHolidayState, called from toggleHolidayMode, onVacationDialogClick and
        // showHolidayDuration.
        holidaySwitch.setClickChangeState(false);
        holidaySwitch.setOnSwitchButtonOnOffListener((btn, buttonView, isChecked) -> onHolidaySwitchChanged(btn, buttonView, isChecked));
        // A listener is attached only when the adapter has none, so an earlier listener is never
        // replaced.
        if (modeList != null) {
            if (modeAdapter.getItemClickListener() == null) {
                LightModeControlAdapter.ControlItemClickListener listener = modeListener = (v, position, mode) -> onModeItemClick(v, position, mode);
                modeAdapter.setItemClickListener(listener);
            }
        }
    }

    @Override
    protected int maxModeCount() {
        return modeModel.getMaxModeCount();
    }

    @Override
    protected boolean hasModes(int itemCount) {
        // The mode list is shown only while dimming is enabled; the item count is ignored.
        return powerOn;
    }

    protected void applyFrequentlyMode(FrequentlyMode frequentlyMode, boolean auto) {
        // The command result reaches onControlResult through onModeStateChanged; pendingDelay is
        // set right after the command is issued.
        modeModel.controlMode(
                frequentlyMode,
                auto,
                d -> onModeStateChanged(d)
        );
        pendingDelay = true;
    }

    /**
     * Reflects the on/off property. The level text is hidden with zero alpha rather than removed,
     * so it keeps its layout space. In the non-dimmable placement the hosting SingleLightActivity
     * also restyles itself for the new state.
     */
    protected void setOnOffState(boolean isOn) {
        powerButton.setTag(isOn);
        progressText.setAlpha(isOn ? 1.0f : 0.0f);
        powerButton.setSelected(isOn);
        if (isOn) {
            lightBar.on();
        } else {
            lightBar.off(0);
        }
        if (!powerOn) {
            FragmentActivity act = getActivity();
            if (act instanceof SingleLightActivity) {
                ((SingleLightActivity) act).applyTopicStyle(isOn);
            }
        }
    }

    @Override
    protected void sendPowerCommand(boolean isOn, int progress) {
        // The property sent is generated for the opposite of isOn, so callers pass the state the
        // light is leaving; progress is not used here.
        controlDevice.sendProperty(device, ObjectModelPropertyMap.ON_OFF.generateOnOffProperties(!isOn));
    }

    @Override
    protected void onControlTimeout() {
        // Rebuilds the UI from cached properties in a fixed order: level text and bar, then
        // on/off, then the dimming placement, then all timing sources.
        refreshProgress();
        setOnOffState(ObjectModelPropertyMap.ON_OFF.isOn(deviceId));
        setPowerState(ObjectModelPropertyMap.DIMMING.isOn(deviceId));
        reloadTimings();
    }

    private void refreshProgress() {
        // Reads the cached level; showProgress turns values at or below zero into 1.
        int value = ObjectModelPropertyMap.LEVEL.getObjectValue(deviceId);
        showProgress(value, true);
    }

    /**
     * The three sources for the next-action label: timings reported by the device, timings stored
     * locally, and countdowns. Each list is filtered down to entries in effect before it is
     * stored.
     */
    private List<Timing> deviceTimings;
    private List<Timing> localTimings;
    private List<Countdown> countdowns;

    /**
     * Keeps whichever timing fires first; on equal trigger times the second argument wins. Passed
     * to CollectionUtils.reduce to find the earliest entry of a list.
     */
    private final CollectionUtils.Combiner<Timing> earlierTiming = (t1, t2) -> {
        long timing1 = CountdownTimeUtil.getNextTriggerMillis(t1);
        long timing2 = CountdownTimeUtil.getNextTriggerMillis(t2);
        return timing1 < timing2 ? t1 : t2;
    };
    /**
     * Keeps the countdown with fewer seconds remaining; on a tie the second argument wins.
     */
    private final CollectionUtils.Combiner<Countdown> earlierCountdown = (c1, c2) -> {
        long time1 = DateTimeUtil.getRemainingSeconds(c1.getStartTime(), c1.getTime());
        long time2 = DateTimeUtil.getRemainingSeconds(c2.getStartTime(), c2.getTime());
        return time1 < time2 ? c1 : c2;
    };

    /**
     * Device timings and countdowns come from the property cache for this device id, and local
     * timings come from TimingDao. Countdowns that are not in effect, or that have zero or
     * negative seconds left, are removed.
     */
    private void reloadTimings() {
        List<Timing> timings = ActionKeys.TIMINGS.getObjectValue(device.getDeviceId());
        CollectionUtils.removeMatching(timings, t -> !t.isEffect());
        this.deviceTimings = timings;
        timings = new TimingDao().listTimingsForDevice(device.getUid(), device.getDeviceId());
        CollectionUtils.removeMatching(timings, t -> !t.isEffect());
        this.localTimings = timings;
        List<Countdown> countdownList = ActionKeys.COUNTDOWNS.getObjectValue(device.getDeviceId());
        CollectionUtils.removeMatching(countdownList, c ->
                !c.isEffect() || DateTimeUtil.getRemainingSeconds(c.getStartTime(), c.getTime()) <= 0
        );
        this.countdowns = countdownList;
        refreshNextAction();
    }


    /**
     * Message codes for refreshHandler, which runs on the main looper. MSG_REFRESH_TIMING re-runs
     * refreshNextAction so the label counts down; MSG_REFRESH_PROGRESS re-reads the cached level
     * after a report.
     */
    private final int MSG_REFRESH_TIMING = 2;
    private final int MSG_REFRESH_PROGRESS = 3;

    // 定时刷新
    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_PROGRESS:
                    refreshProgress();
                    break;
                case MSG_REFRESH_TIMING:
                    refreshNextAction();
                    break;
            }
        }
    };
    /**
     * True when dimming is enabled and the views are in the dimmable placement; it starts true to
     * match the inflated layout.
     */
    private boolean powerOn = true;

    private long getTimingMillis(Timing timing) {
        return CountdownTimeUtil.getNextTriggerMillis(timing);
    }

    /**
     * Dismisses the progress dialog whatever state comes back; the switch was already set before
     * the request was sent.
     */
    private void onOnOffDone(int state) {
        dismissDialog();
    }

    private void onVacationOnOffDone(int state) {
        dismissDialog();
    }

    private void onVacationDialogClick(Dialog dialog, View v) {
        // The same listener serves the dialog root and btnStart: any tap closes the dialog, but
        // only btnStart turns holiday mode on.
        dialog.dismiss();
        if (v.getId() == R.id.btnStart) {
            showDialog();
            setHolidayState(true);
            repository.setEnable(true, s -> onVacationOnOffDone(s));
        }
    }

    private void onHolidaySwitchChanged(SwitchButton btn, View buttonView, boolean isChecked) {
        // The value passed on is the negation of isChecked.
        toggleHolidayMode(!isChecked);
    }

    private void onModeItemClick(View v, int position, FrequentlyMode frequentlyMode) {
        // Rapid repeated taps are ignored, and a position outside frequentlyModes returns early
        // instead of throwing.
        if (ClickUtil.isFastClick()) {
            return;
        }
        if (CollectionUtils.isEmptyCollection(frequentlyModes) || position >= frequentlyModes.size()) {
            return;
        }
        FrequentlyMode fm = frequentlyModes.get(position);
        // An entry whose mode id is -2 opens EditLightModeActivity instead of applying a mode.
        if (fm.getModeId() == -2) {
            Intent intent = new Intent();
            intent.putExtra("device", device);
            intent.setClass(getActivity(), EditLightModeActivity.class);
            startActivity(intent);
        } else {
            // ensureOnOff is true when the tapped mode is the one already selected; it is passed
            // on as the auto flag.
            boolean ensureOnOff = StringUtil2.isSame(modeAdapter.getSelectedModeId(), fm.getNewModeId());
            applyFrequentlyMode(fm, ensureOnOff);
        }
    }

    private void showHolidayDuration(DurationPropertyMap.Duration duration) {
        // The parsers receive 20 and 6 as hour arguments, and a 00:00 start equal to the end is
        // replaced by 20:00 to 06:00. The range is formatted from minutes since midnight, so 20:00
        // to 06:00 becomes 1200 and 360.
        Timing startTiming = duration.parseStartTime(20);
        Timing endTiming = duration.parseEndTime(6);
        if (startTiming.getHour() == 0 && startTiming.getMinute() == 0 && startTiming.compareTo(endTiming) == 0) {
            startTiming.setHour(20);
            endTiming.setHour(6);
        }
        holidayTimeText.setText(TimeUtil.formatTimeRange(activity, startTiming.getHour() * 60 + startTiming.getMinute(), endTiming.getHour() * 60 + endTiming.getMinute()));
        setHolidayState(duration.isOn());
    }

    private void onModeStateChanged(int state) {
        onControlResult(deviceId, state);
    }

    /**
     * 刷新下一个动作
     */
    private void refreshNextAction() {
        // 获取本地最近定时和设备定时
        Timing deviceTiming = CollectionUtils.reduce(deviceTimings, earlierTiming);
        // Each list is reduced to its earliest entry, then the earlier of the device and local
        // candidates is used, or whichever one exists.
        Timing localTiming = CollectionUtils.reduce(localTimings, earlierTiming);
        Timing timing;
        if (deviceTiming != null && localTiming != null) {
            timing = earlierTiming.combine(deviceTiming, localTiming);
        } else if (deviceTiming != null) {
            timing = deviceTiming;
        } else {
            timing = localTiming;
        }
        // 获取倒计时
        Countdown countdown = CollectionUtils.reduce(countdowns, earlierCountdown);
        // 判断倒计时是否过期
        if (countdown != null && DateTimeUtil.getRemainingSeconds(countdown.getStartTime(), countdown.getTime()) <= 0) {
            countdown = null;
        }
        // 若定时和倒计时都存在，显示近的一个
        if (countdown != null && timing != null) {
            // A timing that fires at or after the countdown's end is dropped, so on a tie the
            // countdown is shown.
            long millis = CountdownTimeUtil.getEndMillis(countdown);
            if (CountdownTimeUtil.getNextTriggerMillis(timing) >= millis) {
                timing = null;
            } else {
                countdown = null;
            }
        }
        // While a label is shown, exactly one one-second message stays pending, since any older
        // one is removed first; the text ticks without stacking refreshes, and the loop stops once
        // nothing is left to show.
        if (timing != null) {
            showTiming(timing);
            refreshHandler.removeMessages(MSG_REFRESH_TIMING);
            refreshHandler.sendEmptyMessageDelayed(MSG_REFRESH_TIMING, 1000);
        } else if (countdown != null) {
            showCountdown(countdown);
            refreshHandler.removeMessages(MSG_REFRESH_TIMING);
            refreshHandler.sendEmptyMessageDelayed(MSG_REFRESH_TIMING, 1000);
        } else {
            timingText.setVisibility(View.GONE);
            refreshHandler.removeMessages(MSG_REFRESH_TIMING);
        }
        // The label's visibility changes the bar height, so the bar is resized after every
        // refresh.
        updateBarSize();
    }

    private static void detachFromParent(View view) {
        // A view can have only one parent, and addView throws IllegalStateException for a view
        // that still has one, so views are detached before they are moved.
        ViewParent vp = view.getParent();
        if (vp instanceof ViewGroup) {
            ((ViewGroup) vp).removeView(view);
        }
    }

    private void setPowerState(boolean isOn) {
        // Returns early when the state is unchanged, so repeated reports do not detach and re-add
        // the views or restyle the activity again.
        if (this.powerOn == isOn) return;
        this.powerOn = isOn;
        dimerLayout.setVisibility(isOn ? View.VISIBLE : View.GONE);
        powerButton.setBackgroundResource(isOn ? R.drawable.btn_onoff_light_selector_1 : R.drawable.bg_switch);
        powerButton.setImageResource(isOn ? 0 : R.drawable.btn_onoff_light_selector_2);

        ViewGroup.LayoutParams layoutParams = powerButton.getLayoutParams();
        // The power button is 80 dp in the dimmable layout and grows to 140 dp when it is the main
        // control.
        layoutParams.width = DensityUtil2.dp2px(isOn ? 80 : 140);
        layoutParams.height = DensityUtil2.dp2px(isOn ? 80 : 140);
        powerButton.setLayoutParams(layoutParams);

        detachFromParent(controlView);
        detachFromParent(cardView);

        if (isOn) {
            dimmableLayout.addView(controlView);
            dimmableLayout.addView(cardView);
        } else {
            nonDimmableControlLayout.addView(controlView);
            nonDimmableCardLayout.addView(cardView);
        }


        dimmableView.setVisibility(isOn ? View.VISIBLE : View.GONE);
        nonDimmableView.setVisibility(!isOn ? View.VISIBLE : View.GONE);

        FragmentActivity act = getActivity();
        // The activity styling follows the placement: the dimmable state uses the navigation bar
        // style, otherwise the topic style is chosen from the button's selected (on/off) state.
        if (act instanceof SingleLightActivity) {
            if (isOn) {
                ((SingleLightActivity) act).styleNavigationBar();
            } else {
                ((SingleLightActivity) act).applyTopicStyle(powerButton.isSelected());
            }
        }

        // hasModes returns powerOn, so the mode list is hidden in the non-dimmable state.
        modeList.setVisibility(hasModes(modeAdapter.getItemCount()) ? View.VISIBLE : View.GONE);
    }

    private class ProgressCallback extends ControlCallback {
        @Override
        public void callBackControl(int progress, boolean isNeedBackReport, boolean isDelay) {

            MyLogger.hzqLog().d(String.format(Locale.ENGLISH, " callBackControl ---> isNeedBackReport: %b, isDelay: %b, isMoving: %b, progress: %d", isNeedBackReport, isDelay, isMoving, progress));
            // Level changes are sent only when a network is available. Otherwise an offline toast
            // is shown, rate-limited by ClickUtil.isFastClickWithin(1000).
            if (NetworkUtil2.isNetworkAvailable(getActivity())) {
                sendLevelDelayed(progress, isNeedBackReport, isDelay);
            } else {
                if (ClickUtil.isFastClickWithin(1000)) return;
                ToastUtil.cancelToast();
                ToastUtil.showToast(R.string.NET_DISCONNECT, 0);
            }
        }

        @Override
        public void callBackSeekBar(int progress) {
            // While the bar is dragged, only the text and bar are updated, without animation;
            // nothing is sent to the device.
            showProgress(progress, false);
        }
    }

    /**
     * 修改亮度
     *
     * @param value
     * @param animate
     */
    private void showProgress(int value, boolean animate) {
        // Values at or below zero are shown as 1, so the text never reads 0%. For 45 the text is
        // "45%": the digits get a 24 dp span and the trailing % gets a 16 dp span.
        if (value <= 0) {
            value = 1;
        }
        String progress = value + "%";
        SpannableString spannableString = new SpannableString(progress);
        AbsoluteSizeSpan sizeSpanBig = new AbsoluteSizeSpan(24, true);
        spannableString.setSpan(sizeSpanBig, 0, progress.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan sizeSpanSmall = new AbsoluteSizeSpan(16, true);
        spannableString.setSpan(sizeSpanSmall, spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        progressText.setText(spannableString);
        lightBar.setProgress(value, animate);
    }

    private String twoDigits(int value) {
        // Pads values below 10 with a leading zero, so 7 becomes "07"; showTiming uses it for the
        // month and day of far-off dates.
        if (value < 10) {
            return "0" + value;
        }
        return "" + value;
    }

    private void setHolidayState(boolean isOn) {
        // The text's visibility follows holidaySwitch.isOn() after the update, not the isOn
        // argument directly.
        holidaySwitch.setIsOn(isOn, true);
        holidayTimeText.setVisibility(holidaySwitch.isOn() ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示倒计时
     *
     * @param countdown
     */
    private void showCountdown(Countdown countdown) {
        if (countdown == null) {
            return;
        }
        String val;
        // A value1 of 0 reads as switching on; any other value reads as switching off.
        if (countdown.getValue1() == 0) {
            val = getString(R.string.bind_device_open);
        } else {
            val = getString(R.string.bind_device_close);
        }

        timingText.setVisibility(View.VISIBLE);
        String duration;
        // When remaining is non-negative and the end time is nonzero, the seconds left are the end
        // time minus the current epoch second; an end 90 s ahead gives 90 before formatting.
        // Otherwise the text comes from the start time and duration.
        if (countdown.getRemaining() >= 0 && countdown.getEndCalculusTime() != 0) {
            int RemainingTime = countdown.getEndCalculusTime() - (int) (System.currentTimeMillis() / 1000);
            duration = DateTimeUtil.formatSeconds(RemainingTime);
        } else {
            duration = DateTimeUtil.formatRemaining(countdown.getStartTime(), countdown.getTime());
        }
        // A zero duration hides the label instead of showing a finished countdown.
        if ("00:00:00".equals(duration)) {
            timingText.setVisibility(View.GONE);
            return;
        }
        timingText.setText(duration
                + " " + getString(R.string.light)
                + " " + val);

    }

    private void showTiming(Timing timing) {
        if (timing == null) {
            return;
        }
        StringBuilder timingStatus = new StringBuilder();
        timingText.setVisibility(View.VISIBLE);
        int id;
        // Commands map to a group: "on" and "move to level" always read as on, "set property"
        // depends on value1 (0 means on), and any other command reads as off.
        switch (timing.getCommand()) {
            case "on":
            case "move to level":
                id = 1;
                break;
            case "set property":
                id = 2;
                break;
            default:
                id = -1;
                break;
        }
        String status;
        switch (id) {
            case 0:
            case 1:
                status = getString(R.string.timing_action_on);
                break;
            case 2:
                status = timing.getValue1() == 0 ? getString(R.string.timing_action_on) : getString(R.string.timing_action_off);
                break;
            default:
                status = getString(R.string.timing_action_off);
                break;
        }
        Calendar calendar = Calendar.getInstance();
        // The day offset is taken from the next trigger time, not from the timing's stored hour
        // and minute.
        calendar.setTimeInMillis(getTimingMillis(timing));
        int dayOffset = DateTimeUtil.getDayOffset(calendar);
        String time = TimeUtil.formatTime(mAppContext, timing.getHour(), timing.getMinute());
        //日出日落定时转换
        if (timing.getTimingType() == 7) {
            time = mAppContext.getResources().getString(R.string.sunrise_arrive);
        } else if (timing.getTimingType() == 8) {
            time = mAppContext.getResources().getString(R.string.sunset_arrive);
        }

        // An offset of 0 shows just the time, while 1 and 2 add a tomorrow or day-after prefix;
        // any other offset adds a year-month-day prefix. Calendar months start at 0, hence the +1.
        switch (dayOffset) {
            case 0:
                break;
            case 1:
                time = getString(R.string.timing_tomorrow) + " " + time;
                break;
            case 2:
                time = context.getResources().getString(R.string.timing_thedayaftertomorrow) + " " + time;
                break;
            default:
                time = calendar.get(Calendar.YEAR) + "-" + twoDigits((calendar.get(Calendar.MONTH) + 1)) + "-"
                        + twoDigits(calendar.get(Calendar.DAY_OF_MONTH)) + " " + time;
                break;
        }
        timingStatus.append(time + " " + status);
        timingText.setText(timingStatus.toString());
    }

    /**
     * 度假模式
     *
     * @param open
     */
    void toggleHolidayMode(boolean open) {
        // Without a repository the request is ignored.
        if (repository == null) {
            return;
        }
        // On the first request the tip is marked shown before anything is displayed. Admins are
        // sent to LeaveHomeModeActivity and the switch stays unchanged; other users get the
        // vacation dialog, where only btnStart turns holiday mode on.
        if (SocketTimeCache.shouldShowVacationTip()) {
            SocketTimeCache.markVacationTipShown();
            if (FamilyHelper.isCurrentUserAdmin()) {
                Intent intent = new Intent(getActivity(), LeaveHomeModeActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
                return;
            }
            Dialog dialog = new Dialog(activity, R.style.MyDialog);
            dialog.show();
            dialog.setContentView(R.layout.dialog_vacation);
            dialog.setCanceledOnTouchOutside(true);
            android.view.Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            View.OnClickListener buttonListener = v -> onVacationDialogClick(dialog, v);
            dialog.findViewById(R.id.viewRoot).setOnClickListener(buttonListener);
            dialog.findViewById(R.id.btnStart).setOnClickListener(buttonListener);
        } else {
            // Otherwise the switch is set before the repository call, and onOnOffDone closes the
            // progress dialog when the result arrives.
            showDialog();
            setHolidayState(open);
            repository.setEnable(open, s -> onOnOffDone(s));
        }
    }

    @Override
    protected void handleOtherMessage(Message msg) {
        super.handleOtherMessage(msg);
        // arg1 carries the level and the "noProcess" extra is read as isDelay; the third
        // sendProperty argument is its negation.
        int progress = msg.arg1;
        boolean isDelay = msg.getData().getBoolean("noProcess");
        controlDevice.sendProperty(device, ObjectModelPropertyMap.LEVEL.generateProperties(progress), !isDelay);
    }

    @Override
    public void onPayloadReport(
            String uid, String cmd, int focusType, int status, int errorCode, int action, int source, int serialVersion, int proType, int length,
            PayloadData payloadData) {
        // Reports for other devices, or without a payload, are ignored. Each property key present
        // is handled on its own, so one report can update several parts.
        if (!isCurrentDevice(uid, cmd)) return;
        if (payloadData == null) return;
        JSONObject payload = payloadData.getPayloadJSON();
        if (payload != null) {
            if (payload.has(ObjectModelPropertyMap.ON_OFF.getObjectKey())) {// 状态报告
                setOnOffState(ObjectModelPropertyMap.ON_OFF.isOnByJson(cmd, payload));
            }
            if (payload.has(ObjectModelPropertyMap.DIMMING.getObjectKey())) {// 状态报告
                setPowerState(ObjectModelPropertyMap.DIMMING.isOnByJson(cmd, payload));
            }
            // Level reports are skipped while isMoving is set. Otherwise the cached level is
            // re-read one second after the last report, since each new report cancels the pending
            // refresh.
            if (!isMoving) {
                if (payload.has(ObjectModelPropertyMap.LEVEL.getObjectKey())) {
                    refreshHandler.removeMessages(MSG_REFRESH_PROGRESS);
                    refreshHandler.sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 1000);
                }
            }
            // New device timings replace only deviceTimings; local timings and countdowns keep
            // their values before the label is recomputed.
            if (payload.has(ActionKeys.TIMINGS.getObjectKey())) {
                List<Timing> timings = ActionKeys.TIMINGS.getObjectValue(device.getDeviceId());
                CollectionUtils.removeMatching(timings, t -> !t.isEffect());
                this.deviceTimings = timings;
                refreshNextAction();
            }
            if (payload.has(ActionKeys.COUNTDOWNS.getObjectKey())) {
                List<Countdown> countdownList = ActionKeys.COUNTDOWNS.getObjectValue(device.getDeviceId());
                CollectionUtils.removeMatching(countdownList, c ->
                        !c.isEffect() || DateTimeUtil.getRemainingSeconds(c.getStartTime(), c.getTime()) <= 0
                );
                this.countdowns = countdownList;
                refreshNextAction();
            }
        }
    }

    private void updateBarSize() {
        // The bar width is 40% of the display height left after 380 dp, capped at 340 dp, and the
        // corner radius is 25/170 of the width. With 800 dp of height, 420 dp is left and capped
        // to 340, giving a width of 136 dp and a radius of 20 dp.
        int height = DisplayUtil.getDisplayHeight(context);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dimerLayout.getLayoutParams();
        int barSize, barHeight;
        int minHeight = Utils.dp2px(context, 380);
        int maxHeight = Utils.dp2px(context, 340);
        int space = height - minHeight;
        int size = space > maxHeight ? maxHeight : space;
        barSize = (int) (size * 0.4);
        int radius = (int) (barSize * (25.0 / 170));

        // 设置进度条尺寸
        lightBar.setmBarWidth(barSize);
        lightBar.setRadiusRect(radius);

        // The bar height reserves 420 dp when the next-action label is visible and 380 dp
        // otherwise, with the same 340 dp cap. At 700 dp with the label shown the bar gets 280 dp;
        // at 800 dp it is capped to 340.
        minHeight = Utils.dp2px(context, timingText.getVisibility() == View.VISIBLE ? 420 : 380);
        barHeight = height - minHeight;
        if (barHeight > maxHeight) {
            barHeight = maxHeight;
        }
        lightBar.setmBarHeight(barHeight);
        // The container's height is set to the bar height so the layout fits the bar exactly.
        layoutParams.height = barHeight;
        dimerLayout.setLayoutParams(layoutParams);
    }
}
