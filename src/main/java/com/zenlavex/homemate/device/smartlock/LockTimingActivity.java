/*
 * Edits two lock push settings for one device. Both are MessagePush records found by family, by
 * the device id used as task id, and by a type. Type 5 is a timed lock with a time and week value;
 * type 6 is a second switch that can be used only while the timed one is on. Records come from
 * MessagePushDao, or are built with defaults, and are shown in two switches, a week selector and a
 * time wheel. A switch tap flips the record's isPush and sends it at once through
 * MessagePushRequest, while time and week edits are sent only when the user leaves; onResult then
 * finishes or reloads the affected record.
 */
package com.zenlavex.homemate.device.smartlock;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.model.MessagePushRequest;
import com.zenlavex.homemate.util.ConvertUtils;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.IosStyleWheelView;
import com.zenlavex.homemate.view.custom.NewStyleWeekRepeatView;
import com.zenlavex.homemate.view.custom.SwitchButton;

/**
 * 门锁锁门定时设置
 */
public class LockTimingActivity extends BaseActivity implements View.OnClickListener, NewStyleWeekRepeatView.OnSelectWeekListener {


    private NewStyleWeekRepeatView weekRepeatView;
    private IosStyleWheelView timePicker;
    private LinearLayout lockItemLayout;
    private RelativeLayout timingPickerLayout;

    private SwitchButton lockSwitch;
    private SwitchButton lockedSwitch;
    private MessagePushDao messagePushDao;

    private MessagePushRequest pushProcessor;


    private MessagePush timingPush;
    private MessagePush lockedPush;

    /**
     * Week value from the week selector, updated by onSelectWeek and written into the timing
     * record only when it is sent.
     */
    private int selectedWeek;
    /**
     * Values as loaded from the timing record; hasTimingChanged compares the wheel and
     * selectedWeek against them.
     */
    private int originalWeek;
    private int originalHour;
    private int originalMinute;
    /**
     * True only for the send started by saveAndFinish, so its result closes the screen; togglePush
     * resets it so that a switch result reloads instead.
     */
    private boolean finishAfterResult = false;
    /**
     * Push type (5 or 6) of the last toggle. A failed send may carry no record, so onResult
     * reloads by this type.
     */
    private int togglePushType;

