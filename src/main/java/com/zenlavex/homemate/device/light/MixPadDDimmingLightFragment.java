/*
 * Drives a dimmable light's control page: a dimmer bar with a percent label, a power button,
 * brightness modes, a one-line timer or countdown label, and a prompt to group similar lights.
 * Brightness and power come from stored status in onControlTimeout. That runs on view creation and
 * on state changes, and it reads the group status when ProductManager reports isSub3. Bar drags
 * pass through DimmerBarListener into sendLevelDelayed. Delayed work runs on uiHandler on the main
 * looper: a debounced server reload, a once-per-second countdown tick, and the group prompt posted
 * from a pool thread. updateTimingDisplay picks between the earliest timing and the first
 * countdown, then updateLayoutSize resizes the bar to fit the label.
 */
package com.zenlavex.homemate.device.light;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.group.GroupMemberManagerActivity;
import com.zenlavex.homemate.util.BroadcastNotifier;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CountdownTimeUtil;
import com.zenlavex.homemate.util.DateTimeUtil;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.captcha.Utils;
import com.zenlavex.homemate.view.custom.DimerLightBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.R;

import executor2.ThreadPoolManager;
import h5.ActionQuery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * PadD设备，dimming fragment
 */

public class MixPadDDimmingLightFragment extends BaseModeLightFragment {

    /**
     * Message codes for uiHandler: 1 shows the light-group prompt, 2 is the one-second countdown
     * tick, and 3 is the debounced server reload requested by onDeviceUpdated.
     */
    public final int MSG_GROUP_TIP = 1;
    private final int MSG_COUNTDOWN = 2;
    private final int MSG_REFRESH_STATE = 3;

    private TextView percentText;
    private TextView timingText;
    private LinearLayout groupMembersLayout;
    private TextView groupMembersNumText;
    private RelativeLayout dimerLayout;

    private DimerLightBar dimerLightBar;

    /**
     * Last position reported while the bar is dragged (seekProgress) and its device value from
     * progressToValue (seekValue). Both are written from the bar callback, hence volatile.
     */
    private volatile int seekValue;
    private volatile int seekProgress;

    /**
     * Last status read by onControlTimeout. Mode clicks compare its value4 with the clicked mode
     * id to decide whether that mode is already selected. It stays null until a status is found.
     */
    private DeviceStatus deviceStatus;

    /**
     * Holds value1 of the status or of the last applied mode; updatePowerState treats 0 as on and
     * any other value as off.
     */
    private int powerState;
    /**
     * 设备状态中的原始亮度值（value2），显示前需转换为progress。
     */
    private int rawProgress;

    /**
     * Kept in a field so the adapter's listener is set only once; see initViews.
     */
    private LightModeControlAdapter.ControlItemClickListener modeClickCallback;

    /**
     * Turns a bar progress into the level handed to sendLevelDelayed and stored in seekValue, via
     * DeviceDescUtils.convertPercent with its flag false.
     */
    private int progressToValue(int progress) {
        return DeviceDescUtils.convertPercent(progress, false);
    }

    /**
     * Binds the views and applies the Oswald font to the percent label when an activity is
     * attached. It hooks the bar to DimmerBarListener and, for controller-type devices, shows a
     * clickable group member count.
     */
    @Override
    protected void initViews(View view) {
        super.initViews(view);
        percentText = (TextView) view.findViewById(R.id.tv_dimer);
        timingText = view.findViewById(R.id.tv_timing);
        dimerLayout = view.findViewById(R.id.ll_dimer);
        if (activity != null) {
            Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "Oswald-Regular.ttf");
            if (typeface != null) {
                percentText.setTypeface(typeface);
            } else {
                MyLogger.kLog().w("获取不到Oswald-Regular.ttf文件，无法显示字体样式");
            }
        }
        setBoldText(percentText, false);
        dimerLightBar = (DimerLightBar) view.findViewById(R.id.dimerLightBar);
        // Group mode on the bar follows ProductManager's isSub3 check, the same check
        // onControlTimeout uses to pick group status over device status.
        dimerLightBar.setIsGroup(ProductManager.getInstance().isSub3(device));
        dimerLightBar.setLightBarListener(new DimmerBarListener());
  
