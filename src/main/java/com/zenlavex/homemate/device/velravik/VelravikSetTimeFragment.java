/*
 * Shows a camera's current time and time zone and lets the user change either. When the view is
 * created, a TimeSettingPresenterImpl loads both values for the device and reports them back
 * through the TimeSettingResult callbacks. Those callbacks store the time in seconds in timestamp
 * and the first line of the zone text in alarmInfo. Picking a date in the CustomDatePicker sends
 * the new seconds value, together with alarmInfo, through the presenter. Tapping the zone row
 * opens VelravikSettingActivity on the time zone list with both values, and reloads from the
 * device when that screen returns RESULT_OK.
 */
package com.zenlavex.homemate.device.velravik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.camera.velravik.setting.TimeSettingModelImpl;
import com.zenlavex.homemate.camera.velravik.setting.TimeSettingPresenter;
import com.zenlavex.homemate.camera.velravik.setting.TimeSettingPresenterImpl;
import com.zenlavex.homemate.camera.velravik.setting.TimeSettingResult;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.DateTimeUtil;
import com.zenlavex.homemate.view.custom.datetimepicker.CustomDatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 大拿摄像头-设置-设置摄像头时间和时区
 */
public class VelravikSetTimeFragment extends VelravikBaseFragment implements TimeSettingResult {

    private RelativeLayout timeZoneLayout;
    private TextView timeZoneText;
    private TextView cameraTimeText; //摄像头当前时间
    private SimpleDateFormat dateFormat;
    private CustomDatePicker datePicker;
    /**
     * Camera time in seconds, not milliseconds; set by showTime and by the picker handler, and
     * passed on to the time zone list.
     */
    private long timestamp;
    private TimeSettingPresenter presenter;
    /**
     * First line of the zone text reported by the device; sent unchanged with every time change
     * and handed to the zone list screen.
     */
    private String alarmInfo;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_velravik_set_time, container, false);
    }

    private void initViews(View view) {
        timeZoneLayout = view.findViewById(R.id.rl_timezone);
        timeZoneText = view.findViewById(R.id.tv_time_zone);
        cameraTimeText = view.findViewById(R.id.tv_camera_now_time);
        // The picker's result strings are parsed back with this pattern, so they must match it for
        // a time to be sent.
        dateFormat = CommonUtil2.getDateFormat("yyyy-MM-dd HH:mm");
        presenter = new TimeSettingPresenterImpl(new TimeSettingModelImpl(), this);

        // The presenter already exists at this point, but nothing is loaded or wired when
        // velravikDevice is null; the host activity is closed instead.
        if (velravikDevice == null) {
            MyLogger.wlog().e("大拿设备对象缓存异常，关闭页面");
            getActivity().finish();
            return;
        }
        presenter.loadData(velravikDevice.getDeviceId());

        timeZoneLayout.setOnClickListener(this);
        cameraTimeText.setOnClickListener(this);
    }

    private void sendTime(long timestamp) {
        presenter.setTime(velravikDevice.getDeviceId(), timestamp, alarmInfo);
    }

    private void showTime(long time) {
        timestamp = time;
        String timeStr = DateTimeUtil.formatDateMinuteFromSeconds(time);
        cameraTimeText.setText(timeStr);
    }

    private void showTimeZone(String timeZone) {
        // Input that StringUtil2 treats as empty leaves the previous label and alarmInfo
        // unchanged.
        if (StringUtil2.isEmpty(timeZone)) {
            return;
        }
        // 只取第一行
        int index = timeZone.indexOf("\n");
        // For example "line1\nline2" becomes "line1"; text without a newline is kept whole.
        if (index != -1) {
            timeZone = timeZone.substring(0, index);
        }
        alarmInfo = timeZone;
        timeZoneText.setText(timeZone);
    }

    /**
     * Every error the presenter reports is logged and shown with the same set_fail toast.
     */
    @Override
    public void showError(String error) {
        MyLogger.wlog().e(error);
        ToastUtil.showToast(R.string.set_fail);
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void showLoading() {
        showLoading2();
    }


    @Override
    public void onGetTime(long time) {
        showTime(time);
    }

    @Override
    public void onGetTimeZone(String timezoneStr) {
        showTimeZone(timezoneStr);
    }

    /**
     * Nothing to refresh here, because the picker handler already put the chosen time on the label
     * and in timestamp before sending it.
     */
    @Override
    public void onSetTimeSucc() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 24 is the request code used when opening the zone list in onClick; on success the time
        // and zone are reloaded from the device rather than read from the result intent.
        if (resultCode == Activity.RESULT_OK &&
                requestCode == 24) {
            presenter.loadData(velravikDevice.getDeviceId());
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent;
        switch (view.getId()) {
            case R.id.rl_timezone:
                intent = new Intent(getActivity(), VelravikSettingActivity.class);
                // VelravikSettingActivity chooses the fragment from this simple class name and
                // copies the two values below into the zone list's arguments.
                intent.putExtra("fragment_name", VelravikTimeZoneListFragment.class.getSimpleName());
                intent.putExtra("device", device);
                intent.putExtra("velravik_alarminfo_key", alarmInfo);
                intent.putExtra("velravik_time_key", timestamp);
                startActivityForResult(intent, 24);
                break;

            case R.id.tv_camera_now_time:
                // The picker is built once and reused for later taps.
                if (datePicker == null) {
                    datePicker = new CustomDatePicker(getActivity(), new CustomDatePicker.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            MyLogger.wlog().i("修改摄像头时间，time = " + time);
                            cameraTimeText.setText(time);
                            try {
                                // Parsed milliseconds are divided by 1000, so 1700000040000
                                // becomes 1700000040; this local shadows the field, hence the
                                // qualified assignment below.
                                long timestamp = dateFormat.parse(time).getTime() / 1000;
                                VelravikSetTimeFragment.this.timestamp = timestamp;
                                MyLogger.wlog().i("选择时间的时间戳 = " + timestamp);
                                sendTime(timestamp);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // 允许显示具体时间
                    datePicker.showSpecificTime(true);
                    // 不允许循环滚动
                    datePicker.setIsLoop(false);
                }
                // 显示时间选择器
                String timeStr = DateTimeUtil.formatDateMinuteFromSeconds(timestamp);
                // Opens the picker at the last known camera time, formatted from seconds.
                datePicker.show(timeStr);
                break;

            default:
                break;
        }
    }
}
