/*
 * Quick-control dialog for floor heating: a horizontal picker of whole degrees from 10 to 30, a
 * power button, the current temperature, and shortcuts to timing and settings. onCreateDialog
 * builds the views, seeds the picker from the stored status, creates the command sender and
 * registers for status reports. onResume, and every report for this device, call updateStatus,
 * which redraws from DeviceStatusDao. The adjusting flag is shared between user actions and
 * redraws: while a command is in flight, updateStatus leaves the picker where the user put it. The
 * listener is removed in onDismiss and requests are stopped in onDestroy.
 */
package com.zenlavex.homemate.device.home.fastcontrol.floorheat;

import app.callback.DeviceStatusListener;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.DeviceStatusManager;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TemperatureUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.XinFengButton;
import com.zenlavex.homemate.view.custom.horizontalwheelview.HorizontalView;

import java.util.ArrayList;
import java.util.List;

public class FloorHeatFastControlFragment extends BaseFastControlFragment implements DeviceStatusListener, HorizontalView.OnItemSelectListener {

    private HorizontalView tempPicker;
    private TextView temperatureText;
    private List<String> tempList = new ArrayList<>();
    private ImageView timingIcon;
    private ImageView settingIcon;
    private XinFengButton powerButton;
    private DeviceControlCommands controlDevice;
    /**
     * Set when a temperature command, or a power command with a stored status, is sent; cleared
     * when any control result arrives. While it is true, incoming status does not move the picker.
     */
    private boolean adjusting;

    /**
     * Fills the shared list with "10" to "30", 21 entries, so a temperature's index is the
     * temperature minus 10; for example, 22 sits at index 12. The picker and onItemSelect both
     * index this same list object.
     */
    private List<String> buildTempList() {
        if (tempList != null) {
            tempList.clear();
            for (int i = 10; i <= 30; i++) {
                tempList.add(i + "");
            }
            return tempList;
        }
        return null;
    }

    private void refreshDisplay() {
        // Non-admin users lose the settings shortcut; nothing in this panel shows it again.
        if (!FamilyHelper.isCurrentUserAdmin()) {
            settingIcon.setVisibility(View.GONE);
        }
        updateStatus();
    }

    private void initViews(View rootView) {
        tempPicker = (HorizontalView) rootView.findViewById(R.id.pickViewTemp);
        powerButton = (XinFengButton) rootView.findViewById(R.id.btnOnOff);
        nameView = (TextView) rootView.findViewById(R.id.tv_device_name);
        iconView = (ImageView) rootView.findViewById(R.id.iv_device_icon);
        temperatureText = (TextView) rootView.findViewById(R.id.tv_temp);
        timingIcon = (ImageView) rootView.findViewById(R.id.iv_timing);
        settingIcon = (ImageView) rootView.findViewById(R.id.iv_setting);

        rootView.findViewById(R.id.ivMore).setVisibility(View.GONE);

        // Taps above and below the panel reach the last branch of onClick, which closes the
        // dialog.
        rootView.findViewById(R.id.view_top).setOnClickListener(this);
        rootView.findViewById(R.id.view_bottom).setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        timingIcon.setOnClickListener(this);
        powerButton.setOnClickListener(this);

        DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();
        DeviceStatus deviceStatus = deviceStatusDao.getStatusByDeviceId(deviceId);

        tempPicker.setDataLimit(2, 2, 5);
        tempPicker.setTextWidth(CommonUtil2.dpToPxRounded(ViHomeProApp.getStaticContext(), 60.0F));
        tempPicker.setVoice(true, 4);
        // The picker is seeded by string lookup: a stored target of 22 selects "22" at index 12,
        // while a target outside 10–30 gives index -1 from indexOf.
        tempPicker.setData(buildTempList(), tempList.indexOf(TemperatureUtil.getTargetTempFromStatus(deviceStatus) + ""));
        tempPicker.setOnItemSelectListener(this);
    }