        if (ProductManager.isControllerType(device)) {
            // The count comes from the group member table by device id; onResume repeats this so
            // the label follows edits made on the member page.
            int groupMemberNum = GroupMemberDao.getInstance().countByGroupId(device.getDeviceId());
            groupMembersNumText = view.findViewById(R.id.tv_group_members_num);
            groupMembersLayout = view.findViewById(R.id.ll_group_members_num);
            groupMembersNumText.setText(String.format(getString(R.string.group_member_num), groupMemberNum));
            groupMembersNumText.setVisibility(View.VISIBLE);
            groupMembersLayout.setVisibility(View.VISIBLE);
            groupMembersNumText.setOnClickListener(this);
        }
        //首次进入设置模式布局点击监听
        if (modeList != null && modeAdapter.getItemClickListener() == null) {
            // Only installed when the adapter has no listener yet, so a second initViews call
            // keeps the existing one.
            modeClickCallback = this::onModeItemClick;
            modeAdapter.setItemClickListener(modeClickCallback);
        }

    }
    
    private class DimmerBarListener extends BaseLightFragment.ControlCallback {
        
        @Override
        public void callBackControl(int progress, boolean isNeedBackReport, boolean isDelay) {
            MyLogger.hzqLog().d(String.format(Locale.ENGLISH, " callBackControl ---> isNeedBackReport: %b, isDelay: %b, isMoving: %b, progress: %d", isNeedBackReport, isDelay, isMoving, progress));
            if (NetworkUtil2.isNetworkConnected(getActivity())) {
                sendLevelDelayed(progressToValue(progress), isNeedBackReport, isDelay);
            } else {
                if (ClickUtil.isFastClickWithin(1000)) return;
                ToastUtil.resetToast();
                ToastUtil.showToastWithDuration(R.string.NET_DISCONNECT, Toast.LENGTH_SHORT);
            }
        }
  
        @Override
        public void callBackSeekBar(int progress) {
            MyLogger.hzqLog().d(" callBackSeekBar ---> isMoving: " + isMoving + " progress: " + progress);
            seekProgress = progress;
            seekValue = progressToValue(progress);
            setPercentText(progress);
        }
    }

    @Override
    protected void onDeviceUpdated() {
        uiHandler.removeMessages(MSG_REFRESH_STATE);
        uiHandler.sendEmptyMessageDelayed(MSG_REFRESH_STATE, 500);
    }

    @Override
    protected void onControlTimeout() {
        if (ProductManager.getInstance().isSub3(device)) {
            deviceStatus = ActionQuery.getGroupStatus(deviceId);
        } else {
            deviceStatus = actionDao.getDeviceStatus(deviceId);
        }
        if (deviceStatus != null) {
            System.out.println("==============deviceStatus" + deviceStatus.toString());
            rawProgress = deviceStatus.getValue2();
            int progress = DeviceIconUtil.levelToProgress(rawProgress);
            setPercentText(progress);
            dimerLightBar.setProgress(progress);
            powerState = deviceStatus.getValue1();
            updatePowerState(powerState);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_group_members_num:
            Intent intent = new Intent(getActivity(), ColorGroupMemberControlActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
                break;
        }
    }

    protected void updatePowerState(int powerState) {
        // Power is on only when the state is 0, and powerButton's tag carries the same boolean.
        // When off, the percent label is made fully transparent, which keeps its space in the
        // layout.
        final boolean stateOn = powerState == 0;
        powerButton.setTag(stateOn);
        percentText.setAlpha(stateOn ? 1.0f : 0.0f);
        if (stateOn) {
            dimerLightBar.on();
            powerButton.setImageResource(R.drawable.icon_lights_off);
        } else {
            dimerLightBar.off(0);
            powerButton.setImageResource(R.drawable.icon_lights_on);
        }
    }

    @Override
    protected void onStateChanged(int state) {
        onControlTimeout();
    }

    /**
     * Bound to the main looper so message handling can touch views; onDestroy clears all of its
     * messages.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GROUP_TIP:
                    List<Device> devices = (List<Device>) msg.obj;
                    // The lookup can finish after the page is left; a detached page shows nothing.
                    if (isAdded()) {
                        showSetAsGroupDialog(devices);
                    }
                    break;
                case MSG_COUNTDOWN:
                    // While the countdown stays active, the label is redrawn and a single next
                    // tick is queued; removing first prevents a second tick when another path
                    // already queued one.
                    if (isCountdownActive(countdown)) {
                        updateCountdownText();
                        uiHandler.removeMessages(MSG_COUNTDOWN);
                        // 为下一秒设置任务
                        uiHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                    } else {
                        // 如果定时器/倒计时不再活跃，停止更新
                        uiHandler.removeMessages(MSG_COUNTDOWN);
                        // Once the countdown is inactive, the field is cleared and the whole label
                        // is recomputed, which may switch it to a timing or hide it.
                        countdown = null;
                        updateTimingDisplay();
                    }
                    break;
                case MSG_REFRESH_STATE:
                    // A server reload is requested only when the network is available; otherwise
                    // the debounced request is dropped.
                    if (NetworkUtil.isNetworkAvailable(mAppContext)) {
                        BroadcastNotifier.noticeLoadServer();
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dimming_light, container, false);
    }
    
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // 查询设备状态更新UI
        onControlTimeout();
        loadGroupCandidates(device);
    }

    @Override
    public void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        updateTimingDisplay();
    }

    /**
     * Builds the label from a 24 dp number and a 16 dp percent sign. For example, progress 57
     * gives "57%" with spans over 0..2 and 2..3. A progress at or below 0 is shown as 1%, so the
     * label never reads 0%.
     */
    private void setPercentText(int progress) {
        if (progress <= 0) {
            progress = 1;
        }
        String percent = progress + "%";
        SpannableString sp = new SpannableString(percent);
        // 设置大号字体
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(24, true);
        sp.setSpan(sizeSpan, 0, percent.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置小号字体
        AbsoluteSizeSpan smallSizeSpan = new AbsoluteSizeSpan(16, true);
        sp.setSpan(smallSizeSpan, sp.length() - 1, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        percentText.setText(sp);
    }


    /**
     * Sizes the bar from the display height. The base height is the display height minus 380 dp,
     * capped at 340 dp; the width is 0.4 of that and the corner radius is the width times a fixed
     * factor. At density 1 with a 700 px display this gives 320, width 128 and radius 18. When the
     * timing label is visible, height alone uses 420 dp, giving 280.
     */
    private void updateLayoutSize() {
        int sh = DisplayUtil.getDisplayHeight(context);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dimerLayout.getLayoutParams();

        int h = sh - Utils.dp2px(context, 380);
        h = h > Utils.dp2px(context, 340) ? Utils.dp2px(context, 340) : h;

        // 计算 barWidth 的值
        int barWidth = h;
        barWidth = (int) (barWidth * 0.4);

        // 计算 radiusRect 的值
        int radiusRect = (int) (barWidth * 0.14705882352941177);

        dimerLightBar.setmBarWidth(barWidth);
        dimerLightBar.setRadiusRect(radiusRect);

        // Width and radius always use the 380 dp base; only the bar height and the container's
        // layout height depend on the timing label.
        if (timingText.getVisibility() == View.VISIBLE) {
            h = sh - Utils.dp2px(context, 420);
            h = h > Utils.dp2px(context, 340) ? Utils.dp2px(context, 340) : h;
            dimerLightBar.setmBarHeight(h);
            lp.height = h;
            dimerLayout.setLayoutParams(lp);
        } else {
            h = sh - Utils.dp2px(context, 380);
            h = h > Utils.dp2px(context, 340) ? Utils.dp2px(context, 340) : h;
            dimerLightBar.setmBarHeight(h);
            lp.height = h;
            dimerLayout.setLayoutParams(lp);
        }

    }

    /**
     * Returns at once when LightHelper.isGroupFlagShown is true. Otherwise the lookup runs on a
     * pool thread and posts the list to uiHandler only when it holds three or more devices.
     */
    private void loadGroupCandidates(Device device) {
        if (LightHelper.isGroupFlagShown(device)) {
            MyLogger.wlog().i("已经提示过设置灯组");
            return;
        }

        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                List<Device> sameTypeDevices = LightHelper.getUngroupedDimmingLights(familyId, device);
                // Two devices or fewer never trigger the prompt, and the empty check also covers a
                // null result.
                if (CollectionUtil.isNotEmptyCollection(sameTypeDevices) && sameTypeDevices.size() >= 3) {
                    Message message = uiHandler.obtainMessage(MSG_GROUP_TIP);
                    message.obj = sameTypeDevices;
                    uiHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * The first button records the device as ignored through LightHelper. The second opens
     * GroupMemberManagerActivity with group type 3, the candidate list, the room id and the type
     * string.
     */
    public void showSetAsGroupDialog(final List<Device> devices) {
        if (CollectionUtil.isEmptyCollection(devices)) return;
        final String type = LightHelper.getDimmingLightType(device);
        final CustomizeDialog dialog = new CustomizeDialog(getActivity());
        dialog.setDialogTitleText(getString(R.string.tip));
        dialog.showIgnoreAndBtnCustomDialog(String.format(getString(R.string.set_as_light_group_tips), devices.size(), LightHelper.getLightTypeLabel(type)), getString(R.string.set_as_light_group), false, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                LightHelper.markGroupIgnored(device);
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), GroupMemberManagerActivity.class);
                intent.putExtra("group_type", 3);
                intent.putExtra("device_list_key", (Serializable) devices);
                intent.putExtra("roomId", device.getRoomId());
                intent.putExtra("lamp_type_key", type);
                startActivity(intent);
            }
        });
        // Recorded right after the dialog is shown, whichever button is pressed later.
        LightHelper.addGroupFlagDevice(device);
    }


    /**
     * Every active case needs isPause equal to 1. With a non-negative remaining, it also needs
     * either a positive remaining or time left: startTime plus time minutes minus the current
     * epoch second. For example, start 1000, time 5 and now 1200 give 100. A negative remaining
     * with isPause 1 counts as active without any time check.
     */
    private boolean isCountdownActive(Countdown countdown) {
        if (countdown == null) {
            return false;
        }

        if (countdown.getRemaining() >= 0) {
            if (countdown.getIsPause() == 1 &&
                    (countdown.getStartTime() + countdown.getTime() * 60L - System.currentTimeMillis() / 1000L) > 0) {
                return true;
            }
            if (countdown.getIsPause() == 1 &&
                    countdown.getRemaining() > 0) {
                return true;
            }
        } else {
            if (countdown.getIsPause() == 1) {
                return true;
            }
        }

        return false;
    }

    /**
     * A value1 of 0 selects the open text and any other value the close text. Remaining time comes
     * from endCalculusTime in seconds when remaining is non-negative and that end is nonzero;
     * otherwise it comes from startTime and time.
     */
    private void updateCountdownText() {
        if (countdown == null) {
            return;
        }
        String commandStr;
        if (countdown.getValue1() == 0) {
            commandStr = getString(R.string.bind_device_open);
        } else {
            commandStr = getString(R.string.bind_device_close);
        }
        timingText.setVisibility(View.VISIBLE);
        String word = "";
        if (countdown.getRemaining() >= 0 && countdown.getEndCalculusTime() != 0) {
            word = DateTimeUtil.formatRemainingSeconds(countdown.getEndCalculusTime() - (int) (System.currentTimeMillis() / 1000));
        } else {
            word = DateTimeUtil.formatRemainingTime(countdown.getStartTime(), countdown.getTime());
        }
        // A zero remaining time hides the label and schedules the debounced server reload through
        // onDeviceUpdated, instead of showing zero.
        if ("00:00:00".equals(word)) {
            timingText.setVisibility(View.GONE);
            onDeviceUpdated();
            return;
        }
        
        timingText.setText(word + " " + getString(R.string.light) + " " + commandStr);
    }

    /**
     * Countdown currently shown. updateTimingDisplay sets or clears it, and the MSG_COUNTDOWN tick
     * clears it once it is inactive.
     */
    Countdown countdown = null;

    /**
     * Chooses one entry for the label: the timing with the smallest trigger time among those with
     * isPause 1, or the first stored countdown if its isPause is 1. The timing wins only when it
     * triggers strictly before the countdown ends; otherwise the countdown is shown and ticks each
     * second. With neither, the label is hidden.
     */
    private void updateTimingDisplay() {
        List<Timing> timings = new TimingDao().listTimingsForDevice(uid,deviceId);
        List<Countdown> countdowns = new CountdownDao().getByUidAndDeviceId(uid,deviceId);

        List<Timing> pausedTimings = new ArrayList<>();
        Timing closestPausedTiming = null;
        // Holds the smallest trigger time found, and stays at Long.MAX_VALUE when no timing
        // qualifies.
        long latestPausedTimingTimestamp = Long.MAX_VALUE;

        if(timings != null && timings.size() > 0){
            for (Timing timing : timings) {
                if (timing.getIsPause() == 1) {
                    pausedTimings.add(timing);
                }
            }
        }

        for (int i = 0; i < pausedTimings.size(); i++) {
            Timing timing = pausedTimings.get(i);
            long timingTimestamp = CountdownTimeUtil.getTimingTriggerTime(timing);
            if (timingTimestamp < latestPausedTimingTimestamp) {
                closestPausedTiming = timing;
                latestPausedTimingTimestamp = timingTimestamp;
            }
        }
        
        if (countdowns != null && countdowns.size() > 0) {
            // Only the first stored countdown is considered.
            Countdown tempCountdown = countdowns.get(0);
            if (tempCountdown.getIsPause() == 1) {
                countdown = tempCountdown;
            } else {
                countdown = null;
            }
        }

        Timing finalTiming = null;
        if (countdown != null) {
            long countdownTimestamp = CountdownTimeUtil.getCountdownEndTime(countdown);
            if (closestPausedTiming != null) {
                if (CountdownTimeUtil.getTimingTriggerTime(closestPausedTiming) < countdownTimestamp) {
                    finalTiming = closestPausedTiming;
                    countdown = null;  // Prioritize the earlier timing
                }
            }
        } else {
            finalTiming = closestPausedTiming;
        }
        
        if (finalTiming != null) {
            StringBuilder sb = new StringBuilder("");

            timingText.setVisibility(View.VISIBLE);
            String commandStr;
            // "on" and "move to level" commands are shown as the on action, and every other
            // command as off.
            if (finalTiming.getCommand().equals("on") || finalTiming.getCommand().equals("move to level")) {
                commandStr = getString(R.string.timing_action_on);
            } else {
                commandStr = getString(R.string.timing_action_off);
            }

            Calendar calendar = Calendar.getInstance();
            // The calendar holds the chosen timing's trigger time, used for both the day offset
            // and the date prefix.
            calendar.setTimeInMillis(latestPausedTimingTimestamp);

            int flag = DateTimeUtil.getDayOffset(calendar);
            String time = TimeUtil.formatTime(mAppContext, finalTiming.getHour(), finalTiming.getMinute());
            // Timing types 7 and 8 replace the clock time with the sunrise or sunset text.
            if (finalTiming.getTimingType() == 7) {
                time = mAppContext.getResources().getString(R.string.sunrise_arrive);
            } else if (finalTiming.getTimingType() == 8) {
                time = mAppContext.getResources().getString(R.string.sunset_arrive);
            }
            // Offset 1 prefixes tomorrow and 2 the day after tomorrow. Any other nonzero offset
            // prefixes a year-month-day date with a two-digit month and day; offset 0 shows the
            // time alone.
            if (flag != 0) {
                if (flag == 1) {
                    time = getString(R.string.timing_tomorrow) + " " + time;
                } else if (flag == 2) {
                    time = context.getResources().getString(R.string.timing_thedayaftertomorrow) + " " + time;
                } else {
                    time = calendar.get(Calendar.YEAR) + "-" + twoDigits((calendar.get(Calendar.MONTH) + 1)) + "-" + twoDigits(calendar.get(Calendar.DAY_OF_MONTH)) + " " + time;
                }
            }

            sb.append(time + " " + commandStr);
            timingText.setText(sb.toString());
        }  else if (countdown != null) {
            updateCountdownText();
            // Restarts the tick so only one countdown message is pending.
            uiHandler.removeMessages(MSG_COUNTDOWN);
            uiHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
        } else {
            timingText.setVisibility(View.GONE);
        }


        // Called last because the label visibility set above decides the bar height.
        updateLayoutSize();

    }

    /**
     * Pads to two digits for the date prefix: 7 gives "07" and 12 stays "12".
     */
    private String twoDigits(int x) {
        return x < 10 ? "0" + x : x + "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending message so no tick, prompt or reload runs after the fragment is
        // destroyed.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        // Refreshes the timing label each time the page returns. The member count is refreshed
        // only for controller devices, the only case where initViews bound its view.
        super.onResume();
        updateTimingDisplay();
        if (ProductManager.isControllerType(device)) {
            updateGroupMemberCount();
        }
    }

    private void updateGroupMemberCount() {
        int groupMemberNum = GroupMemberDao.getInstance().countByGroupId(device.getDeviceId());
        groupMembersNumText.setText(String.format(getString(R.string.group_member_num), groupMemberNum));
    }

    /**
     * Mode results are reported through onControlResult for this fragment's device id.
     */
    private void applyProgress(int progress) {
        onControlResult(deviceId, progress);
    }

    /**
     * Sends the mode through modeModel, whose result goes to applyProgress, then updates local
     * state. Modes 101 and 102 change nothing else here, and an already selected mode is
     * deselected. Otherwise the value2 level is shown unless value1 is 1 or the level is
     * unchanged, power follows value1, and the mode's new id is marked selected.
     */
    protected void applyMode(FrequentlyMode frequentlyMode, boolean isSelected) {
        modeModel.controlMode(frequentlyMode, isSelected, progress -> applyProgress(progress));

        pendingDelay = true;
        int modeId = frequentlyMode.getModeId();
        if (modeId == 101) {
        } else if (modeId == 102) {
        } else if (isSelected) {
            //取消选择，相当于退出自定义配置
            modeAdapter.setSelectedModeId(null);
        } else {
            if (rawProgress != frequentlyMode.getValue2()
                    && frequentlyMode.getValue1() != 1) {
                rawProgress = frequentlyMode.getValue2();
                int progress = DeviceIconUtil.levelToProgress(rawProgress);
                setPercentText(progress);
                dimerLightBar.setProgress(progress);
            }
            powerState = frequentlyMode.getValue1();
            updatePowerState(powerState);
            modeAdapter.setSelectedModeId(frequentlyMode.getNewModeId());
        }
    }

    /**
     * Uses the mode at position in frequentlyModes, not the passed item, after ignoring fast
     * clicks and out-of-range positions. Id -2 opens the mode editor. Ids 101 and 102 show an
     * introduction dialog the first time, and its button applies the mode. Any other mode is
     * applied directly.
     */
    private void onModeItemClick(View itemView, int position, FrequentlyMode frequentlyMode) {
        if (ClickUtil.isFastClick() || CollectionUtil.isEmptyCollection(frequentlyModes) ||
                position >= frequentlyModes.size()) {
            return;
        }

        FrequentlyMode frequentlyMode1 = frequentlyModes.get(position);
        if (frequentlyMode1.getModeId() == -2) {
            Intent intent = new Intent();
            intent.putExtra("device", device);
            intent.setClass(getActivity(), EditLightModeActivity.class);
            startActivity(intent);
        } else if (((frequentlyMode1.getModeId() == 101)
                || (frequentlyMode1.getModeId() == 102))
                && !SharedPreferencesUtil.getBoolean3(frequentlyMode1.getModeId() + "_dimming_modle_start")) {
            String contentText = frequentlyMode1.getModeId() == 101 ? getString(R.string.dimming_star_dialog_content) : getString(R.string.dimming_automatic_dialog_content);
            final Dialog dialog = new Dialog(getActivity(), R.style.custom_progress_dialog);
            dialog.setContentView(R.layout.dialog_dimming_start);
            dialog.setCanceledOnTouchOutside(false);
            TextView title = (TextView) dialog.findViewById(R.id.title);
            TextView tvCongratulations = (TextView) dialog.findViewById(R.id.tvCongratulations);
            title.setText(frequentlyMode1.getName());
            tvCongratulations.setText(contentText);
            View btnActive = dialog.findViewById(R.id.btnActive);
            btnActive.setOnClickListener(new ModeDialogClickListener(dialog, frequentlyMode1));
            dialog.show();
            // The flag, keyed like "101_dimming_modle_start", is written when the dialog appears,
            // not when its button is pressed.
            SharedPreferencesUtil.putBoolean(frequentlyMode1.getModeId() + "_dimming_modle_start", true);
        } else {
            // A mode counts as selected when the current status's value4 equals its id; with no
            // status, it is treated as unselected.
            applyMode(frequentlyMode1, deviceStatus != null && deviceStatus.getValue4() == frequentlyMode1.getModeId());
        }
    }
    /**
     * Keeps the dialog and the mode from the click so the button applies that mode. Selection is
     * checked against deviceStatus when the button is pressed, not when the dialog opened.
     */
    private class ModeDialogClickListener implements View.OnClickListener {
  
        ModeDialogClickListener(Dialog dialog, FrequentlyMode frequentlyMode) {
            this.dialog = dialog;
            this.frequentlyMode = frequentlyMode;
        
        }

        private Dialog dialog;
        private FrequentlyMode frequentlyMode;

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            applyMode(frequentlyMode, deviceStatus != null && deviceStatus.getValue4() == frequentlyMode.getModeId());
        }
    }



}
