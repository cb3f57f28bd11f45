/*
 * Drives the energy-saving reminder push settings: a family-level master switch with a start/end
 * time window in the list header, and per-device switches from EnergyMessageAdapter. loadDevices
 * gathers the devices, reads or defaults the family record, shows the time window only while that
 * record is on, and binds the adapter. A switch toggle flips the record's isPush and sends it
 * through MessagePushRequest. The result callback reloads the screen after the family record
 * succeeds, or reverts the switch on failure. Only one request may be pending at a time, and back
 * press sends the family record first when it is on, then finishes once the result arrives.
 */
package com.zenlavex.homemate.device.energysavingremind;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.MessagePushRequest;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.util.ConvertUtils;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.popup.DeviceSetTimePopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息推送设置
 */
public class EnergySavingRemindSettingActivity extends BaseActivity implements SwitchButton.OnSwitchButtonOnOffListener {
    private TextView remindDevicesText, intervalText;
    private MessagePushDao messagePushDao;
    private ListView deviceListView;
    private CustomItemView beginTimeItem, endTimeItem;
    private LinearLayout timeIntervalLayout;
    private EnergyMessageAdapter messageAdapter;
    private DeviceDao2 deviceDao;
    private DeviceSetTimePopup timePopup;
    private ArrayList<Device> selectedDevices = new ArrayList<>();
    private List<Device> energyDevices;
    private SwitchButton allSwitch;
    private MessagePushRequest pushCallback;
    /**
     * Maps a push id to the switch that sent it, so a failed result can revert the right switch.
     */
    private Map<String, SwitchButton> switchesByPushId = new HashMap<>();
    /**
     * True from sending a request until its result arrives; while it is true, new toggles are
     * ignored.
     */
    private boolean pushPending;
    /**
     * Together with the next three fields, this holds the reminder window; applyPushTimes and the
     * time popup set them.
     */
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    /**
     * Tells the popup callback which end of the window it is editing; onClick sets it before the
     * popup is shown.
     */
    private boolean choosingStart = true;
    /**
     * The family-level record. refreshTimeLabels writes the chosen times into it, and
     * onBackPressed sends it.
     */
    private MessagePush pushSetting;
    /**
     * Set by onBackPressed so the result callback closes the screen.
     */
    private boolean finishAfterPush = false;
    /**
     * The fallback switch to revert when a failed result carries no push.
     */
    private SwitchButton lastSwitch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.energy_saving_remind_setting_activity);
        StatusBarHelper.setStatusBarColorAndDark(EnergySavingRemindSettingActivity.this,
                getResources().getColor(R.color.color_F2F2F7), true);
        // init must run first, because loadDevices uses the DAOs, views and switch that init sets
        // up.
        init();
        loadDevices();
    }

    private void initTimePopup() {
        timePopup = new DeviceSetTimePopup(mContext) {

            @Override
            public void onSetTime(int h, int m) {
                if (choosingStart) {
                    startHour = h;
                    startMinute = m;
                } else {
                    endHour = h;
                    endMinute = m;
                }
                // Updates the labels and the stored times of pushSetting together.
                refreshTimeLabels();
            }
        };
    }

    private void loadDevices() {
        // When the filtered user query returns a list, the type query's devices are appended to
        // it; when it returns null, the type query's list is used alone.
        List<Device> deviceTempList= deviceDao.queryValidDevicesByType(familyId, 403, 402);
        energyDevices = deviceDao.queryUserDevicesFiltered(familyId);
        if (energyDevices == null) {
            energyDevices = deviceTempList;
        } else {
            energyDevices.addAll(deviceTempList);
        }
        energyDevices = FloorRoomUtil.sortDevicesByRoomAndFloor(energyDevices);
        selectedDevices.addAll(energyDevices);

        // When no family record is stored, the default window is 10:00:00 to 16:00:00 with isPush
        // 1, so the master switch starts off.
        pushSetting = messagePushDao.findLatestByFamilyType(familyId, 11);
        if (pushSetting == null) {
            pushSetting = new MessagePush();
            pushSetting.setUid("");
            pushSetting.setTaskId("");
            pushSetting.setStartTime("10:00:00");
            pushSetting.setEndTime("16:00:00");
            pushSetting.setWeek(255);
            pushSetting.setFamilyId(familyId);
            pushSetting.setIsPush(1);
            pushSetting.setType(11);
        }
        // The tag gives onSwitchButtonOnOff the record to toggle.
        allSwitch.setTag(pushSetting);
        allSwitch.setIsOn(pushSetting.getIsPush() == 0);

        // With isPush 1 (off) the time window is hidden; otherwise it is shown and filled from the
        // record.
        if (pushSetting.getIsPush() == 1) {
            timeIntervalLayout.setVisibility(View.GONE);
        } else {
            timeIntervalLayout.setVisibility(View.VISIBLE);
            applyPushTimes(pushSetting);

        }

        // The adapter is created once; later loads, such as after a push succeeds or a refresh
        // event, reuse it through updateDevices.
        if (messageAdapter == null) {
            messageAdapter = new EnergyMessageAdapter(mAppContext, this, energyDevices);
            deviceListView.setAdapter(messageAdapter);
        } else {
            messageAdapter.updateDevices(energyDevices);
        }
        // Hides the device heading when the adapter has no rows, which happens whenever the family
        // record is off.
        if (messageAdapter.getCount() <= 0) {
            remindDevicesText.setVisibility(View.GONE);
        } else {
            remindDevicesText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The stored start and end are the formatted times with ":00" appended for the seconds.
     */
    private void refreshTimeLabels() {
        beginTimeItem.setRightText(TimeUtil.formatTime(mAppContext, startHour, startMinute));
        endTimeItem.setRightText(TimeUtil.formatTime(mAppContext, endHour, endMinute));
        pushSetting.setStartTime(TimeUtil.formatTime(mAppContext, startHour, startMinute) + ":00");
        pushSetting.setEndTime(TimeUtil.formatTime(mAppContext, endHour, endMinute) + ":00");
    }

    /**
     * Splits the stored times on ':'. For example, "10:00:00" gives ["10","00","00"], so the hour
     * is 10 and the minute is 0. An empty time counts as midnight. If either time has no ':', the
     * fields and labels are left unchanged.
     */
    private void applyPushTimes(MessagePush push) {
        String start = push.getStartTime();
        if (TextUtils.isEmpty(start)) {
            start = "00:00:00";
        }
        String end = push.getEndTime();
        if (TextUtils.isEmpty(end)) {
            end = "00:00:00";
        }
        String[] startTime = start.split(":");
        String[] endTime = end.split(":");
        if (startTime.length > 1 && endTime.length > 1) {
            startHour = ConvertUtils.toInteger(startTime[0]);
            startMinute = ConvertUtils.toInteger(startTime[1]);
            endHour = ConvertUtils.toInteger(endTime[0]);
            endMinute = ConvertUtils.toInteger(endTime[1]);
            refreshTimeLabels();
        }
    }

    private void init() {
        deviceDao = DeviceDao2.getInstance();
        messagePushDao = new MessagePushDao();
        deviceListView = (ListView) findViewById(R.id.devicesEnergySetListView);
        // The header is inflated without a parent and holds the master switch and time items, so
        // those views are looked up in the header rather than the activity.
        View headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_energy_saving_header, null);
        deviceListView.addHeaderView(headerView);
        // An empty footer that adds a spacer of dimen dp10 height below the list.
        View footer = new View(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.dp10));
        footer.setLayoutParams(params);
        deviceListView.addFooterView(footer);
        intervalText = headerView.findViewById(R.id.timeIntervalTextView);
        beginTimeItem = (CustomItemView) headerView.findViewById(R.id.civ_time_begin);
        endTimeItem = (CustomItemView) headerView.findViewById(R.id.civ_time_end);
        timeIntervalLayout = (LinearLayout) headerView.findViewById(R.id.ll_time_interval);
        allSwitch = (SwitchButton) headerView.findViewById(R.id.switchButton);
        remindDevicesText = (TextView) findViewById(R.id.tv_energy_remind_devices);
        // Taps on the time items go to this activity's onClick.
        beginTimeItem.setOnClickListener(this);
        endTimeItem.setOnClickListener(this);
        allSwitch.setOnSwitchButtonOnOffListener(this);
        // The master switch does not flip itself when clicked; onSwitchButtonOnOff sets its state.
        allSwitch.setClickChangeState(false);
        // The callback and popup are created here so onClick and onBackPressed can use them.
        initPushCallback();
        initTimePopup();
    }

    public void initPushCallback() {
        pushCallback = new MessagePushRequest() {

            @Override
            public void onResult(int result, MessagePush push) {
                MyLogger.aLog().d("onSetMessagePushResult() - result：" + result);
                // The pending flag is cleared before anything else, so toggles are accepted again
                // even after a failure.
                pushPending = false;
                if (result == 0) { // 上传成功
                    // Only a successful family record reloads the screen, because the device rows
                    // depend on it; for a device record, the switch and record were already
                    // updated.
                    if (push != null && push.getType() == 11) {
                        loadDevices();
                    }
                } else {
                    // On failure, the switch is found by push id, or else the last toggled switch
                    // is used. It is flipped back and its record's isPush restored. For example, a
                    // switch now on (isPush 0) is turned off and its isPush set back to 1.
                    if (push != null) {
                        SwitchButton switchButton = switchesByPushId.get(push.getPushId());
                        if (switchButton != null) {
                            boolean isOn = switchButton.isOn();
                            switchButton.setIsOn(!isOn, true);
                            ((MessagePush) switchButton.getTag()).setIsPush(isOn ? 1 : 0);
                        }
                    } else {
                        if (lastSwitch != null) {
                            boolean isOn = lastSwitch.isOn();
                            lastSwitch.setIsOn(!isOn, true);
                            ((MessagePush) lastSwitch.getTag()).setIsPush(isOn ? 1 : 0);
                        }
                    }

                    ToastUtil.showErrorToast(result);
                }
                // The dialog is dismissed whatever the result.
                dismissDialog();
                // When leaving through back press, the screen closes after any result, but the
                // messagePush event is posted only on success.
                if (finishAfterPush) {
                    if (result == 0) {
                        ViewEvent.postViewEvent("messagePush");
                    }
                    finish();
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pushCallback != null) {
            // Stops results from being processed after the activity is destroyed.
            pushCallback.stopProcessResult();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the merged device list whenever the screen pauses.
        deviceDao.saveDevices(energyDevices);
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);

        // Reloads when the messagePush table has been loaded again.
        if (isLoadedTables(event, "messagePush")) {
            loadDevices();
        }
    }

    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // When the family record is on (isPush not 1), it is sent with the current times, and the
        // screen closes from the callback. Otherwise the event is posted and the screen closes at
        // once.
        if (pushSetting != null && pushSetting.getIsPush() != 1) {
            finishAfterPush = true;
            pushSetting.setFamilyId(familyId);
            pushCallback.sendMessagePush(pushSetting);
            showDialog();
        } else {
            ViewEvent.postViewEvent("messagePush");
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.civ_time_begin:
                choosingStart = true;
                // Opens the popup on the current value of that end of the window.
                timePopup.show(getString(R.string.time_start_choose), startHour, startMinute);
                break;
            case R.id.civ_time_end:
                choosingStart = false;
                timePopup.show(getString(R.string.time_end_choose), endHour, endMinute);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSwitchButtonOnOff(SwitchButton switchButton, View v, boolean isOn) {
        // A toggle made while a request is pending is logged and dropped; the switch is left
        // unchanged.
        if (pushPending) {
            MyLogger.aLog().e("onSwitchButtonOnOff:" + pushPending);
            return;
        }
        pushPending = true;
        // Sets the switch opposite to isOn, because click-driven state change is turned off for
        // these switches.
        switchButton.setIsOn(!isOn, true);
        MessagePush push = (MessagePush) v.getTag();
        // Toggles the record: isPush 1 becomes 0 (on), and any other value becomes 1 (off).
        if (push.getIsPush() == 1) {
            push.setIsPush(0);
        } else {
            push.setIsPush(1);
        }
        pushCallback.sendMessagePush(push);
        // Records which switch sent this push, so a failed result can revert it; lastSwitch covers
        // results that carry no push.
        switchesByPushId.put(push.getPushId(), switchButton);
        lastSwitch = switchButton;
    }
}