    private Device device;
    private String taskId;

    Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.common_background), true);
        setContentView(R.layout.activity_lock_timing);

        device = (Device) getIntent().getSerializableExtra("device");
        messagePushDao = new MessagePushDao();
        // The device must be read before init because taskId and both default records use its id
        // and uid.
        taskId = device.getDeviceId();
        init();
    }

    /**
     * Leaving sends the timing record only if it is on and its time or week changed, and then
     * waits for onResult to finish; otherwise the activity closes at once.
     */
    private void saveAndFinish() {
        if (hasTimingChanged()) {
            showDialog();
            // Hour and minute are joined without zero padding, so 9 and 5 give "9:5:00";
            // loadTimingPush reads them back by splitting on ':'.
            String time = timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute() + ":00";
            timingPush.setStartTime(time);
            timingPush.setWeek(selectedWeek);
            pushProcessor.sendMessagePush(timingPush);
            finishAfterResult = true;
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        saveAndFinish();
    }

    @Override
    public void onBarLeftClick(View v) {
        saveAndFinish();
    }

    private void loadTimingPush() {
        // Latest type-5 record for this family and device. When none is stored, a default is built
        // that is on (isPush 0), with week 255 and a start time of 21:00:00.
        timingPush = messagePushDao.findLatestByFamilyTaskType(familyId, taskId, 5);
        if (timingPush == null) {
            timingPush = new MessagePush();
            timingPush.setUid(device.getUid());
            timingPush.setTaskId(taskId);
            timingPush.setIsPush(0);
            timingPush.setWeek(255);
            timingPush.setStartTime("21:00:00");
            timingPush.setType(5);
        }
        originalWeek = timingPush.getWeek();
        selectedWeek = originalWeek;
        // For this record isPush 0 means on, the reverse of the type-6 record.
        weekRepeatView.refresh(originalWeek, timingPush.getIsPush() == 0);
        // The start time needs at least hour and minute parts; "21:00:00" splits into 21 and 0.
        String[] times = timingPush.getStartTime().split(":");
        originalHour = ConvertUtils.toInteger(times[0]);
        originalMinute = ConvertUtils.toInteger(times[1]);
        timePicker.setCurrentHour(originalHour);
        timePicker.setCurrentMinute(originalMinute);
        lockSwitch.setIsOn(timingPush.getIsPush() == 0);
        // When timing is off, its week and time controls are hidden, and the type-6 switch is
        // disabled and dimmed to half opacity.
        if (timingPush.getIsPush() == 0) {
            weekRepeatView.setVisibility(View.VISIBLE);
            weekRepeatView.setStatus(true);
            timePicker.setEnabled(true);
            timingPickerLayout.setVisibility(View.VISIBLE);
            lockedSwitch.setEnabled(true);
            lockedSwitch.setAlpha(1f);

        } else {
            weekRepeatView.setVisibility(View.GONE);
            weekRepeatView.setStatus(false);
            timePicker.setEnabled(false);
            timingPickerLayout.setVisibility(View.GONE);
            lockedSwitch.setEnabled(false);
            lockedSwitch.setAlpha(0.5f);
        }
    }


    private void loadLockedPush() {
        // Latest type-6 record. The default has isPush 1, which this switch shows as on.
        lockedPush = messagePushDao.findLatestByFamilyTaskType(familyId, taskId, 6);
        if (lockedPush == null) {
            lockedPush = new MessagePush();
            lockedPush.setUid(device.getUid());
            lockedPush.setTaskId(taskId);
            lockedPush.setIsPush(1);
            lockedPush.setType(6);
        }
        lockedSwitch.setIsOn(lockedPush.getIsPush() == 1);
    }

    private void initPushProcessor() {
        pushProcessor = new MessagePushRequest() {
            @Override
            public void onResult(int result, MessagePush messagePush) {
                // The dialog shown by togglePush or saveAndFinish is dismissed for every result.
                dismissDialog();
                if (result == 0) {
                    if (finishAfterResult) {
                        finish();
                    } else {
                        // On success the record named by the returned type is reloaded from the
                        // store, which also refreshes the dependent controls.
                        if (messagePush.getType() == 5) {
                            loadTimingPush();
                        } else {
                            loadLockedPush();
                        }
                    }
                } else {
                    // On failure the stored record is reloaded, replacing the in-memory flip made
                    // by togglePush; a send started on leaving still closes the screen.
                    ToastUtil.showErrorToast(result);
                    if (finishAfterResult) {
                        finish();
                    } else if (togglePushType == 5) {
                        loadTimingPush();
                    } else {
                        loadLockedPush();
                    }
                }
            }
        };
    }

    /**
     * Reports a change only while the timed lock is on. For example, a stored 21:00 with the wheel
     * moved to 22:00 gives true, and an untouched wheel and week give false.
     */
    private boolean hasTimingChanged() {
        if (timingPush != null && timingPush.getIsPush() == 0) {
            if (timePicker.getCurrentHour() != originalHour || timePicker.getCurrentMinute() != originalMinute || selectedWeek != originalWeek) {
                return true;
            }
        }
        return false;
    }

    /**
     * Views are found before either load because the loads write to them; the request object is
     * created last and is first used on a tap or on leaving.
     */
    private void init() {
        initView();
        loadTimingPush();
        loadLockedPush();
        initPushProcessor();
    }

    private void initView() {
        lockedSwitch = (SwitchButton) findViewById(R.id.imageLockedCheck);
        weekRepeatView = (NewStyleWeekRepeatView) findViewById(R.id.selectRepeatView);
        timingPickerLayout = (RelativeLayout) findViewById(R.id.rlTimerPicker);
        timePicker = (IosStyleWheelView) findViewById(R.id.timePicker);

        lockItemLayout = (LinearLayout) findViewById(R.id.itemLock);
        lockItemLayout.setOnClickListener(this);

        lockSwitch = (SwitchButton) findViewById(R.id.imageLockCheck);
        lockSwitch.setOnClickListener(this);

        lockedSwitch.setOnClickListener(this);

        weekRepeatView.setOnSelectWeekListener(this);
        weekRepeatView.setContentType(1);

    }

    /**
     * Flips isPush between 0 and 1, where any value other than 1 becomes 1, stamps the current
     * wheel time, and sends the record. The type-5 send also carries the current week selection.
     */
    private void togglePush(int push_type) {
        showDialog();
        finishAfterResult = false;
        togglePushType = push_type;

        String time = timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute() + ":00";

        if (push_type == 6) {
            lockedPush.setStartTime(time);
            if (lockedPush.getIsPush() == 1) {
                lockedPush.setIsPush(0);
            } else {
                lockedPush.setIsPush(1);
            }
            pushProcessor.sendMessagePush(lockedPush);
        } else {
            timingPush.setStartTime(time);
            if (timingPush.getIsPush() == 1) {
                timingPush.setIsPush(0);
            } else {
                timingPush.setIsPush(1);
            }
            timingPush.setWeek(selectedWeek);
            pushProcessor.sendMessagePush(timingPush);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two switches trigger a send, and their ids pick the record type.
        switch (v.getId()) {
            case R.id.imageLockCheck:
                togglePush(5);
                break;
            case R.id.imageLockedCheck:
                togglePush(6);
                break;
        }
    }

    @Override
    public void onSelectWeek(int selectedWeek) {
        this.selectedWeek = selectedWeek;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the push request only if init created one.
        if (pushProcessor != null) {
            pushProcessor.stopProcessResult();
        }
    }
}
