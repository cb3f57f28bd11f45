/*
 * Edits a device's "zero_cold_water" setting: a heating mode (type 1 for inching switch or type 2
 * for appointment period), an all-day or custom time range, selected hours and a temperature.
 * onResume reads the stored JSON from DeviceSettingDao into the fields, and updateViewState shows
 * or hides the controls to match those fields; clicks change the fields. Saving from the
 * navigation bar builds a JSON object and sends it with DeviceCommandSender. On success it writes
 * the same JSON back to DeviceSettingDao and closes the screen. Temperature is in whole degrees on
 * screen and in tenths in the JSON.
 */
package com.zenlavex.homemate.device.setting;

import app.callback.ResultListener;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.DeviceCommandSender;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.SeekBarWithText;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SelectTimeCircleBar;
import popup.HeatingModePopup;

import java.io.Serializable;

public class ZeroColdWaterSettingActivity extends BaseActivity {

    /**
     * Values 1 and 2 also serve as the heating-mode type: comparing type with TIME_RANGE_CUSTOM
     * means "appointment period mode".
     */
    private static final int TIME_RANGE_ALL_DAY = 1;
    private static final int TIME_RANGE_CUSTOM = 2;

    private static final int FLAG_NONE = 0;
    private static final int FLAG_FIRST = 1;
    private static final int FLAG_SECOND = 2;

    private CustomItemView heatingModeItem;
    private CustomItemView allDayItem;
    private CustomItemView customTimeItem;
    private NavigationBar navigationBar;
    private SelectTimeCircleBar timeCircleBar;
    private RelativeLayout selectTimeLayout;
    private RelativeLayout seekBarLayout;
    private SeekBarWithText seekBar;