    private void updateStatus() {
        // A missing device shows a toast and dismisses the dialog; the status redraw below depends
        // only on deviceId.
        if (device != null) {
            nameView.setText(device.getDeviceName());
        } else {
            ToastUtil.showToast(R.string.DATA_NOT_EXIST);
            dismissAllowingStateLoss();
        }
        if (!StringUtil2.isBlank(deviceId)) {
            DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusByDeviceId(deviceId);
            if (deviceStatus != null) {
                boolean isOn = false;
                // The device counts as on only when its mode bits equal 8. That decides the
                // picker's enabled state, the power button's selected state and the temperature
                // text colour.
                if (TemperatureUtil.getModeBits(deviceStatus) == 8) {
                    isOn = true;
                }
                temperatureText.setText(String.format(getString(R.string.floorheat_temp), TemperatureUtil.getCurrentTempFromStatus(deviceStatus) + ""));
                MyLogger.wulog().d("current tem=" + TemperatureUtil.getTargetTempFromStatus(deviceStatus));

                if (!adjusting)
                    tempPicker.setIndexSelect(TemperatureUtil.getTargetTempFromStatus(deviceStatus) - 10);

                tempPicker.setEnable(isOn);
                powerButton.setSelected(isOn);
                temperatureText.setTextColor(isOn ? ContextCompat.getColor(getActivity(), R.color.black) : ContextCompat.getColor(getActivity(), R.color.gray_white));
            } else {
                // With no stored status, the picker falls back to index 15, which is "25", and the
                // temperature reads as unknown.
                tempPicker.setIndexSelect(15);
                temperatureText.setText(getString(R.string.unknown));
            }
        }
    }

    public void initControl() {
        controlDevice = new DeviceControlCommands(getActivity()) {
            @Override
            public void onControlDeviceResult(ControlResult result) {
                // Any result, success or failure, ends the adjusting phase. On failure the view is
                // redrawn from stored status, so the picker drops the rejected value.
                adjusting = false;
                int errorCode = result.errorCode;
                if (errorCode != 0) {
                    ToastUtil.showErrorToast(errorCode);
                    updateStatus();
                }
            }
        };
    }

    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        // Reports for other devices are ignored; the passed status is not used, because
        // updateStatus reads the store again.
        if (device != null && device.getDeviceId().equals(deviceId)) {
            updateStatus();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int i = v.getId();
        if (i == R.id.btnOnOff) {
            SoundPlayer.getInstance().playSwitchSound(4);
            // The current mode picks the command: mode bits 8 send off, and anything else sends
            // on. Without a stored status it sends off and leaves adjusting unchanged.
            if (controlDevice != null && device != null) {
                DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatus(device);
                if (deviceStatus != null) {
                    adjusting = true;
                    if (TemperatureUtil.getModeBits(deviceStatus) == 8) {
                        controlDevice.off(device.getUid(), device.getDeviceId());
                    } else {
                        controlDevice.on(device.getUid(), device.getDeviceId());
                    }
                } else {
                    controlDevice.off(device.getUid(), device.getDeviceId());
                }

            }
        } else if (i == R.id.iv_timing) {
            intent = new Intent();
            intent.putExtra("device", device);
            intent.setClass(getActivity(), DeviceTimingListActivity.class);
            startActivity(intent);
            // Timing and settings both pass the device as the "device" extra, then close this
            // dialog.
            dismissAllowingStateLoss();
        } else if (i == R.id.iv_setting) {
            intent = new Intent();
            intent.putExtra("device", device);
            intent.setClass(getActivity(), BaseDeviceSettingActivity.class);
            startActivity(intent);
            dismissAllowingStateLoss();
        } else {
            // Dismisses first, then lets the base class handle the click.
            dismissAllowingStateLoss();
            super.onClick(v);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(), R.layout.activity_floor_heat_fast_control, null);
        initViews(rootView);
        initControl();
        DeviceStatusManager.getInstance(ViHomeProApp.getAppContext()).registerNewPropertyReport2(this);
        return createDialog(rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending requests of the command sender created in initControl.
        BaseRequest2.stopRequests(controlDevice);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Pairs with the registration in onCreateDialog, so a dismissed dialog gets no more
        // reports.
        DeviceStatusManager.getInstance(ViHomeProApp.getAppContext()).unregisterNewPropertyReport(this);
    }

    @Override
    public void onItemSelect(int index) {
        try {
            // Out-of-range indices are ignored. The label is parsed back to degrees, so index 12
            // sends 22; a NumberFormatException is an IllegalArgumentException and is only logged.
            if (index >= tempList.size() || index < 0)
                return;
            String tem = tempList.get(index);
            int tempIndex = Integer.parseInt(tem);
            MyLogger.wulog().d("set tem=" + tem);
            adjusting = true;
            controlDevice.setFloorHeatTemp(device.getUid(), device.getDeviceId(), tempIndex);
        } catch (IllegalArgumentException e) {
            MyLogger.kLog().e(e);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the admin check and redraws each time the fragment resumes.
        refreshDisplay();
    }
}
