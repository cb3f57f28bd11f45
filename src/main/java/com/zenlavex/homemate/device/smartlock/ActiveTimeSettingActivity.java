/*
 * Lets the user view and edit a lock's daily active window, held as "H:mm" start and end strings,
 * and save it to the device. onCreate loads the RemoteUnlockSetting for the device passed in the
 * intent and registers the result listener. onResume and each accepted pick render the window
 * through showActiveTime. Save stamps the current timezone offsets and sends the whole setting as
 * JSON through DeviceSettingModel; its result either shows a confirmation dialog that closes the
 * screen or shows an error toast. lockActiveTime is the state that the picker, the display and the
 * save all read and change.
 */
package com.zenlavex.homemate.device.smartlock;

import app.callback.ResultListener;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.StringUtils;
import com.flyco.dialog.listener.OnBtnClickL;
import com.google.gson.Gson;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.om.PropertyRegistry;
import com.zenlavex.homemate.device.lock.RemoteUnlockSetting;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.DeviceSettingModel;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.popup.DeviceSetTimePopup;

import java.util.Calendar;

/**
 * @description : 激活时间设置
 */
public class ActiveTimeSettingActivity extends BaseActivity {

    /**
     * Loaded once in onCreate. showActiveTime renders nothing while it is null.
     */
    private RemoteUnlockSetting lockActiveTime;
    private Device device;
    private DeviceSettingModel controlModel;

    @BindView(R.id.tvUnlockDuration)
    TextView tvUnlockDuration;

    @BindView(R.id.tvActiveStartTime)
    TextView tvActiveStartTime;

    @BindView(R.id.tvActiveEndTime)
    TextView tvActiveEndTime;

    /**
     * Set before the popup opens so that onSetTime knows which end of the window it is editing.
     */
    private boolean pickingStart;

    /**
     * Compares hours and minutes as numbers, so "9:5" and "09:05" count as the same time. Both
     * strings must have the "H:M" form, or parsing throws.
     */
    private boolean isSameTime(String start, String end) {
        String[] startStr = start.split(":");
        String[] endStr = end.split(":");
        int startHour = Integer.parseInt(startStr[0]);
        int startMin = Integer.parseInt(startStr[1]);

        int endHour = Integer.parseInt(endStr[0]);
        int endMin = Integer.parseInt(endStr[1]);
        return startHour == endHour && startMin == endMin;
    }

    /**
     * Zero-pads both parts to two digits, e.g. "9:5" becomes "09:05", while "14:30" is unchanged.
     */
    private String formatTime(String time) {
        String[] strings = time.split(":");
        //old: 0:2
        //new: 00:02
        int hour = Integer.parseInt(strings[0]);
        int min = Integer.parseInt(strings[1]);
        return (hour < 10 ? "0" : "") + hour + ":" + (min < 10 ? "0" : "") + min;
    }

    private boolean isEndBefore(String start, String end) {
        String[] startStr = start.split(":");
        String[] endStr = end.split(":");
        // Appending "00" to the hour multiplies it by 100, so "9:30" becomes 930 and "22:15"
        // becomes 2215. Because minutes stay below 100, comparing these values orders times by
        // hour and then by minute.
        int startVal = Integer.parseInt(startStr[0] + "00") + Integer.parseInt(startStr[1]);
        int endVal = Integer.parseInt(endStr[0] + "00") + Integer.parseInt(endStr[1]);
        return endVal < startVal;//类似于为了排序够值大才排在后面
    }//结束时间是否在开始时间之前

    private void showActiveTime() {
        if (lockActiveTime != null) {
            // An end earlier than the start means the window crosses midnight, as with start
            // "22:00" and end "06:00" (600 < 2200), so the "tomorrow" text is used.
            if (isEndBefore(lockActiveTime.getStartTime(), lockActiveTime.getEndTime())) {
                tvUnlockDuration.setText(StringUtils.getString(R.string.open_remote_unlock_active_time_tomorrow, formatTime(lockActiveTime.getStartTime()), formatTime(lockActiveTime.getEndTime())));
            } else {
                String string = StringUtils.getString(R.string.time_duration_content, formatTime(lockActiveTime.getStartTime()) + " - " + formatTime(lockActiveTime.getEndTime()));
                // Swaps the first ASCII ": " in the formatted text for a full-width colon.
                tvUnlockDuration.setText(string.replaceFirst(": ", "："));
            }

            tvActiveStartTime.setText(formatTime(lockActiveTime.getStartTime()));
            tvActiveEndTime.setText(formatTime(lockActiveTime.getEndTime()));
        }
    }

