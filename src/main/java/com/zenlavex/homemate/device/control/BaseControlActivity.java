package com.zenlavex.homemate.device.control;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.zenlavex.homemate.api.listener.OnNewPropertyReportListener;
import com.zenlavex.homemate.api.listener.OnPropertyReportListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.PropertyReport;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.ToastUtil;

/**
 * Base of the device control screens. The device comes in the intent extra "device"; its uid,
 * id, name and type are kept in fields. While the screen lives it listens to the property reports
 * and hands those of its own device to {@link #onDeviceStatusChanged(String, int, int, int, int, int, int, PayloadData)}
 * and, with the stored status, to {@link #onDeviceStatusChanged(DeviceStatus)}.
 */
public class BaseControlActivity extends BaseActivity implements OnPropertyReportListener,
        OnNewPropertyReportListener {
    /** Message that reloads the stored status of the device and shows it (sent delayed by the screens). */
    protected static final int WHAT_REFRESH_STATUS = 10;

    protected Device device;
    protected String uid;
    public String deviceId;
    protected String deviceName;
    protected int deviceType;
    /** true: the device is read again from the database on every resume (a rename shows at once). */
    protected boolean loadLocalDevice = true;
    /** true: the screen closes when its device is no longer in the database (deleted elsewhere). */
    protected boolean isShouldFinish;
    /** true: the screen checks that its device is online before it controls it; screens of devices that report no online state turn it off. */
    protected boolean enableCheckModelOnline = true;

    /** Sends this screen's control commands; its results come to {@link #onControlFinished}. */
    protected DeviceControlCommands controlApi;

    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_REFRESH_STATUS && !isFinishingOrDestroyed() && deviceId != null) {
                onDeviceStatusChanged(DeviceStatusDao.getInstance().getStatusByDeviceId(deviceId));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDevice(getIntent());
        controlApi = new DeviceControlCommands(mAppContext) {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult result) {
                if (!isFinishingOrDestroyed()) {
                    onControlFinished(result);
                }
            }
        };
        PropertyReport report = PropertyReport.getInstance(mAppContext);
        report.registerPropertyReport(this);
        report.registerNewPropertyReport(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initDevice(intent);
    }

    private void initDevice(Intent intent) {
        Device newDevice = intent == null ? null : (Device) intent.getSerializableExtra("device");
        if (newDevice != null) {
            setDevice(newDevice);
        }
    }

    protected void setDevice(Device newDevice) {
        device = newDevice;
        uid = newDevice.getUid();
        deviceId = newDevice.getDeviceId();
        deviceName = newDevice.getDeviceName();
        deviceType = newDevice.getDeviceType();
    }

    public Device getDevice() {
        return device;
    }

    /**
     * Drops the command still waiting for its result, so a new one starts clean (its late result
     * no longer reaches {@link #onControlFinished}).
     */
    public void resetControlState() {
        controlApi.stopControl();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loadLocalDevice && deviceId != null) {
            Device localDevice = DeviceDao.getInstance().getDevice(deviceId);
            if (localDevice != null) {
                setDevice(localDevice);
            }
        }
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        if (isShouldFinish && deviceId != null && isLoadedTables(event, "device")
                && DeviceDao.getInstance().getDevice(deviceId) == null) {
            MyLogger.kLog().w("device " + deviceId + " was deleted, close " + getClass().getSimpleName());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        controlApi.stopControl();
        PropertyReport report = PropertyReport.getInstance(mAppContext);
        report.unregisterPropertyReport(this);
        report.unregisterNewPropertyReport(this);
        super.onDestroy();
    }

    /** The title bar's right button opens the device's settings. */
    @Override
    public void onBarRightClick(View v) {
        openDeviceSetting();
    }

    protected void openDeviceSetting() {
        if (device != null) {
            startActivity(ActivityTool.getDeviceDetailIntent(this, device));
        }
    }

    @Override
    public final void onPropertyReport(String uid, String deviceId, int deviceType, int appDeviceId, int statusType,
                                       int value1, int value2, int value3, int value4, int alarmType, PayloadData payloadData) {
        if (isFinishingOrDestroyed() || this.deviceId == null || !this.deviceId.equals(deviceId)) {
            return;
        }
        onDeviceStatusChanged(deviceId, statusType, value1, value2, value3, value4, alarmType, payloadData);
    }

    @Override
    public final void onNewPropertyReport(Device reportDevice, DeviceStatus deviceStatus, PayloadData payloadData) {
        if (isFinishingOrDestroyed() || deviceStatus == null || deviceId == null
                || !deviceId.equals(deviceStatus.getDeviceId())) {
            return;
        }
        onDeviceStatusChanged(deviceStatus);
    }

    /**
     * A property report of this screen's device, with its raw values.
     */
    public void onDeviceStatusChanged(String deviceId, int statusType, int value1, int value2, int value3,
                                      int value4, int alarmType, PayloadData payloadData) {
    }

    /**
     * The new status of this screen's device (after a report, or reloaded by {@link #WHAT_REFRESH_STATUS}).
     */
    protected void onDeviceStatusChanged(DeviceStatus deviceStatus) {
    }

    /**
     * Result of a command sent with {@link #controlApi}. A failure that
     * {@link #onDeviceControlResult(String, String, int)} leaves unhandled is shown as a toast.
     */
    protected void onControlFinished(BaseControlDevice.ControlResult result) {
        String command = result.action == null ? null : result.action.getCommand();
        if (!onDeviceControlResult(result.uid, command, result.errorCode) && result.errorCode != 0) {
            ToastUtil.showErrorToast(result.errorCode);
        }
    }

    /**
     * @return true when the screen handled the result itself (no error toast)
     */
    protected boolean onDeviceControlResult(String uid, String command, int errorCode) {
        return false;
    }
}
