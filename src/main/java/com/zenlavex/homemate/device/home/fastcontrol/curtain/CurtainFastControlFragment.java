/*
 * Base dialog for quick curtain control: it reads the device from its arguments, loads the stored
 * status and passes a position and angle to updateView, which subclasses fill in. initControl
 * should follow onCreateDialog, because updateFromStatus reads the curtainDevice and
 * curtainDeviceId fields that onCreateDialog sets. Payload reports do not redraw at once; they go
 * through scheduleRefresh, which merges a burst of reports into one MSG_REFRESH on the handler.
 * onDestroy unregisters the listener, stops control and drops pending messages.
 */
package com.zenlavex.homemate.device.home.fastcontrol.curtain;

import app.callback.PayloadListener;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;
import com.zenlavex.homemate.model.DeviceStatusManager;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.util.SystemInfo;
import com.zenlavex.homemate.util.ToastUtil;

import java.io.Serializable;

public class CurtainFastControlFragment extends BaseFastControlFragment implements PayloadListener {

    protected String curtainDeviceId;
    protected String uid;
    protected int deviceType;
    protected int position;
    private int angle;
    protected String deviceName;
    public DeviceStatus deviceStatus;
    protected DeviceStatusDao statusDao;
    protected DeviceControlCommands controlDevice;
    public static final int MSG_REFRESH = 1;
    protected Device curtainDevice;
    /**
     * Every MSG_REFRESH redraws from stored status with the test flag false.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH:
                    updateFromStatus(false);
                    break;
            }
        }
    };

    /**
     * statusDao must be assigned before updateFromStatus, which reads through it; startControl is
     * passed on as updateView's test argument.
     */
    public void initControl(boolean startControl) {
        statusDao = DeviceStatusDao.getInstance();
        updateFromStatus(startControl);
        controlDevice = new DeviceControlCommands(getActivity()) {
            @Override
            public void onControlDeviceResult(ControlResult result) {
                // Codes 30 and 26 are handled as a deleted device: the app returns to MainActivity
                // and the dialog closes. 0 is silent, and any other code shows an error toast.
                if (isCurrentDevice(result.uid, result.deviceId, result.errorCode)) {
                    int errorCode = result.errorCode;
                    switch (errorCode) {
                        case 30:
                        case 26:
                            MyLogger.kLog().e(device + " is deleted,go to mainactivity");
                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            startActivity(intent);
                            dismissAllowingStateLoss();
                            break;
                        case 0:
                            break;
                        default:
                            ToastUtil.showErrorToast(errorCode);
                            break;
                    }
                }
            }
        };

    }

    /**
     * Returns true here, so every result is handled; subclasses can override it to filter by uid
     * and deviceId.
     */
    protected boolean isCurrentDevice(String uid, String deviceId, int errorCode) {
        return true;
    }

    /**
     * 重新初始化控制。
     */
    public void reloadControl() {
        initControl(true);
    }

    /**
     * While one MSG_REFRESH is pending, further calls add nothing, so several reports within 500
     * ms cause a single redraw.
     */
    public void scheduleRefresh() {
        if (!handler.hasMessages(MSG_REFRESH)) {
            handler.sendEmptyMessageDelayed(MSG_REFRESH, 500);
        }
    }

    /**
     * Only moves a pending refresh forward to run now; with none pending it does nothing.
     */
    public void refreshNow() {
        if (handler.hasMessages(MSG_REFRESH)) {
            handler.removeMessages(MSG_REFRESH);
            handler.sendEmptyMessageDelayed(MSG_REFRESH, 0);
        }
    }

    /**
     * Empty hook; subclasses draw the curtain from position and angle.
     */
    public void updateView(int position, int angle, boolean test) {

    }

    private void updateFromStatus(boolean test) {
        // Hub or H5 devices get a fixed position of 50 and keep the previous angle, without
        // reading stored status.
        if (ProductManager.isHubOrH5(curtainDevice)) {
            position = 50;
        } else {
            deviceStatus = statusDao.getStatusByDeviceId(curtainDeviceId);
            if (deviceStatus != null) {
                position = deviceStatus.getValue1();
                angle = deviceStatus.getValue2();
                // Maps value2 from 0–100 onto 90–270 degrees. For example, value2 = 50 gives 50 *
                // 180 / 100 = 90, plus 90 = 180. With no stored status, position and angle keep
                // their previous values.
                angle = (int) (deviceStatus.getValue2() * 180 / 100D) + 90;
            }
        }

        updateView(position, angle, test);
    }

    @Override
    public void onPayloadReport(String uid, String deviceId, int cmd, int type, int value1, int value2, int time, int value3, int power, int electricity, PayloadData payloadData) {
        scheduleRefresh();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MyLogger.sLog().d("000000:" + SystemInfo.formatTimeMillis(System.currentTimeMillis()));
        DeviceStatusManager.getInstance(getActivity()).registerPropertyReport2(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Only a Device is accepted; otherwise the device fields stay null and deviceType
            // stays 0.
            Serializable object = bundle.getSerializable("device");
            if (object != null && object instanceof Device) {
                curtainDevice = (Device) object;
                curtainDeviceId = curtainDevice.getDeviceId();
                uid = curtainDevice.getUid();
                deviceName = curtainDevice.getDeviceName();
                deviceType = curtainDevice.getDeviceType();
            }
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DeviceStatusManager.getInstance(getActivity()).unregisterPropertyReport(this);
        if (controlDevice != null) {
            controlDevice.stopControl();
        }
        if (handler != null) {
            // Clearing the queue keeps a queued refresh from calling updateView after the fragment
            // is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

}