    private void saveActiveTime() {
        showDialog();
        controlModel.stopProcessResult();
        Calendar calendar = Calendar.getInstance();
        // Calendar reports offsets in milliseconds, and dividing by 1000 gives seconds. For UTC+8
        // this is 28800000 / 1000 = 28800, and DST_OFFSET is 0 outside daylight saving time.
        lockActiveTime.setZoneOffset(calendar.get(Calendar.ZONE_OFFSET) / 1000);
        lockActiveTime.setDstOffset(calendar.get(Calendar.DST_OFFSET) / 1000);

        // The whole setting is sent as JSON under the REMOTE_CONTROL_SWITCH key. The reply arrives
        // in the listener registered in onCreate, which dismisses the progress dialog opened by
        // showDialog above.
        controlModel.sendRequest(device.getUid(),
                userName,
                device.getDeviceId(),
                PropertyRegistry.REMOTE_CONTROL_SWITCH.getKey(),
                DeviceSetting.getParamType(DeviceSetting.ParmType.JSON),
                new Gson().toJson(lockActiveTime),
                false,
                null,
                false);
    }

    @Override
    @OnClick({R.id.btnSave, R.id.layoutPickTimeStart, R.id.layoutPickTimeEnd})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSave:
                saveActiveTime();
                break;
            case R.id.layoutPickTimeStart:
                showTimePicker(true);
                break;
            case R.id.layoutPickTimeEnd:
                showTimePicker(false);
                break;
        }
    }

    void showTimePicker(boolean start) {
        this.pickingStart = start;
        DeviceSetTimePopup deviceSetTimePopup = new DeviceSetTimePopup(this, false) {

            @Override
            public void onSetTime(int hour, int min) {
                dismiss();
                // Zero-pads the picked values, e.g. hour 7 and minute 5 become "07:05".
                String selectedTime = (hour < 10 ? "0" : "") + hour + ":" + (min < 10 ? "0" : "") + min;
                MyLogger.ylog().i("onSetTime: " + selectedTime);
                if (pickingStart) {
                    //与结束时间相同
                    if (isSameTime(selectedTime, lockActiveTime.getEndTime())) {
                        //弹相同toast
                        ToastUtil.showToast(R.string.active_selected_same_time);
                        return;
                    }
                    lockActiveTime.setStartTime(selectedTime);
                } else {
                    if (isSameTime(selectedTime, lockActiveTime.getStartTime())) {
                        ToastUtil.showToast(R.string.active_selected_same_time);
                        return;
                    }
                    lockActiveTime.setEndTime(selectedTime);
                }
                // The display is refreshed only after a pick is accepted.
                showActiveTime();
            }
        };


        // The popup opens preset to the stored value of whichever end is being edited.
        String selectedTime = start ? lockActiveTime.getStartTime() : lockActiveTime.getEndTime();
        String[] timeStr = selectedTime.split(":");
        deviceSetTimePopup.show(getResources().getString(start ? R.string.time_start_choose : R.string.time_end_choose), Integer.parseInt(timeStr[0]), Integer.parseInt(timeStr[1]));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_remote_active_time);
        ButterKnife.bind(this);
        // The device must arrive as the "device" extra, and its id selects which stored setting is
        // loaded.
        device = (Device) getIntent().getSerializableExtra("device");
        lockActiveTime = RemoteUnlockSetting.loadSetting(device.getDeviceId());
        controlModel = new DeviceSettingModel(this);
        controlModel.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                dismissDialog();
                MyLogger.ylog().i("onControlDeviceResult: " + event.getResult());
                // A result of 0 means success. The dialog text depends on the locale check, and
                // its button both dismisses the dialog and finishes the activity.
                if (event.getResult() == 0) {
                    int resId = CommonUtil2.isChineseOrTaiwan() ? R.string.setting_will_be_acitived_nest_wall_up : R.string.lock_offline_set_success_tips;
                    CustomizeDialog dialog = new CustomizeDialog(ActiveTimeSettingActivity.this);
                    dialog.showSingleBtnDialog(StringUtils.getString(resId),
                            ButtonTextStyle.KNOW_BTN, new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                } else {
                    ToastUtil.showErrorToast(event.getResult());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also covers the first render after onCreate, because onResume always follows creation.
        showActiveTime();
    }
}
