/*
 * Lets the user pick a start and end time for a device's indicator light and sends the pair when
 * leaving the screen. On creation it reads the latest stored property status for the device, falls
 * back to 22:00 to 07:00, and keeps the loaded strings as the saved baseline. One time picker
 * serves both rows, and a flag set by the row click decides which hour and minute pair a picked
 * time replaces. Back, from the hardware key or the navigation bar, compares the current fields
 * with the baseline and either just finishes or sends the new range and finishes once the control
 * result arrives.
 */
package com.zenlavex.homemate.device.bach;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.data.om.set.IndicatorLightPropertyMap;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.util.ConvertUtils;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.popup.DeviceSetTimePopup;
import com.rich.gson.Gson;

import org.json.JSONObject;

/**
 * 提醒设置
 *
 * @see {@link BaseActivity}
 */
public class BachRemindSettingActivity extends BaseActivity {


    /**
     * 是否是设置开始时间
     **/
    private boolean beginSelected = true;
    /**
     * 开始时间
     **/
    private CustomItemView beginTimeView;
    /**
     * 结束时间
     **/
    private CustomItemView endTimeView;
    /**
     * 开始-小时
     **/
    private int beginHour;
    /**
     * 开始-分钟
     **/
    private int beginMinute;
    /**
     * Read from the "device" intent extra; if it is null, the lookup in initViews throws inside
     * its try block so the default times are used, and sendIndicatorLightProperty sends nothing.
     */
    protected Device device;
    /**
     * 结束-小时
     **/
    private int endHour;
    /**
     * 结束-分钟
     **/
    private int endMinute;
    /**
     * 时间选择框
     **/
    private DeviceSetTimePopup timePopup;
    private NavigationBar navigationBar;
    protected DeviceControlCommands controlListener;
    /**
     * Strings loaded from the stored property or the defaults in initViews; the picker changes
     * only the int fields, not these.
     */
    private String startTime;
    private String endTime;
    /**
     * Baseline of the last saved range: onBackPressed compares the picked values against it to
     * decide whether anything must be sent, and a failed send restores the views from it.
     */
    private String savedStartTime;
    private String savedEndTime;
    /**
     * Supplies the property key used both to send and to recognise the response, and builds the
     * JSON payload from the two time strings.
     */
    IndicatorLightPropertyMap indicatorLightMap=new IndicatorLightPropertyMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bach_defy_remind_setting_activity);
        StatusBarHelper.setStatusBarColorAndDark(this,getResources().getColor(R.color.transparent),true);
        device = (Device) getIntent().getSerializableExtra("device");
        initViews();
        initControlListener();
    }


    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
    }

    /**
     * 设置监听
     */
    private void initControlListener() {
        // Every control result, success or failure, hides the progress bar and closes the screen;
        // a non-zero error code first shows an error toast and restores the views to the saved
        // range.
        controlListener = new DeviceControlCommands() {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult result) {
                MyLogger.wlog().i("设置指示灯结果 " + new Gson().toJson(result));
                int errorCode = result.errorCode;
                if (errorCode == 0) {
                    JSONObject jsonObject = result.pluseData;
                    // Only a response whose payload contains the indicator light key moves the
                    // saved baseline to startTime and endTime.
                    if (jsonObject.has(indicatorLightMap.getKey())) {
                        savedStartTime = startTime;
                        savedEndTime = endTime;
                        MyLogger.wlog().i("设置指示灯时间成功");
                    }
                } else {
                    ToastUtil.showErrorToast(errorCode);
                    applyTimeRange(savedStartTime, savedEndTime);
                }
                if (navigationBar.isLoadProgressBarShowing()) {
                    navigationBar.cancelLoadProgressBar();
                }
                finish();
            }
        };
    }

    private void initTimePopup() {
        // 创建时间选择框
        timePopup = new DeviceSetTimePopup(mContext) {
            @Override
            public void onSetTime(int hour, int minute) {
                // A picked time equal to the other end of the range is rejected with a toast and
                // leaves fields and views unchanged; for example, with the end at 07:00, picking
                // 07:00 as the start is refused.
                if (beginSelected) {
                    if (hour == endHour && minute == endMinute) {
                        ToastUtil.showToast(R.string.active_selected_same_time);
                        return;
                    } else {
                        beginHour = hour;
                        beginMinute = minute;
                    }
                } else {
                    if (hour == beginHour && minute == beginMinute) {
                        ToastUtil.showToast(R.string.active_selected_same_time);
                        return;
                    } else {
                        endHour = hour;
                        endMinute = minute;
                    }
                }
                updateTimeViews();
            }
        };
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.nb);
        //开始
        beginTimeView = (CustomItemView) findViewById(R.id.civ_time_begin);
        // 结束
        endTimeView = (CustomItemView) findViewById(R.id.civ_time_end);
        // Both rows use the activity as click listener, and onClick tells them apart by view id.
        beginTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        // The popup must exist before onClick can show it.
        initTimePopup();
        try {
            // The stored value is read as a JSON object with startTime and endTime strings; a
            // missing key leaves that string null, and any lookup or parse failure is logged, both
            // cases then falling back to the defaults below.
            DevicePropertyStatus propBach = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(device.getDeviceId(),"indicatorLight_lightOutTime");
            if(propBach!=null) {
                String value = propBach.getValue();
                JSONObject jsonObject = new JSONObject(value);
                if (jsonObject.has("startTime")) {
                    startTime = jsonObject.getString("startTime");
                }
                if (jsonObject.has("endTime")) {
                    endTime = jsonObject.getString("endTime");
                }
            }
        }catch (Exception e){
            MyLogger.commLog().e("获取指示灯时间异常："+e.getMessage());
        }
        if(TextUtils.isEmpty(startTime)){
            startTime = "22:00";
        }
        if(TextUtils.isEmpty(endTime)){
            endTime = "07:00";
        }
        // The loaded strings become the baseline, so leaving without changes sends nothing.
        savedStartTime = startTime;
        savedEndTime = endTime;
        applyTimeRange(savedStartTime, savedEndTime);
    }

    /***
     * 刷新时间视图（开始、结束）
     */
    private void updateTimeViews() {
        // Formats both pairs through TimeUtil with the application context, the same formatting
        // that produces the strings onBackPressed sends.
        beginTimeView.setRightText(TimeUtil.formatTime(mAppContext, beginHour, beginMinute));
        endTimeView.setRightText(TimeUtil.formatTime(mAppContext, endHour, endMinute));
    }

    /**
     * Parses colon-separated strings into the four int fields with ConvertUtils.toInteger: "22:00"
     * gives beginHour 22 and beginMinute 0, and an empty string counts as 00:00:00. If either
     * string has no colon, nothing is changed and the views are not refreshed.
     */
    private void applyTimeRange(String start, String end) {
        if (TextUtils.isEmpty(start)) {
            start = "00:00:00";
        }
        if (TextUtils.isEmpty(end)) {
            end = "00:00:00";
        }
        String[] splitStart = start.split(":");
        String[] splitEnd = end.split(":");
        if (splitStart.length > 1 && splitEnd.length > 1) {
            beginHour = ConvertUtils.toInteger(splitStart[0]);
            beginMinute = ConvertUtils.toInteger(splitStart[1]);
            endHour = ConvertUtils.toInteger(splitEnd[0]);
            endMinute = ConvertUtils.toInteger(splitEnd[1]);
            updateTimeViews();
        }
    }

    /**
     * Does nothing when the device or the listener is missing.
     */
    protected void sendIndicatorLightProperty(String beginTime, String endTime) {
        if (device != null && controlListener != null) {
            controlListener.sendProperty(device, indicatorLightMap.getKey(), indicatorLightMap.generatePropertyJson(beginTime, endTime));
        }
    }

    /**
     * Finishes at once when the current hour and minute fields equal the saved baseline parsed the
     * same way, for example saved 22:00 and 07:00 with untouched fields. Otherwise, including when
     * parsing throws, it shows the progress bar and sends the formatted range, and the screen then
     * closes from the control callback.
     */
    @Override
    public void onBackPressed() {
        String[] splitStart = null;
        String[] splitEnd = null;
        try {
            splitStart = savedStartTime.split(":");
            splitEnd = savedEndTime.split(":");
            if (splitStart.length > 1 && splitEnd.length > 1) {
                int begin_hour = ConvertUtils.toInteger(splitStart[0]);
                int begin_min = ConvertUtils.toInteger(splitStart[1]);
                int end_hour = ConvertUtils.toInteger(splitEnd[0]);
                int end_min = ConvertUtils.toInteger(splitEnd[1]);
                if (begin_hour == beginHour && begin_min == beginMinute && end_hour == endHour && end_min == endMinute) {
                    finish();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!navigationBar.isLoadProgressBarShowing()) {
            navigationBar.showLoadProgressBar();
        }
        sendIndicatorLightProperty(TimeUtil.formatTime(mAppContext, beginHour, beginMinute), TimeUtil.formatTime(mAppContext, endHour, endMinute));
    }

    @Override
    public void onBarLeftClick(View v) {
        // Routes the navigation bar's back button through the same save path.
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Records which end is being edited before opening the shared popup preset with that end's
        // current time.
        switch (v.getId()) {
            // 开始时间
            case R.id.civ_time_begin:
                beginSelected = true;
                timePopup.show(getString(R.string.time_start_choose), beginHour, beginMinute);
                break;
            // 结束时间
            case R.id.civ_time_end:
                beginSelected = false;
                timePopup.show(getString(R.string.time_end_choose), endHour, endMinute);
                break;
        }
    }

}
