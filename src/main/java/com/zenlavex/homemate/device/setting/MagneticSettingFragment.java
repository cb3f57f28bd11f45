/*
 * Shows the position label and the alarm delay of a door/window-style sensor, and offers to clear
 * its alarm records. Only the device id is kept from the arguments; onResume reloads the device
 * from DeviceDao2 each time and refills both labels from it. Taps open the position and delay
 * pages for a result. onActivityResult only refreshes the device field, so the labels change on
 * the following resume.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.device.manage.edit.DeviceAlarmDelayTimeSetActivity;
import com.zenlavex.homemate.device.manage.edit.SensorDevicePositionActivity;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

/**
 * Magnetic sensor device settings
 */
public class MagneticSettingFragment extends BaseFragment{

    /**
     * Lookup key for DeviceDao2; every resume and tap reads the device again by this id.
     */
    private String deviceId;

    private CustomItemView positionView;
    private CustomItemView clearMessageView;
    private CustomItemView alarmDelayView;

    private boolean firstEdit;//是否第一次编辑设备
    /**
     * Last delay parsed on resume, passed to the delay page as its starting value.
     */
    private int alarmDelayTime;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Device device = (Device) getArguments().getSerializable("device");
        firstEdit = getArguments().getBoolean("first_edit_device", false);
        // When the argument has no device, deviceId keeps its current value, which is null on a
        // fresh fragment.
        deviceId = (device != null) ? device.getDeviceId() : deviceId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_magnetic_setting, container, false);
        positionView = (CustomItemView) view.findViewById(R.id.position);
        clearMessageView = (CustomItemView) view.findViewById(R.id.clearMessag);
        alarmDelayView = (CustomItemView) view.findViewById(R.id.alarmDelay);

        clearMessageView.setOnClickListener(this);
        positionView.setOnClickListener(this);
        alarmDelayView.setOnClickListener(this);

        // The clear-records row is hidden when the first_edit_device argument is true.
        clearMessageView.setVisibility(firstEdit ? View.GONE : View.VISIBLE);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the device field, which the clear-records dialog and onActivityResult read later.
        device = DeviceDao2.getInstance().findByDeviceId(deviceId);
        if (device != null) {
            int deviceType = device.getDeviceType();

            // For type 93 the position code is taken from subDeviceType; for other types the
            // device type itself is the code. Both use the same table (46 door, 47 window, 48
            // drawer, 49 other), and any other code leaves the text as it was.
            if (deviceType == 93) {
                switch (device.getSubDeviceType()) {
                    case 46:
                        positionView.setRightText(getResources().getString(R.string.device_position_door));
                        break;
                    case 47:
                        positionView.setRightText(getResources().getString(R.string.device_position_window));
                        break;
                    case 48:
                        positionView.setRightText(getResources().getString(R.string.device_position_drawer));
                        break;
                    case 49:
                        positionView.setRightText(getResources().getString(R.string.device_position_other));
                        break;
                }
            } else {
                switch (deviceType) {
                    case 46:
                        positionView.setRightText(getResources().getString(R.string.device_position_door));
                        break;
                    case 47:
                        positionView.setRightText(getResources().getString(R.string.device_position_window));
                        break;
                    case 48:
                        positionView.setRightText(getResources().getString(R.string.device_position_drawer));
                        break;
                    case 49:
                        positionView.setRightText(getResources().getString(R.string.device_position_other));
                        break;
                }
            }

            // Called only when the device was found, so the delay text is not reset when the
            // lookup fails.
            updateAlarmDelayText(device);
        }
    }


    private void updateAlarmDelayText(Device device) {
        DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(),
                "alarm_delay_time");
        if (deviceSetting != null) {
            // Parsed without a numeric check, so the stored value must be an integer string; 180
            // would show 3 through the alarm_delay_time format, and 45 would show 45 through
            // bind_select_delay_time.
            alarmDelayTime = Integer.valueOf(deviceSetting.getParamValue());
            if (alarmDelayTime == 0) {
                alarmDelayView.setRightText(getString(R.string.no_choice));
            } else if (alarmDelayTime % 60 == 0) {
                int time = alarmDelayTime / 60;
                alarmDelayView.setRightText(String.format(getString(R.string.alarm_delay_time), time));
            } else {
                alarmDelayView.setRightText(String.format(getString(R.string.bind_select_delay_time), alarmDelayTime));
            }
        } else {
            alarmDelayView.setRightText(getString(R.string.no_choice));
        }
    }

    /**
     * 清除报警记录
     */
    private void showClearRecordsDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(getActivity());
        dialog.showTwoBtnCustomDialog(getString(R.string.remoce_all_record_tip),
                getString(R.string.message_clear), null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // The success toast and the dismiss happen before clearRecords runs, so
                        // the toast does not wait for the clearing to finish.
                        ToastUtil.showToast(R.string.tips_clear_lock_record_success);
                        dialog.dismiss();

                        // Uses the device field as last loaded in onResume.
                        DeviceIconUtil.clearRecords(familyId, device);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 0 and 1 are treated the same; only the device field is reloaded here.
        if (device != null) {
            device = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearMessag:
                showClearRecordsDialog();
                break;
            case R.id.position:
                // This local shadows the device field and is reused by the alarmDelay case;
                // neither case updates the field.
                Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
                if (isAdded() && device != null) {
                    Intent intent = new Intent(getActivity(), SensorDevicePositionActivity.class);
                    intent.putExtra("device", device);
                    // Request code 0 is the position page; code 1 below is the delay page.
                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.alarmDelay://报警延时
                if (isAdded()) {
                    device = DeviceDao2.getInstance().findByDeviceId(deviceId);
                    if (device != null) {
                        Intent intent = new Intent(getActivity(), DeviceAlarmDelayTimeSetActivity.class);
                        intent.putExtra("device", device);
                        intent.putExtra("delayTime", alarmDelayTime);
                        startActivityForResult(intent, 1);
                    }
                }
                break;
        }
    }


}