    /**
     * Read from storage and sent only when timeRange is custom.
     */
    private int hours;
    private int timeRange = TIME_RANGE_ALL_DAY;
    /**
     * Whole degrees, within the seek bar range of 34 to 43 set in onCreate.
     */
    private int temperature = 40;
    /**
     * 1 for inching switch, 2 for appointment period; it stays 0 until a stored setting or a mode
     * click sets it.
     */
    private int type;
    private Device device;
    private HeatingModePopup heatingModePopup;
    /**
     * The command in flight; it is stopped before a new one starts and again when its result
     * arrives.
     */
    private DeviceCommandSender request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zero_cold_water);
        // Without a Device extra, device stays null: onResume loads nothing and saving sends
        // nothing.
        Serializable serialExtra = getIntent().getSerializableExtra("device");
        if (serialExtra != null && serialExtra instanceof Device) {
            device = (Device) serialExtra;
        }
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        heatingModeItem = (CustomItemView) findViewById(R.id.heatingMode);
        allDayItem = (CustomItemView) findViewById(R.id.allDay);
        customTimeItem = (CustomItemView) findViewById(R.id.customTime);
        timeCircleBar = (SelectTimeCircleBar) findViewById(R.id.selectTimeBar);
        selectTimeLayout = (RelativeLayout) findViewById(R.id.rlSelectTime);
        seekBarLayout = (RelativeLayout) findViewById(R.id.rlSeekBarLayout);
        seekBar = (SeekBarWithText) findViewById(R.id.seekBar);
        heatingModeItem.setOnClickListener(this);
        allDayItem.setOnClickListener(this);
        customTimeItem.setOnClickListener(this);
        navigationBar.setBarRightListener(this);
        seekBar.setMinAndMax(34, 43);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // All-day is selected by default; updateViewState may override this once a stored setting
        // is found.
        allDayItem.setRightSelected(true);
        customTimeItem.setRightSelected(false);
        if (device != null) {
            DeviceSetting setting = DeviceSettingDao.getInstance()
                    .findSetting(device.getDeviceId(), "zero_cold_water");
            if (setting != null) {
                String value = setting.getParamValue();
                if (value != null) {
                    // A value wrapped in double quotes has every double-quote character removed
                    // before it is parsed.
                    if (value.startsWith("\"") && value.endsWith("\"")) {
                        value = value.replace("\"", "");
                    }
                    ZeroColdBean bean = JsonParser2.getInstance().fromJson2(value, ZeroColdBean.class);
                    if (bean != null) {
                        // Any stored type other than 2 is treated as 1, and in that case the time
                        // range, hours and temperature stored with it are ignored.
                        type = bean.getType() == TIME_RANGE_CUSTOM ? bean.getType() : 1;
                        if (type == TIME_RANGE_CUSTOM) {
                            timeRange = bean.getTimeRange();
                            // Stored in tenths and divided with integer division, so 405 becomes
                            // 40 degrees.
                            temperature = bean.getTemperature() / 10;
                            if (timeRange == TIME_RANGE_CUSTOM) {
                                hours = bean.getHours();
                            }
                        }
                    }
                }
                // Runs only when a stored setting exists; otherwise the views keep their layout
                // defaults plus the all-day selection above.
                updateViewState();
            }
        }
    }

    /**
     * Syncs visibility and selection with type, timeRange, hours and temperature. Inching-switch
     * mode hides every control except the mode item. Appointment mode shows the range items and
     * the seek bar, and shows the circle bar only for a custom range, preset to the saved hours.
     */
    public void updateViewState() {
        if (type == 1) {
            allDayItem.setVisibility(View.GONE);
            customTimeItem.setVisibility(View.GONE);
            selectTimeLayout.setVisibility(View.GONE);
            seekBarLayout.setVisibility(View.GONE);
            heatingModeItem.setRightText(getResources().getText(R.string.inching_switch));
        } else {
            heatingModeItem.setRightText(getResources().getText(R.string.appointment_period));
            allDayItem.setVisibility(View.VISIBLE);
            customTimeItem.setVisibility(View.VISIBLE);
            seekBarLayout.setVisibility(View.VISIBLE);
            seekBar.setProgress(temperature);

            if (timeRange == TIME_RANGE_ALL_DAY) {
                selectTimeLayout.setVisibility(View.GONE);
                allDayItem.setRightSelected(true);
                customTimeItem.setRightSelected(false);
            } else {
                timeCircleBar.setHours(hours);
                allDayItem.setRightSelected(false);
                customTimeItem.setRightSelected(true);
                selectTimeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.allDay:
                timeRange = TIME_RANGE_ALL_DAY;
                updateViewState();
                break;
            case R.id.customTime:
                timeRange = TIME_RANGE_CUSTOM;
                updateViewState();
                break;
            case R.id.right_tv:
                // The circle bar returning -1 shows the select-time tip and blocks saving only in
                // appointment mode with a custom range; buildSettingJson writes hours only for a
                // custom range anyway.
                int hours = timeCircleBar.getSelectedTime();
                if (type == TIME_RANGE_CUSTOM && timeRange == TIME_RANGE_CUSTOM && hours == -1) {
                    ToastUtil.showToast(R.string.select_time_tip);
                    return;
                }
                if (NetworkUtil.isNetworkAvailable(this)) {
                    // The seek bar's current value is sent, not the temperature field, so a
                    // dragged value takes effect even though that field is not updated.
                    JsonObject json = buildSettingJson(hours, seekBar.getProgress());
                    sendSettingRequest(json);
                } else {
                    ToastUtil.showErrorToast(10319);
                }
                break;

            case R.id.heatingMode:
                // Any popup still showing is dismissed before a new one is built from the current
                // type; its item ids are handled by the cases below.
                if (heatingModePopup != null && heatingModePopup.isShowing()) {
                    heatingModePopup.dismiss();
                }
                heatingModePopup = new HeatingModePopup(this, this, type);
                heatingModePopup.showAtLocation(this.<View>findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tvInchingSwitch:
                // Switching mode only changes local state and the views; nothing is sent until the
                // save action.
                type = 1;
                if (heatingModePopup != null && heatingModePopup.isShowing()) {
                    heatingModePopup.dismiss();
                }
                updateViewState();
                break;
            case R.id.tvAppointmentPeriod:
                type = TIME_RANGE_CUSTOM;
                if (heatingModePopup != null && heatingModePopup.isShowing()) {
                    heatingModePopup.dismiss();
                }
                updateViewState();
                break;
            case R.id.tvCancle:
                if (heatingModePopup != null && heatingModePopup.isShowing()) {
                    heatingModePopup.dismiss();
                }
                break;
        }
    }

    /**
     * Always writes type and timeRange; writes hours only for a custom range, and temperature
     * times ten only in appointment mode. Example: type 2, timeRange 2, hours 8 and temperature 40
     * give {"type":2,"timeRange":2,"hours":8,"temperature":400}, while type 1 with all-day gives
     * {"type":1,"timeRange":1}.
     */
    private JsonObject buildSettingJson(int hours, int temperature) {
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        json.addProperty("timeRange", timeRange);
        if (timeRange == TIME_RANGE_CUSTOM) {
            json.addProperty("hours", hours);
        }
        if (type == TIME_RANGE_CUSTOM) {
            json.addProperty("temperature", temperature * 10);
        }
        return json;
    }

    private void sendSettingRequest(JsonObject json) {
        if (device != null) {
            navigationBar.showLoadProgressBar();
            // Stops any earlier request before a new sender and listener are created.
            BaseRequest2.stopRequests(request);
            request = new DeviceCommandSender(mAppContext);
            request.setEventDataListener(new ResultListener() {
                @Override
                public void onResultReturn(BaseEvent event) {
                    navigationBar.cancelLoadProgressBar(true);
                    BaseRequest2.stopRequests(request);
                    // On success the sent JSON is saved locally under the same paramId that
                    // onResume reads, so reopening the screen shows the new values; on failure the
                    // screen stays open and shows an error toast.
                    if (event.isSuccess()) {
                        DeviceSetting setting = new DeviceSetting();
                        setting.setUid(device.getUid());
                        setting.setUserName(userName);
                        setting.setDeviceId(device.getDeviceId());
                        setting.setParamId("zero_cold_water");
                        setting.setParamType(DeviceSetting.ParmType.JSON.ordinal());
                        if (json != null) {
                            setting.setParamValue(json.toString());
                        }
                        setting.setOnlyToServer(false);
                        DeviceSettingDao.getInstance().updateSetting(setting);
                        finish();
                    } else {
                        ToastUtil.showErrorToast(event.getResult());
                    }
                }
            });

            request.setZeroColdWater(device.getUid(), device.getDeviceId(), userName, json, false);
        }
    }

    /**
     * Parse target for the stored JSON; its fields match the keys written by buildSettingJson,
     * with temperature in tenths.
     */
    private class ZeroColdBean implements Serializable {

        private int type;
        private int timeRange;
        private int hours;
        private int temperature;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getTimeRange() {
            return timeRange;
        }

        public void setTimeRange(int timeRange) {
            this.timeRange = timeRange;
        }

        public int getHours() {
            return hours;
        }

        public void setHours(int hours) {
            this.hours = hours;
        }

        public int getTemperature() {
            return temperature;
        }

        public void setTemperature(int temperature) {
            this.temperature = temperature;
        }

    }

}
