/*
 * Drives the control screen for a single on/off device: it shows whether the device is on, sends
 * switch and leave-home-mode commands, and shows the soonest timer and countdown. refreshState
 * re-reads the device and redraws everything, on resume and on refresh events. A switch tap starts
 * the ripple waves and locks the button until a control result or status report posts
 * MSG_UI_REFRESH. The main-thread messageHandler serialises all delayed UI work: the staggered
 * wave starts and the one-second countdown ticks. Countdown rules come from the local cache and
 * from the device's reply to a request-all query, which onControlFinished handles.
 */
package com.zenlavex.homemate.device.control;

import app.callback.ResultListener;
import app.callback.StringPairListener;
import app.theme.ThemeDrawables;
import com.zenlavex.homemate.data.om.set.event.ActionKeys;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.om.set.DurationPropertyMap;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.timing.LeaveHomeModeActivity;
import com.zenlavex.homemate.device.timing.TimingCountdownActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.LeaveModeEvent;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.OOReportManager;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.device.DeviceDeletionNotifier;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.power.DevicePower;
import com.zenlavex.homemate.model.power.QueryPowerEvent;
import com.zenlavex.homemate.sharedPreferences.SocketTimeCache;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CountdownTimeUtil;
import com.zenlavex.homemate.util.DateTimeUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.tencent.wxop.stat.StatService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用开关控制界面
 */
