/*
 * Edits one reminder record for a device: on or off, a daily start and end time, and the days of
 * the week it repeats on. Door locks get a second switch backed by its own record. onCreate reads
 * the device and the door user from the intent, and loadMessagePush fills both records from
 * MessagePushDao, creating defaults when none exist. The switches send a record through
 * MessagePushRequest right away. Time and day edits only change the record in memory; it is sent
 * when the user goes back. Each send result, and each messagePush table refresh, reloads the
 * records and reapplies the times the user picked.
 */
package com.zenlavex.homemate.device.manage.edit;

import com.blankj.utilcode.util.BarUtils;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.MessagePushRequest;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.ConvertUtils;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.WeekRepeatUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.popup.DeviceSetTimePopup;

import app.theme.ThemeDrawables;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity handles all seven day check boxes itself through onCheckedChanged, and the two time
 * rows through onClick.
 */
public class SensorMessageSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
    public static final int DEFAULT_PUSH_TYPE = 1;
    private NavigationBar navigationBar;
    private CustomItemView checkView;
    private CustomItemView checkViewLock;
    private TextView timeIntervalTitle;
    private TextView timeRepeatTitle;
    private TextView lockNotGoHomeTipsTextView;
    private RelativeLayout timeStartLinearLayout;
    private RelativeLayout timeEndLinearLayout;
    /**
     * Created once in initTimePopup; the isStartSelected flag decides whether a chosen time goes
     * to the start pair or the end pair.
     */
    private DeviceSetTimePopup timePopup;
    private TextView timeStartTextView;
    private TextView timeEndTextView;
    /**
     * The original start text colors, captured in findViews so updateViewsByPushState can restore
     * them after graying the text while the reminder is off.
     */
    private ColorStateList timeStartTextColors;
    private ColorStateList timeEndTextColors;
    private TextView timeRepeatTextView;
    private CheckBox timeRepeatSunCheckBox;
    private CheckBox timeRepeatMonCheckBox;
    private CheckBox timeRepeatTuesCheckBox;
    private CheckBox timeRepeatWedCheckBox;
    private CheckBox timeRepeatThurCheckBox;
    private CheckBox timeRepeatFriCheckBox;
    private CheckBox timeRepeatSatCheckBox;
    /**
     * Created in init; onDestroy checks it for null because onCreate can finish before init runs.
     */
    private MessagePushRequest messagePushProcessor;
    /**
     * The main reminder record. Its type is 4 for door locks and 3 otherwise, or 17 when
     * message_push_type is 17, and it is sent on switch toggles and on back.
     */
    private MessagePush messagePush;
    private TextView timeIntervalTextView;
    private boolean isStartSelected = true;
    /**
     * The picked start and end times. Besides feeding the views, they are written back into
     * messagePush on every reload that is not the first one.
     */
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    /**
     * Day mask built from the check boxes. It stays 0 until the first day change, and a computed 0
     * is replaced by 255.
     */
    private int weekRepeat;
    /**
     * Holds the boxes in Monday-to-Sunday order, so the position plus one is the day number used
     * by getCheckedDays.
     */
    private List<CheckBox> checkBoxes = new ArrayList<>();
    /**
     * Reused by getCheckedDays on each call instead of being allocated again.
     */
    private List<Integer> selectedDays = new ArrayList<>();
    /**
     * A door lock's second record, saved with type 24 through checkViewLock; its default copy
     * starts with isPush 1.
     */
    private MessagePush lockMessagePush;
    /**
     * Set by onBackPressed so the next send result finishes the activity instead of leaving it
     * open.
     */
    private boolean isExiting = false;
    private boolean isDoorLock = false;
    private Device device;
    private DoorUserData doorUserData;
    private DoorUserBind doorUserBind;
    private int messagePushType;

    private void findViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        checkView = (CustomItemView) findViewById(R.id.checkView);
        checkViewLock = (CustomItemView) findViewById(R.id.checkViewLock);
        timeIntervalTitle = (TextView) findViewById(R.id.timeIntervalTitle);
        timeRepeatTitle = (TextView) findViewById(R.id.timeRepeatTitle);
        timeIntervalTextView = (TextView) findViewById(R.id.timeIntervalTextView);
        lockNotGoHomeTipsTextView = (TextView) findViewById(R.id.lockNotGoHomeTipsTextView);
        timeStartLinearLayout = (RelativeLayout) findViewById(R.id.timeStartLinearLayout);
        timeEndLinearLayout = (RelativeLayout) findViewById(R.id.timeEndLinearLayout);
        timeStartTextView = (TextView) findViewById(R.id.timeStartTextView);
        timeEndTextView = (TextView) findViewById(R.id.timeEndTextView);
        // Must run after timeStartTextView and timeEndTextView are found.
        timeStartTextColors = timeStartTextView.getTextColors();
        timeEndTextColors = timeEndTextView.getTextColors();
        timeRepeatTextView = (TextView) findViewById(R.id.timeRepeatTextView);
        timeRepeatSunCheckBox = (CheckBox) findViewById(R.id.timeRepeatSunCheckBox);
        timeRepeatMonCheckBox = (CheckBox) findViewById(R.id.timeRepeatMonCheckBox);
        timeRepeatTuesCheckBox = (CheckBox) findViewById(R.id.timeRepeatTuesCheckBox);
        timeRepeatWedCheckBox = (CheckBox) findViewById(R.id.timeRepeatWedCheckBox);
        timeRepeatThurCheckBox = (CheckBox) findViewById(R.id.timeRepeatThurCheckBox);
        timeRepeatFriCheckBox = (CheckBox) findViewById(R.id.timeRepeatFriCheckBox);
        timeRepeatSatCheckBox = (CheckBox) findViewById(R.id.timeRepeatSatCheckBox);
    }

    /**
     * Needs findViews first, and needs isDoorLock, device and the door user fields set by
     * onCreate.
     */
    private void init() {
        if (isDoorLock) {
            navigationBar.setCenterTitleText(getString(R.string.lock_back_home_tip));
            checkView.setLeftText(getString(R.string.lock_back_home_tip));
            checkView.setVisibility(View.VISIBLE);
        }else {
            checkView.setVisibility(View.GONE);
        }
        // Comes after the door lock branch, so type 17 wins over the door lock title and label.
        if (messagePushType == 17) {
            navigationBar.setCenterTitleText(getString(R.string.detect_reminder));
            checkView.setLeftText(getString(R.string.detect_message_reminder));
        }
        String remindPeriodText = getString(R.string.setting_lock_remind_period);
        // Strips the first full-width colon, then the first ASCII colon, so the label reads as a
        // heading.
        timeRepeatTitle.setText(remindPeriodText.replaceFirst("：", "").replaceFirst(":", ""));
        String timeIntervalText = getString(R.string.time_interval);
        timeIntervalTitle.setText(timeIntervalText.replaceFirst("：", "").replaceFirst(":", ""));
        // The main switch ignores the on flag it receives. It flips the record's stored isPush
        // between 0 and 1, then sends the record; the result callback reloads it and redraws the
        // views.
        checkView.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {

            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View view, boolean on) {
                if (messagePush != null) {
                    if (messagePush.getIsPush() == 0) {
                        messagePush.setIsPush(1);
                    } else {
                        messagePush.setIsPush(0);
                    }
                    // Door locks also need the authorized id. Types 107 and 130 take it from
                    // doorUserBind and all other locks from doorUserData.
                    if (!isDoorLock) {
                        messagePush.setType(3);
                    } else {
                        messagePush.setType(4);
                        if (ProductManager.isType107OrSub(device) || ProductManager.isType130(device)) {
                            messagePush.setAuthorizedId(doorUserBind.getAuthorizedId());
                        } else {
                            messagePush.setAuthorizedId(doorUserData.getAuthorizedId());
                        }

                    }
                    if (messagePushType == 17) {
                        messagePush.setType(17);
                    }
                    // familyId is not declared in this class; every send stamps it on the record
                    // first.
                    messagePush.setFamilyId(familyId);
                    messagePushProcessor.sendMessagePush(messagePush);
                }
            }
        });

        // Only shown for door locks while the main reminder is on. It always saves type 24 with
        // the same authorized-id rule as the main switch.
        checkViewLock.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {

            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View view, boolean on) {
                if (lockMessagePush != null) {
                    if (lockMessagePush.getIsPush() == 0) {
                        lockMessagePush.setIsPush(1);
                    } else {
                        lockMessagePush.setIsPush(0);
                    }
                    lockMessagePush.setType(24);
                    if (ProductManager.isType107OrSub(device) || ProductManager.isType130(device)) {
                        lockMessagePush.setAuthorizedId(doorUserBind.getAuthorizedId());
                    } else {
                        lockMessagePush.setAuthorizedId(doorUserData.getAuthorizedId());
                    }
                    lockMessagePush.setFamilyId(familyId);
                    messagePushProcessor.sendMessagePush(lockMessagePush);
                }
            }
        });

        timeRepeatSunCheckBox.setOnCheckedChangeListener(this);
        timeRepeatMonCheckBox.setOnCheckedChangeListener(this);
        timeRepeatTuesCheckBox.setOnCheckedChangeListener(this);
        timeRepeatWedCheckBox.setOnCheckedChangeListener(this);
        timeRepeatThurCheckBox.setOnCheckedChangeListener(this);
        timeRepeatFriCheckBox.setOnCheckedChangeListener(this);
        timeRepeatSatCheckBox.setOnCheckedChangeListener(this);
        // The order of adding matters: Monday goes in first and Sunday last, which fixes the 1..7
        // numbering in getCheckedDays.
        checkBoxes.add(timeRepeatMonCheckBox);
        checkBoxes.add(timeRepeatTuesCheckBox);
        checkBoxes.add(timeRepeatWedCheckBox);
        checkBoxes.add(timeRepeatThurCheckBox);
        checkBoxes.add(timeRepeatFriCheckBox);
        checkBoxes.add(timeRepeatSatCheckBox);
        checkBoxes.add(timeRepeatSunCheckBox);

        for (int i = 0; i < checkBoxes.size(); i++) {
            checkBoxes.get(i).setBackgroundDrawable(ThemeDrawables.getInstance().getCheckCircleBackground(getApplicationContext()));
        }
        // Both the processor and the popup must exist before loadMessagePush, because that call
        // enables the time rows and the switches can then send at once.
        initMessagePushProcessor();
        initTimePopup();
        // Passing true keeps the times stored in the database, because the time fields hold
        // nothing picked yet.
        loadMessagePush(true);
    }

    /**
     * Rebuilds the list of checked day numbers, Monday being 1 and Sunday 7. For example, Monday
     * and Wednesday checked give [1, 3].
     */
    private List<Integer> getCheckedDays() {
        if (selectedDays != null && selectedDays.size() > 0) {
            selectedDays.clear();
        }
        for (int i = 0; i < checkBoxes.size(); i++) {
            if (checkBoxes.get(i).isChecked()) {
                selectedDays.add(i + 1);
            }
        }
        return selectedDays;
    }

    private void initTimePopup() {
        // Stores the chosen time and calls updateTimeViews, which also writes both times into
        // messagePush. Nothing is sent until back is pressed.
        timePopup = new DeviceSetTimePopup(mContext) {
            @Override
            public void onSetTime(int hour, int minute) {
                if (isStartSelected) {
                    startHour = hour;
                    startMinute = minute;
                } else {
                    endHour = hour;
                    endMinute = minute;
                }
                updateTimeViews();
            }
        };
    }

    private void initMessagePushProcessor() {
        messagePushProcessor = new MessagePushRequest() {
            @Override
            public void onResult(int result, MessagePush messagePush) {
                // A non-zero result is treated as an error code for the toast; the reload below
                // runs either way.
                if (result != 0) {
                    ToastUtil.showErrorToast(result);
                }
                // Reloads with isInit false so the times and days in the fields are put back onto
                // the reloaded record.
                loadMessagePush(false);
                if (isExiting) {
                    SensorMessageSettingActivity.this.finish();
                }
            }
        };
    }

    /**
     * With isInit true the stored start, end and week are kept. With false they are replaced from
     * startHour, startMinute, endHour, endMinute and weekRepeat, so edits survive a refresh.
     */
    private void loadMessagePush(boolean isInit) {
        String deviceId = device.getDeviceId();
        MessagePushDao messagePushDao = new MessagePushDao();
        // Door locks look up the latest records for the user's authorized id, with type 4 for the
        // main record and 24 for the lock record. Other devices look up by user, family and
        // device, and type 17 also matches on the device uid.
        if (isDoorLock) {
            if (ProductManager.isType107OrSub(device) || ProductManager.isType130(device)) {
                messagePush = messagePushDao.findLatestByFamilyTaskAuthorizedType(familyId, deviceId,
                        doorUserBind.getAuthorizedId(), 4);
                //没有回家提醒
                lockMessagePush = messagePushDao.findLatestByFamilyTaskAuthorizedType(familyId, deviceId,
                        doorUserBind.getAuthorizedId(), 24);
            } else {
                messagePush = messagePushDao.findLatestByFamilyTaskAuthorizedType(familyId, deviceId,
                        doorUserData.getAuthorizedId(), 4);
                //没有回家提醒
                lockMessagePush = messagePushDao.findLatestByFamilyTaskAuthorizedType(familyId, deviceId,
                        doorUserData.getAuthorizedId(), 24);
            }
        } else {
            if (messagePushType == 17) {
                messagePush = messagePushDao.findByUidUserFamilyTask(device.getUid(), userId, familyId, deviceId);
            } else {
                messagePush = messagePushDao.findByUserFamilyTask(userId, familyId, deviceId);
            }
        }
        // With no stored record, a default is made: isPush 0, type 3, both times "00:00:00" and
        // week 255. Non-lock devices never load lockMessagePush, so they always take the default
        // below.
        if (messagePush == null) {
            messagePush = new MessagePush();
            messagePush.setUid(device.getUid());
            messagePush.setTaskId(deviceId);
            messagePush.setIsPush(0);
            messagePush.setType(3);
            messagePush.setStartTime("00:00:00");
            messagePush.setEndTime("00:00:00");
            messagePush.setWeek(255);
        }
        if (!isInit) {
            if (messagePush != null) {
                messagePush.setStartTime(TimeUtil.formatTime(mAppContext, startHour, startMinute) + ":00");
                messagePush.setEndTime(TimeUtil.formatTime(mAppContext, endHour, endMinute) + ":00");
                messagePush.setWeek(weekRepeat);
            }
        }
        if (lockMessagePush == null) {
            lockMessagePush = new MessagePush();
            lockMessagePush.setUid(device.getUid());
            lockMessagePush.setTaskId(deviceId);
            lockMessagePush.setIsPush(1);
            lockMessagePush.setType(3);
            lockMessagePush.setStartTime("00:00:00");
            lockMessagePush.setEndTime("00:00:00");
            lockMessagePush.setWeek(255);
        }
        // A stored record may lack a uid; the device uid fills it so the record is complete when
        // sent.
        if (TextUtils.isEmpty(messagePush.getUid())) {
            messagePush.setUid(device.getUid());
        }
        if (TextUtils.isEmpty(lockMessagePush.getUid())) {
            lockMessagePush.setUid(device.getUid());
        }
        if (!isDoorLock) {
            // a family-wide push setting of type 2 overrides the per-device switch
            MessagePush securityMessagePush = messagePushDao.findByUserFamilyType(userId, familyId, 2);
            if (securityMessagePush != null) {
                // This step can only set isPush to 1. A stored 0 is never forced.
                if (securityMessagePush.getIsPush() == 1) {
                    messagePush.setIsPush(1);
                }
            }
        }
        // Views are set from isPush first, then the days are checked from the mask and the times
        // parsed.
        updateViewsByPushState();
        WeekRepeatUtil.setCheckBoxesByMask(mAppContext, messagePush.getWeek(), checkBoxes);
        parseTimeRange(messagePush);
        // Done last so the days stay gray when the reminder is off, even if setting the mask
        // changed their styles.
        if (messagePush.getIsPush() != 0) {
            resetDayStyles();
        }
    }

    /**
     * Turns the whole editor on or off. Time row clicks, text colors and day check boxes all
     * follow isPush, and the lock switch and its tip appear only for door locks.
     */
    private void updateViewsByPushState() {
        // isPush == 0 means the reminder is switched on
        if (messagePush.getIsPush() == 0) {
            checkView.setRightCheck(true);
            if (isDoorLock) {
                checkViewLock.setVisibility(View.VISIBLE);
                checkViewLock.setRightCheck(lockMessagePush.getIsPush() == 0);
                lockNotGoHomeTipsTextView.setVisibility(View.VISIBLE);
            } else {
                checkViewLock.setVisibility(View.GONE);
                lockNotGoHomeTipsTextView.setVisibility(View.GONE);
            }

            timeStartLinearLayout.setOnClickListener(this);
            timeEndLinearLayout.setOnClickListener(this);
            timeStartTextView.setTextColor(timeStartTextColors);
            timeEndTextView.setTextColor(timeEndTextColors);
            timeRepeatSunCheckBox.setEnabled(true);
            timeRepeatMonCheckBox.setEnabled(true);
            timeRepeatTuesCheckBox.setEnabled(true);
            timeRepeatWedCheckBox.setEnabled(true);
            timeRepeatThurCheckBox.setEnabled(true);
            timeRepeatFriCheckBox.setEnabled(true);
            timeRepeatSatCheckBox.setEnabled(true);
            updateDayStyles();
        } else {
            checkView.setRightCheck(false);
            checkViewLock.setVisibility(View.GONE);
            lockNotGoHomeTipsTextView.setVisibility(View.GONE);
            timeStartLinearLayout.setOnClickListener(null);
            timeEndLinearLayout.setOnClickListener(null);
            timeStartTextView.setTextColor(getResources().getColor(R.color.gray));
            timeEndTextView.setTextColor(getResources().getColor(R.color.gray));
            timeRepeatSunCheckBox.setEnabled(false);
            timeRepeatMonCheckBox.setEnabled(false);
            timeRepeatTuesCheckBox.setEnabled(false);
            timeRepeatWedCheckBox.setEnabled(false);
            timeRepeatThurCheckBox.setEnabled(false);
            timeRepeatFriCheckBox.setEnabled(false);
            timeRepeatSatCheckBox.setEnabled(false);
            resetDayStyles();
        }
    }

    /**
     * Picks one of three formats for the range text. Start 22:00 and end 06:00 give 22 > 6, so the
     * next-day text is used. Equal times give all day, and any other pair gives a plain from-to.
     */
    private void updateTimeViews() {
        CharSequence timeRange;
        if (startHour > endHour || startHour == endHour && startMinute > endMinute) {
            timeRange = String.format(getString(R.string.remind_time_to_next_day),
                    TimeUtil.formatTime(mAppContext, startHour, startMinute),
                    TimeUtil.formatTime(mAppContext, endHour, endMinute));
        } else if (endHour == startHour && endMinute == startMinute) {
            timeRange = mContext.getString(R.string.time_interval_all_day);
        } else {
            timeRange = String.format(getString(R.string.remind_time_to),
                    TimeUtil.formatTime(mAppContext, startHour, startMinute),
                    TimeUtil.formatTime(mAppContext, endHour, endMinute));
        }
        timeStartTextView.setText(TimeUtil.formatTime(mAppContext, startHour, startMinute));
        timeEndTextView.setText(TimeUtil.formatTime(mAppContext, endHour, endMinute));
        timeIntervalTextView.setText(timeRange);
        // Keeps the record's times in step with what is shown, so a later send stores the
        // displayed range.
        messagePush.setStartTime(TimeUtil.formatTime(mAppContext, startHour, startMinute) + ":00");
        messagePush.setEndTime(TimeUtil.formatTime(mAppContext, endHour, endMinute) + ":00");
    }

    /**
     * Splits each time on ':' and reads the first two parts as hour and minute; "22:30:00" gives
     * 22 and 30. Empty times count as "00:00:00". If either time has fewer than two parts, the
     * fields and views are left as they were.
     */
    private void parseTimeRange(MessagePush messagePush) {
        String timeRange = messagePush.getStartTime();
        if (TextUtils.isEmpty(timeRange)) {
            timeRange = "00:00:00";
        }
        String timeRangeEnd = messagePush.getEndTime();
        if (TextUtils.isEmpty(timeRangeEnd)) {
            timeRangeEnd = "00:00:00";
        }
        String time[] = timeRange.split(":");
        String timeEnd[] = timeRangeEnd.split(":");
        if (time.length > 1 && timeEnd.length > 1) {
            startHour = ConvertUtils.toInteger(time[0]);
            startMinute = ConvertUtils.toInteger(time[1]);

            endHour = ConvertUtils.toInteger(timeEnd[0]);
            endMinute = ConvertUtils.toInteger(timeEnd[1]);
            updateTimeViews();
        }
    }

    /**
     * Saves the main record with the same type and authorized-id rules as the main switch. The
     * activity is not finished here; the result callback finishes it once isExiting is set.
     */
    @Override
    public void onBackPressed() {
        isExiting = true;
        if (!isDoorLock) {
            messagePush.setType(3);
        } else {
            messagePush.setType(4);
            if (ProductManager.isType107OrSub(device) || ProductManager.isType130(device)) {
                messagePush.setAuthorizedId(doorUserBind.getAuthorizedId());
            } else {
                messagePush.setAuthorizedId(doorUserData.getAuthorizedId());
            }
        }
        if (messagePushType == 17) {
            messagePush.setType(17);
        }
        messagePush.setFamilyId(familyId);
        messagePushProcessor.sendMessagePush(messagePush);
        showDialogNow();
    }

    @Override
    public void onBarLeftClick(View button) {
        onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (timeRepeatSunCheckBox.isChecked() || timeRepeatMonCheckBox.isChecked()
                || timeRepeatTuesCheckBox.isChecked() || timeRepeatWedCheckBox.isChecked()
                || timeRepeatThurCheckBox.isChecked() || timeRepeatFriCheckBox.isChecked()
                || timeRepeatSatCheckBox.isChecked()) {
            weekRepeat = WeekRepeatUtil.toRepeatMask(getCheckedDays());
            if (weekRepeat == 0) {
                weekRepeat = 255;
            }
            messagePush.setWeek(weekRepeat);
            timeRepeatTextView.setText(WeekRepeatUtil.getWeekRepeatText(mAppContext, weekRepeat));

            int color = getResources().getColor(R.color.green);
            // fontColor is not declared in this class; when set, it replaces the default green.
            if (!TextUtils.isEmpty(fontColor)) {
                color = Color.parseColor(fontColor);
            }
            if (isChecked) {
                buttonView.setTextColor(getResources().getColor(R.color.white));
                buttonView.setBackgroundColor(color);
            } else {
                buttonView.setTextColor(getResources().getColor(R.color.gray));
                buttonView.setBackgroundColor(getResources().getColor(R.color.bg_white_gray));
            }
        } else {
            // at least one day must stay selected
            buttonView.setChecked(true);
        }
        // Runs on both paths, so every button is restyled from its current checked state.
        updateDayStyles();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; only the two time rows are handled here, and
        // they only get listeners while the reminder is on.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.timeStartLinearLayout:
                isStartSelected = true;
                timePopup.show(getString(R.string.time_start_choose), startHour, startMinute);
                break;
            case R.id.timeEndLinearLayout:
                isStartSelected = false;
                timePopup.show(getString(R.string.time_end_choose), endHour, endMinute);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.common_background));
        Serializable serializable = getIntent().getSerializableExtra("device");
        // Defaults to 0 when the intent has no message_push_type, which leaves only the door-lock
        // and plain-device cases.
        messagePushType = getIntent().getIntExtra("message_push_type", 0);
        if (serializable instanceof Device) {
            device = (Device) serializable;
            // For O8 or Q8 devices both door user objects are built from the int extra doorUserId,
            // which defaults to 0. Other devices read them from serializable extras, which may be
            // absent.
            if (ProductManager.getInstance().isO8OrQ8(device)) {
                int doorUserId = getIntent().getIntExtra("doorUserId", 0);
                doorUserData = new DoorUserData();
                doorUserData.setAuthorizedId(doorUserId);
                doorUserBind = new DoorUserBind();
                doorUserBind.setAuthorizedId(doorUserId);
            } else {
                doorUserData = (DoorUserData) getIntent().getSerializableExtra("doorUserData");
                doorUserBind = (DoorUserBind) getIntent().getSerializableExtra("ble_door_user");
            }

            // Door lock mode depends only on this check, not on whether door user extras were
            // passed.
            isDoorLock = ProductManager.isNoGateway(device);
            // Types 107 and 130 need doorUserBind for every authorized id lookup, so without it
            // the activity finishes before a layout or views exist.
            if ((ProductManager.isType107OrSub(device) || ProductManager.isType130(device)) && doorUserBind == null &&
                    !ProductManager.getInstance().isO8OrQ8(device)) {
                MyLogger.hlog().e("the dooruserbind must not be null");
                finish();
                return;
            }
            setContentView(R.layout.sensor_message_setting_activity);
            findViews();
            init();
        } else {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messagePushProcessor != null) {
            messagePushProcessor.stopProcessResult();
        }
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // Only a reload of the messagePush table triggers a refresh, and it passes isInit false so
        // the picked times are kept.
        if (isLoadedTables(event, "messagePush")) {
            loadMessagePush(false);
        }
    }

    /**
     * Checked days get the theme's check-circle background and white text; unchecked days get the
     * normal circle and gray text.
     */
    public void updateDayStyles() {
        if (checkBoxes != null) {
            final int size = checkBoxes.size();
            int color = getResources().getColor(R.color.green);
            if (!TextUtils.isEmpty(fontColor)) {
                color = Color.parseColor(fontColor);
            }
            for (int i = 0; i < size; i++) {
                CheckBox button = checkBoxes.get(i);
                if (button.isChecked()) {
                    String topicColor= AppSettingUtil.getTopicColor();
                    button.setBackgroundDrawable(ThemeDrawables.getInstance().getCheckCircleBackground(mContext));
                    button.setTextColor(getResources().getColor(R.color.white));
                } else {
                    button.setBackgroundResource(R.drawable.circle_repeat_shape_normal);
                    button.setTextColor(getResources().getColor(R.color.gray));
                }
            }
        }
    }

    /**
     * Makes every day look unchecked whatever its state; used while the reminder is off.
     */
    public void resetDayStyles() {
        if (checkBoxes != null) {
            final int size = checkBoxes.size();
            for (int i = 0; i < size; i++) {
                CheckBox button = checkBoxes.get(i);
                button.setBackgroundResource(R.drawable.circle_repeat_shape_normal);
                button.setTextColor(getResources().getColor(R.color.gray));
            }
        }
    }

}