public class ObjectSwitchStatusActivity extends BaseControlActivity implements OnClickListener,
        ResultListener, OOReportManager.ReportListener, StringPairListener {
    /**
     * Views are bound by ButterKnife.bind in onCreate, so none of them may be used before that
     * call.
     */
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.rl_content_ll)
    View contentView;
    @BindView(R.id.wave1)
    ImageView mWave1;
    @BindView(R.id.wave2)
    ImageView mWave2;
    @BindView(R.id.wave3)
    ImageView mWave3;
    @BindView(R.id.onOffImageView)
    ImageView onOffImageView;

    @BindView(R.id.ivTime)
    ImageView ivTime;
    @BindView(R.id.llTime)
    LinearLayout timimingView;
    @BindView(R.id.tvTiming)
    TextView tvTiming;

    @BindView(R.id.ivCountdown)
    ImageView ivCountdown;
    @BindView(R.id.llCountView)
    LinearLayout countDonwView;
    @BindView(R.id.tvCountdown)
    TextView tvCountdown;

    @BindView(R.id.ivHolidayMode)
    ImageView ivHolidayMode;
    @BindView(R.id.llHolidayMode)
    LinearLayout llHolidayMode;
    @BindView(R.id.tvHolidayMode)
    TextView tvHolidayMode;

    /**
     * Cached result of the last refreshLeaveHomeMode call; it drives the selected state of the
     * holiday icon and its label.
     */
    private boolean leaveHomeModeStarted;//是否开启离家模式

    private static final int MSG_UI_REFRESH = 1;
    private static final int UPDATE_TIME = 2;
    private static final int MSG_EXTRA_4 = 4;
    private static final int MSG_COUNTDOWN_TICK = 5;
    private static final int MSG_WAVE2_START = 6;
    private static final int MSG_WAVE3_START = 7;
    private static final int WAVE_DELAY_MS = 600;
    private static final String ZERO_TEXT = "0";

    /**
     * Current switch state as getSwitchTargetState reports it: 0 when the device is on, 1 when it
     * is off. sendSwitchCommand sends the opposite, so 1 sends "on".
     */
    private int switchStatus = 1;


    /**
     * Read by the wave listener on each repeat: once true, every running wave animation finishes
     * its current cycle instead of repeating forever.
     */
    boolean wavesStopped = false;

    private AnimationSet wave1Animation;
    private AnimationSet wave2Animation;
    private AnimationSet wave3Animation;

    private Timer countdownTimer = new Timer();
    /**
     * Countdown with the least time left, chosen by updateCountdownDisplay and rendered on each
     * tick by updateCountdownText.
     */
    private Countdown currentCountdown = null;

    /**
     * Created on the UI thread, so every case below runs on the main thread, including those
     * posted from control callbacks.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MyLogger.jLog().d(msg.what);
            switch (msg.what) {
                // Ends the "in progress" look after a result or status report: it hides the waves,
                // restores the normal button background and makes the button tappable again.
                case MSG_UI_REFRESH:
                    stopWaveAnimations();
                    onOffImageView.setBackgroundResource(R.drawable.bg_switch);
                    onOffImageView.setClickable(true);
                    break;
                case MSG_COUNTDOWN_TICK:
                    updateCountdownText();
                    break;
                // Second and third waves start 600 ms and 1200 ms after the first, so the three
                // rings are staggered rather than pulsing together.
                case MSG_WAVE2_START:
                    mWave2.setVisibility(View.VISIBLE);
                    mWave2.startAnimation(wave2Animation);
                    break;
                case MSG_WAVE3_START:
                    mWave3.setVisibility(View.VISIBLE);
                    mWave3.startAnimation(wave3Animation);
                    break;
                // Sent by sendSwitchCommand before the command goes out: it starts the waves and
                // disables the button so a second tap can't be sent while one is pending.
                case UPDATE_TIME:
                    startWaveAnimations();
                    // The tag set by updateSwitchView tells which state is shown; getTag() returns
                    // null if updateSwitchView has not run yet.
                    if (onOffImageView.getTag().equals(ObjectModelPropertyMap.onoffStatus.getValueOn())) {//按钮的tag为开闭与否，据此设背景
                        // A non-empty font colour setting selects the themed circle stroke instead
                        // of the default open-state shape.
                        if (!TextUtils.isEmpty(AppSettingUtil.getFontColor())) {
                            onOffImageView.setBackgroundDrawable(ThemeDrawables.getInstance().getCircleStrokeBackground(mContext));
                        } else {
                            onOffImageView.setBackgroundResource(R.drawable.circle_socket_open_shape);
                        }
                    } else {
                        onOffImageView.setBackgroundResource(R.drawable.circle_socket_close_shape);
                    }
                    onOffImageView.setClickable(false);
                    break;
            }
        }
    };

    /**
     * Holds the last full rule list that onControlFinished parsed from the device's countdown
     * reply, before filtering.
     */
    List<Countdown> countdownList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_object_switch);
        ButterKnife.bind(this);
        initView();
        // All three registrations are undone in onDestroy; the isRegistered check avoids
        // registering the same subscriber on the EventBus twice.
        OOReportManager.getInstance2(mAppContext).addReportListener(this);
        DeviceDeletionNotifier.getInstance().addListener(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so changes made in the timer or leave-home screens
        // show up on coming back.
        refreshState();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    private void refreshState() {
        MyLogger.ylog().i("refresh: cmd\": 15");
        // The device comes from BaseControlActivity; without it there is nothing to look up.
        if (device == null) return;
        // Re-reads the device from the local store, so renames and deletions made elsewhere are
        // seen. If the device is gone, the screen closes.
        Device currentDevice = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
        switchStatus = getSwitchTargetState();
        if (currentDevice != null) {
            device = currentDevice;
        } else {
            finish();
            return;
        }
        navigationBar.setCenterTitleText(currentDevice.getDeviceName());
        updateSwitchView(switchStatus);
        refreshTimingAndCountdown();
        refreshLeaveHomeMode();
    }

    /**
     * 刷新开关状态
     *
     * @param status 0 为开，其他为关
     */
    private void updateSwitchView(int status) {
        int color;
        if (status == 0) {
            String topicColor = AppSettingUtil.getTopicColor();
            if (!TextUtils.isEmpty(topicColor)) {
                color = Color.parseColor(topicColor);
            } else {
                color = getResources().getColor(R.color.green);
            }
            contentView.setBackgroundColor(color);
            navigationBar.setRightImage(R.drawable.btn_navbar_setting_white);
            onOffImageView.setImageResource(R.drawable.bt_switch_open_normal);
            onOffImageView.setTag(ObjectModelPropertyMap.onoffStatus.getValueOn());
        } else {
            color = getResources().getColor(R.color.socket_close_dark);
            navigationBar.setRightImage(R.drawable.btn_navbar_setting_white);
            onOffImageView.setTag(ObjectModelPropertyMap.onoffStatus.getValueOff());
            onOffImageView.setImageResource(R.drawable.bt_switch_close);
            contentView.setBackgroundColor(color);
        }
        navigationBar.setRightImageVisibilityState(FamilyHelper.isCurrentUserAdmin() ? View.VISIBLE : View.INVISIBLE);
        onOffImageView.setClickable(true);
        StatusBarHelper.setStatusBarColorAndDark(this, color, false);
    }

    /**
     * Only wave 1 starts here; waves 2 and 3 are queued on the handler, so stopWaveAnimations must
     * remove those messages or they could start after a stop.
     */
    private void startWaveAnimations() {
        mWave1.setVisibility(View.VISIBLE);
        mWave1.startAnimation(wave1Animation);
        messageHandler.sendEmptyMessageDelayed(MSG_WAVE2_START, WAVE_DELAY_MS);
        messageHandler.sendEmptyMessageDelayed(MSG_WAVE3_START, WAVE_DELAY_MS * 2);
        wavesStopped = false;
    }

    /**
     * Hides all three waves at once and sets wavesStopped, so the repeat listener lets any
     * animation still running end after its current cycle.
     */
    private void stopWaveAnimations() {
        mWave1.setVisibility(View.GONE);
        mWave2.setVisibility(View.GONE);
        mWave3.setVisibility(View.GONE);
        wavesStopped = true;
        messageHandler.removeMessages(MSG_WAVE2_START);
        messageHandler.removeMessages(MSG_WAVE3_START);
    }

    private void openLeaveHomeMode() {
        Intent intent = new Intent(this, LeaveHomeModeActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    /**
     * latestType is 0 for the timer row and 1 for the countdown row, as onClick passes it;
     * TimingCountdownActivity is given the device and single-device mode.
     */
    private void openTimingCountdown(int latestType) {
        StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_COCO_Timer), null);
        Intent intent = new Intent(this, TimingCountdownActivity.class);
        intent.putExtra("isSingle", true);
        intent.putExtra("device", device);
        intent.putExtra("latestType", latestType);
        startActivity(intent);
    }

    private void initView() {
        // enableCheckModelOnline is turned off before any control happens; the three wave sets are
        // built once and reused on every tap.
        enableCheckModelOnline = false;
        wave1Animation = createWaveAnimationSet();
        wave2Animation = createWaveAnimationSet();
        wave3Animation = createWaveAnimationSet();
        onOffImageView.setOnClickListener(this);
        timimingView.setOnClickListener(this);
        countDonwView.setOnClickListener(this);
        llHolidayMode.setOnClickListener(this);
    }

    /**
     * Pads single-digit values to two characters for the date text, e.g. 3 gives "03" and 12 gives
     * "12".
     */
    private String getFormatNumber(int value) {
        String numberString;
        if (value < 10) {
            numberString = "0" + value;
        } else {
            numberString = value + "";
        }
        return numberString;
    }

    /**
     * Picks the countdown with the smallest value from getRemainingSeconds, despite the variable
     * name. A non-empty list always sets currentCountdown, because any value is below
     * Long.MAX_VALUE.
     */
    private void updateCountdownDisplay(List<Countdown> countdowns) {
        long minRemainingMillis = Long.MAX_VALUE;
        long currentRemainingMillis;
        for (int i = 0; i < countdowns.size(); i++) {
            Countdown countdown = countdowns.get(i);
            currentRemainingMillis = DateTimeUtil.getRemainingSeconds(countdown.getStartTime(), countdown.getTime());
            if (currentRemainingMillis < minRemainingMillis) {
                currentCountdown = countdown;
                MyLogger.ylog().i("freshTimingAndCountDown1: " + currentCountdown.toString());
                minRemainingMillis = currentRemainingMillis;
            }
        }
        // removeMessages comes before the new tick so only one one-second chain ever runs; calling
        // this twice would otherwise double the tick rate.
        if (minRemainingMillis != Long.MAX_VALUE) {
            Message message = new Message();
            messageHandler.removeMessages(MSG_COUNTDOWN_TICK);
            message.what = MSG_COUNTDOWN_TICK;
            messageHandler.sendMessage(message);
        } else {
            messageHandler.removeMessages(MSG_COUNTDOWN_TICK);
            tvCountdown.setVisibility(View.GONE);
            tvCountdown.setText("");
        }
    }

    /**
     * Chooses the timer with the smallest next-run time and builds one line: "[day prefix] time
     * action". If the list is empty, nothing is appended and the view is hidden.
     */
    private void updateTimingDisplay(List<Timing> timings) {
        String fullContent = "";
        StringBuilder result = new StringBuilder("");
        Calendar calendar;
        String time = "";
        String timing = "";
        String mSelectedDayText;
        long minRemainingMillis = Long.MAX_VALUE;

        Timing currentTiming = null;
        long currentRemainingMillis;
        for (int i = 0; i < timings.size(); i++) {
            Timing cTiming = timings.get(i);
            // The value is treated below as an epoch time in milliseconds (setTimeInMillis), so
            // the smallest value is the timer that fires soonest.
            currentRemainingMillis = CountdownTimeUtil.getNextTimingMillis(cTiming);
            if (currentRemainingMillis < minRemainingMillis) {
                minRemainingMillis = currentRemainingMillis;
                currentTiming = cTiming;
            }
        }
        if (currentTiming != null) {
            // The action label depends on the command: "exec cmd" reads the action from the pulse
            // data; "set property" parses the on/off property from JSON; any other command counts
            // as on only when it is exactly "on".
            if ("exec cmd".equals(currentTiming.getCommand())) {
                if (ObjectModelPropertyMap.onoffStatus.getValueOn().equals(ActionKeys.timingProperty.getActionFromPluseData(currentTiming.getPluseData()))) {
                    timing = getString(R.string.timing_action_on);
                } else {
                    timing = getString(R.string.timing_action_off);
                }
            } else if ("set property".equals(currentTiming.getCommand())) {//set property 命令，读取property标记状态
                try {
                    // Strips the quotes around one embedded JSON object so it parses as an object.
                    // The first "{ becomes { and the first }" becomes }, so {"k":"{...}"} turns
                    // into {"k":{...}}.
                    String pulseDatas = currentTiming.getPluseData().replaceFirst("\"\\{", "\\{").replaceFirst("\\}\"", "\\}");
                    JSONObject jsonObject = new JSONObject(pulseDatas);
                    if (jsonObject.has(ObjectModelPropertyMap.onoffStatus.getKey())) {
                        JSONObject valuesObj = jsonObject.getJSONObject(ObjectModelPropertyMap.onoffStatus.getKey());
                        if (valuesObj.has(ObjectModelPropertyMap.onoffStatus.getValueName())) {
                            // If the key or value name is missing, timing stays empty and the line
                            // ends with a bare space after the time.
                            timing = ObjectModelPropertyMap.onoffStatus.getValueOn().equals(valuesObj.getString(ObjectModelPropertyMap.onoffStatus.getValueName()))
                                    ? getString(R.string.device_timing_action_open): getString(R.string.device_timing_action_shutdown);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                timing = currentTiming.getCommand().equals("on") ? getString(R.string.timing_action_on)
                        : getString(R.string.timing_action_off);
            }
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(minRemainingMillis);
            int dayDiff = DateTimeUtil.getDayDiffFromToday(calendar);
            mSelectedDayText = "";
            time = TimeFormatUtil.formatHourMinute(mAppContext, currentTiming.getHour(), currentTiming.getMinute());
            // Timing types 7 and 8 show the sunrise or sunset text instead of the hour and minute.
            if (currentTiming.getTimingType() == 7) {
                time = mAppContext.getResources().getString(R.string.sunrise_arrive);
            } else if (currentTiming.getTimingType() == 8) {
                time = mAppContext.getResources().getString(R.string.sunset_arrive);
            }
            // Same day shows only the time; the next day prefixes the tomorrow label with no
            // space; later days use yyyy-MM-dd plus a space. The month is 0-based in Calendar,
            // hence +1, so index 2 gives "03".
            if (dayDiff == 0) {
                mSelectedDayText = "";
            } else if (dayDiff == 1) {
                mSelectedDayText = getString(R.string.timing_tomorrow);
                time = mSelectedDayText + time;
            } else {
                mSelectedDayText = calendar.get(Calendar.YEAR) + "-"
                        + getFormatNumber(calendar.get(Calendar.MONTH) + 1) + "-"
                        + getFormatNumber(calendar.get(Calendar.DAY_OF_MONTH));
                time = mSelectedDayText + " " + time;
            }
            result.append(time + " " + timing);
            MyLogger.ylog().i("checkTime: " + currentTiming.toString());

        }
        fullContent = result.toString();
        if (TextUtils.isEmpty(fullContent)) {
            tvTiming.setVisibility(View.GONE);
        } else {
            tvTiming.setVisibility(View.VISIBLE);
            tvTiming.setText(fullContent);
        }
    }

    private void refreshLeaveHomeMode() {
        MyLogger.ylog().i("freshLeaveHomeMode: cmd\": 15");
        // Read from the device's stored leaveHomeEnable property, not from the last command sent,
        // so the icon follows what the device reported.
        leaveHomeModeStarted = ObjectModelPropertyMap.leaveHomeEnable.isOn(deviceId);//判断是否开启了离家模式
        MyLogger.commLog().d("freshLeaveHomeMode(), leaveModeStarted = " + leaveHomeModeStarted);

        ivHolidayMode.setSelected(leaveHomeModeStarted);
        tvHolidayMode.setSelected(leaveHomeModeStarted);
    }

    //刷新定时、倒计时
    private void refreshTimingAndCountdown() {

        // Asks the device for all countdown rules; the reply comes back through onControlFinished,
        // which redraws the countdown. The cached lists below draw the screen in the meantime.
        controlApi.sendCmdEvent(device, ActionKeys.countdownProperty.getKey(), ActionKeys.countdownProperty.generateRequestAllRule());


        List<Timing> timings = ActionKeys.timingProperty.getObjectValue(deviceId);
        List<Countdown> countdowns = ActionKeys.countdownProperty.getObjectValue(deviceId);
        List<Timing> tmpTimingList = new ArrayList<Timing>();
        List<Countdown> tmpCountdownList = new ArrayList<Countdown>();

        MyLogger.ylog().i("freshTimingAndCountDown1: " + timings.toString());
        MyLogger.ylog().i("freshTimingAndCountDown2: " + countdowns.toString());

        //isPause 为 1 的定时计入tmpTimingList
        for (Timing timing : timings) {
            if (timing.getIsPause() == 1) {
                tmpTimingList.add(timing);
            }
        }

        //isPause 为 1 且结束时间在未来的倒计时计入tmpCountdownList
        for (Countdown countdown : countdowns) {
            // Countdowns must also end after the current time; timers are only filtered on
            // isPause.
            long countdownTime = CountdownTimeUtil.getCountdownEndMillis(countdown);
            if ((countdown.getIsPause() == 1 && countdownTime > System.currentTimeMillis())) {
                tmpCountdownList.add(countdown);
            }
        }

        MyLogger.ylog().i("freshTimingAndCountDown3: " + tmpTimingList.toString());

        // Countdown is drawn before timing, and both calls replace their previous content.
        updateCountdownDisplay(tmpCountdownList);
        updateTimingDisplay(tmpTimingList);
    }

    /**
     * 刷新倒计时视图。
     */
    private void updateCountdownText() {
        // Ticks can still be queued when the screen closes or no countdown was chosen, so this
        // check stops them touching views.
        if (isFinishingOrDestroyed()|| device == null ||currentCountdown==null) {
            return;
        }
        StringBuilder result = new StringBuilder("");
        String fullContent = result.toString();
        String time = "";
        String timing;

        // Remaining time comes from endCalculusTime minus the current epoch seconds when the
        // countdown has remaining seconds and an end time; otherwise it is derived from start time
        // and duration.
        if (currentCountdown.getRemaining() > 0 && currentCountdown.getEndCalculusTime() != 0) {
            time = DateTimeUtil.formatSeconds(currentCountdown.getEndCalculusTime() - (int) (System.currentTimeMillis() / 1000));
        } else {
            time = DateTimeUtil.formatRemainingTime(currentCountdown.getStartTime(), currentCountdown.getTime());
        }

        //执行动作
        timing = String.format(mContext.getResources().getString(R.string.device_countdown_action_content), DeviceIconUtil.getCountdownActionName(mContext, currentCountdown));
        MyLogger.ylog().i("handleCountDown: " + currentCountdown.getTime() + ", " + time + ", " + timing);
        fullContent = result.append(time + " " + timing).toString();
        // When the text is empty or reaches "00:00:00", the line is hidden and a full refresh
        // picks the next countdown. removeCallbacksAndMessages(null) clears every pending message,
        // wave starts included, so no tick chain survives.
        if (TextUtils.isEmpty(time) || time.equals("00:00:00")) {//时间为0后刷新界面（去掉最新定时的倒计时）
            tvCountdown.setText("");
            tvCountdown.setVisibility(View.GONE);
            messageHandler.removeCallbacksAndMessages(null);//去除其他无用的Message
            refreshTimingAndCountdown();
        } else {
            tvCountdown.setVisibility(View.VISIBLE);
            tvCountdown.setText(fullContent);
            // Schedules the next tick; ticks continue only through this line, so the chain ends
            // when the time reaches zero or an error check returns early.
            messageHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, DateUtils.SECOND_IN_MILLIS);//1s后再次更新
        }
    }

    /**
     * Each set grows the view from 1x to 1.6x about its centre while fading from full to 0.1
     * alpha, over 1800 ms, and repeats without end.
     */
    private AnimationSet createWaveAnimationSet() {
        AnimationSet animatorSet = new AnimationSet(true);
        Animation scaleAnimation = new ScaleAnimation(1, 1.6f, 1, 1.6f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1800);
        scaleAnimation.setRepeatCount(Animation.INFINITE);

        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
        alphaAnimation.setDuration(1800);
        alphaAnimation.setRepeatCount(Animation.INFINITE);

        animatorSet.addAnimation(scaleAnimation);
        animatorSet.addAnimation(alphaAnimation);

        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            // Repeat count is set per animation on the next repeat, so stopping takes up to one
            // 1800 ms cycle. Both child animations share this one listener.
            @Override
            public void onAnimationRepeat(Animation animation) {
                if (wavesStopped) {
                    animation.setRepeatCount(0);
                }
            }
        };
        scaleAnimation.setAnimationListener(listener);
        alphaAnimation.setAnimationListener(listener);
        return animatorSet;
    }

    private boolean isDeviceOnline() {
        return DeviceStatusDao.getInstance().isOnline(deviceId);
    }

    /**
     * Returns 0 when the stored on/off property is on, otherwise 1, including when no value is
     * stored. The result is shown by updateSwitchView and flipped by sendSwitchCommand.
     */
    int getSwitchTargetState() {
        int targeState;
        if (!ObjectModelPropertyMap.onoffStatus.isOn(deviceId)) {
            targeState = 1;
        } else {
            targeState = 0;
        }
        return targeState;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.onOffImageView:
                sendSwitchCommand();
                break;
            case R.id.llTime:
                openTimingCountdown(0);
                break;
            case R.id.llCountView:
                openTimingCountdown(1);
                break;
            case R.id.llHolidayMode:
                toggleLeaveHomeMode();
                break;
            // Only the settings button falls through to the base class handler, after recording
            // the click statistic.
            case R.id.settingsTextView: {
                StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_COCO_Settings), null);
                super.onClick(view);
                break;
            }
        }
    }

    /**
     * 发送开关控制
     */
    private void sendSwitchCommand() {
        // With no network the command is not sent and the waves never start, so the button stays
        // usable.
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.showErrorToast(10319);
            return;
        }
        if (device != null) {
            // Queued before sending, so the button locks even if sending throws. It unlocks only
            // on a later MSG_UI_REFRESH from a control result or status report.
            messageHandler.sendEmptyMessage(UPDATE_TIME);
            try {
                String uid = device.getUid();
                String deviceId = device.getDeviceId();
                SoundPlayer.getInstance().playSwitchSound(3);//播放开关声音
                // switchStatus is not changed here; it is updated only when a status report
                // arrives in onDeviceStatusChanged or refreshState runs again.
                if (switchStatus == 1) {
                    StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_COCO_Open), null);
                    controlApi.sendProperty(device,ObjectModelPropertyMap.onoffStatus.getKey(),ObjectModelPropertyMap.onoffStatus.getOnProperties());
                } else {
                    StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_COCO_Close), null);
                    controlApi.sendProperty(device,ObjectModelPropertyMap.onoffStatus.getKey(),ObjectModelPropertyMap.onoffStatus.getOffProperties());
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    @Override
    protected void onControlFinished(BaseControlDevice.ControlResult result) {
        super.onControlFinished(result);
        MyLogger.ylog().i("onControlDeviceResultInActivity: " + new Gson().toJson(result));

        JSONObject jsonObject = null;
        // Only "exec cmd" replies carrying countdown rules, such as the request-all query from
        // refreshTimingAndCountdown, update the countdown. If the reply has no ruleList, nothing
        // changes.
        if (result.action != null && "exec cmd".equals(result.action.getCommand())) {
            try {
                if(result.responseArg!=null && result.responseArg.has(ActionKeys.countdownProperty.getKey())){
                    MyLogger.ylog().i("onControlDeviceResultInActivity2: ");
                    jsonObject = result.responseArg.getJSONObject(ActionKeys.countdownProperty.getKey());
                    if (jsonObject.has("ruleList")) {
                        JSONArray ruleList = jsonObject.getJSONArray("ruleList");
                        MyLogger.ylog().i("onControlDeviceResultInActivity3: " + ruleList.toString());

                        countdownList = ActionKeys.countdownProperty.convertJsonArray2List(deviceId, ruleList);

                        List<Countdown> tmpCountdownList = new ArrayList<Countdown>();
                        //isPause 为 1 且结束时间在未来的倒计时计入tmpCountdownList
                        for (Countdown countdown : countdownList) {
                            long countdownTime = CountdownTimeUtil.getCountdownEndMillis(countdown);
                            // Same filter as refreshTimingAndCountdown: the rule's isPause must be
                            // 1 and it must end in the future.
                            if ((countdown.getIsPause() == 1 && countdownTime > System.currentTimeMillis())) {
                                tmpCountdownList.add(countdown);
                            }
                        }

                        updateCountdownDisplay(tmpCountdownList);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // Every other action result, such as a property send, is turned into a LeaveModeEvent.
            // onEventMainThread then hides the progress bar and re-reads leave-home mode.
            EventBus.getDefault().post(new LeaveModeEvent(133, ServerRequestBuilder.defaultSerial, result.errorCode));
        }
    }

    @Override
    protected boolean onDeviceControlResult(String serial, String uid, int result) {
        MyLogger.ylog().i("onControlResult: " + result);
        switch (result) {
            case 0:
                break;
            default: {
                // Every non-zero result shows its error toast, whichever branch is taken; 0 shows
                // nothing.
                if (result != 7 && (result == 8 || !isDeviceOnline())) {
                    ToastUtil.showErrorToast(result);
                } else {
                    ToastUtil.showErrorToast(result);
                }
                break;
            }
        }
        // Always posts MSG_UI_REFRESH, so the waves stop and the button unlocks on success and
        // failure alike.
        Message message = new Message();
        message.what = MSG_UI_REFRESH;
        Bundle bundle = new Bundle();
        bundle.putInt("result", result);
        message.setData(bundle);
        messageHandler.sendMessage(message);
        return false;
    }

    @Override
    public void onDeviceStatusChanged(String id, int property, int where, int wSc, int whichSwitch, int which, int item, PayloadData payloadData) {
        // A status report is the only place where switchStatus follows a change made elsewhere
        // while the screen stays open.
        switchStatus = getSwitchTargetState();
        MyLogger.commLog().d("onPropertyReport status:" + switchStatus);
        updateSwitchView(switchStatus);
        messageHandler.sendEmptyMessage(MSG_UI_REFRESH);

    }

    @Override
    public void onBackPressed() {
        StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_COCO_Back), null);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregisters every listener added in onCreate. The handler is then cleared of all pending
        // messages, so no wave start or countdown tick runs after destruction.
        super.onDestroy();
        OOReportManager.getInstance2(mAppContext).removeReportListener(this);
        DeviceDeletionNotifier.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
        if (messageHandler != null) {
            messageHandler.sendEmptyMessage(MSG_UI_REFRESH);
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public void onReport(OOReportEvent event) {
        MyLogger.commLog().d("event:" + event);

    }

    @Override
    public void onBarLeftClick(View view) {
        this.onBackPressed();
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        if (event instanceof QueryPowerEvent && event.getResult() == 0) {
            DevicePower power = ((QueryPowerEvent) event).getDevicePower();
            if (power == null || StringUtil2.isEmpty(power.getPower())) {
                return;
            }
            float def = Float.parseFloat(power.getPower());

        }
    }

    /**
     * Deletion callback: it acts only when the name matches this device's uid and the target is
     * empty or this deviceId. Then it opens MainActivity and closes this screen.
     */
    @Override
    public void onStringResult(String stringName, String targetDeviceId) {
        if (!TextUtils.isEmpty(stringName) && stringName.equals(uid)
                && (TextUtils.isEmpty(targetDeviceId) || targetDeviceId.equals(deviceId))) {
            MyLogger.kLog().e(uid + " has been deleted,go back main.");
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }
    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        if (isVisible()) {
            refreshState();
        }
    }

    /**
     * 事件在主线程
     *
     * @param event 离家模式事件
     */
    public final void onEventMainThread(LeaveModeEvent event) {
        navigationBar.cancelLoadProgressBar();
        if (event != null) {
            MyLogger.commLog().d("onEventMainThread, LeaveModeEvent recieved: " + event.getResult());
            refreshLeaveHomeMode();
        }
    }
    /**
     * With no stored duration, or with the holiday dialog flag set, the flag is cleared: admins
     * open the leave-home settings, and other users get an info dialog. Otherwise leave-home mode
     * is toggled right away with its stored start and end times.
     */
    void toggleLeaveHomeMode() {
        DurationPropertyMap.Duration duration = ObjectModelPropertyMap.leaveHomeEnable.getObjectValue(deviceId);
        if (SocketTimeCache.isHolidayModeDialogShown() || duration==null) {
            SocketTimeCache.dismissHolidayModeDialog();
            if (FamilyHelper.isCurrentUserAdmin()) {
                openLeaveHomeMode();
            } else {
                final Dialog dialog = new Dialog(this, R.style.MyDialog);
                dialog.show();
                dialog.setContentView(R.layout.dialog_vacation);
                dialog.setCanceledOnTouchOutside(true);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                OnClickListener listener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // duration can be null here, because a missing duration is one way into
                        // this branch; then the start button only closes the dialog.
                        if (v.getId() == R.id.btnStart && duration!=null) {
                            // If leave-home mode is already enabled, the dialog just closes;
                            // otherwise enabling is sent with the stored times, and the shared
                            // dismiss below closes it.
                            if (ObjectModelPropertyMap.onoffStatus.getValueOn().equals(duration.enable)) {
                                dialog.dismiss();
                            } else {
                                controlApi.sendProperty(device, ObjectModelPropertyMap.leaveHomeEnable.getKey(),
                                        ObjectModelPropertyMap.leaveHomeEnable.generatePropertyJson(ObjectModelPropertyMap.onoffStatus.getValueOn(), duration.startTime, duration.endTime));
                            }
                        }
                        dialog.dismiss();
                    }
                };
                dialog.findViewById(R.id.viewRoot).setOnClickListener(listener);
                dialog.findViewById(R.id.btnStart).setOnClickListener(listener);
            }
        } else {
            // The progress bar stays until a LeaveModeEvent arrives, which is posted from
            // onControlFinished when the property reply comes back.
            navigationBar.showLoadProgressBar();
            // Flips the stored enable value while keeping the same start and end times; duration
            // is non-null here because the if above handles null.
            if (ObjectModelPropertyMap.onoffStatus.getValueOn().equals(duration.enable)) {
                controlApi.sendProperty(device, ObjectModelPropertyMap.leaveHomeEnable.getKey(), ObjectModelPropertyMap.leaveHomeEnable.generatePropertyJson(ObjectModelPropertyMap.onoffStatus.getValueOff(),duration.startTime,duration.endTime));
            } else {
                controlApi.sendProperty(device, ObjectModelPropertyMap.leaveHomeEnable.getKey(), ObjectModelPropertyMap.leaveHomeEnable.generatePropertyJson(ObjectModelPropertyMap.onoffStatus.getValueOn(),duration.startTime,duration.endTime));
            }
        }
    }
}
