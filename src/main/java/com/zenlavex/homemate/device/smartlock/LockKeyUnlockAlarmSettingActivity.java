/*
 * Lets the user turn the key-unlock alarm of a WiFi lock on or off, saving it by one of two routes
 * chosen by model. For Sub400 devices the state is read from stored property statuses and the
 * change is sent as an object-model switch command. For other models the state comes from the
 * key_alarm device setting and the change goes over the device's hotspot, opening
 * LockConnectActivity first if the phone is not connected to it. A successful hotspot save updates
 * the local setting and lock configuration, then closes the screen.
 */
package com.zenlavex.homemate.device.smartlock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.BaseApResult;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.data.om.PropertyRegistry;
import com.zenlavex.homemate.device.smartlock.ble.BaseBleConnectActivity;
import com.zenlavex.homemate.device.smartlock.util.LockConfigRecorder;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.lock.apcommand.LockSettingRequest;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.WifiUtils;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;

import java.util.List;

/**
 * wifi锁按键开门报警设置界面
 */
public class LockKeyUnlockAlarmSettingActivity extends BaseBleConnectActivity {

    /**
     * Request code for LockConnectActivity; a RESULT_OK reply to it triggers the save.
     */
    private final static int REQUEST_CODE_CONNECT = 101;

    // 标题栏
    private NavigationBar titleBar;
    private SwitchButton alarmSwitch;
    /**
     * Set once in onCreate; it decides both how the state is loaded and which save route
     * onBarRightClick takes.
     */
    private boolean isSub400 = false;

    // 通过设备热点下发按键报警设置
    private LockSettingRequest keyAlarmRequest;
    // 最近一次下发的按键报警设置值
    private int keyAlarmEnable;


    /**
     * Created only for Sub400 devices, and onBarRightClick uses it only on that branch.
     */
    private DeviceControlCommands mDeviceControl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_key_unlock_alarm_setting);
        titleBar = findViewById(R.id.nbTitle);
        alarmSwitch = findViewById(R.id.imageLockCheck);

        // device comes from the base activity and is dereferenced right away, so it must be set
        // before this runs.
        isSub400 = ProductManager.getInstance().isSub400(device);
        //获取config表中数据
        DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), "key_alarm");
        if (isSub400) {
            List<DevicePropertyStatus> propertyStatuses = DevicePropertyStatusDao.getInstance().listByDeviceId(device.getDeviceId());
            // The switch shows the HANDLE_SWITCH property state from the stored list.
            boolean alarmOn = PropertyRegistry.isSwitchOnFromList(PropertyRegistry.HANDLE_SWITCH, propertyStatuses);
            mDeviceControl = new DeviceControlCommands() {
                @Override
                public void onControlDeviceResult(BaseControlDevice.ControlResult result) {
                    MyLogger.ylog().i("onControlDeviceResult: ");
                    dismissDialog();
                    int errorCode = result.errorCode;
                    if (errorCode == 0) {
                        // On success the caller receives RESULT_OK before the screen closes; on
                        // failure the screen stays open with an error toast.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.showErrorToast(errorCode);
                    }
                }
            };
            alarmSwitch.setIsOn(alarmOn);
        } else {
            // No stored setting counts as on; otherwise only the value 1 is on, so "0" shows off,
            // and a value that is not an integer makes parseInt throw.
            boolean alarmOn = (deviceSetting == null || Integer.parseInt(deviceSetting.getParamValue()) == 1);
            alarmSwitch.setIsOn(alarmOn);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 停止未完成的设置请求
        if (keyAlarmRequest != null) {
            keyAlarmRequest.stopAllRequests();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed connection does nothing, and the switch change stays unsaved.
        if (requestCode == REQUEST_CODE_CONNECT && resultCode == RESULT_OK) {
            // 连接成功后设置
            saveKeyAlarmSetting();
        }
    }

    @Override
    public void onBarRightClick(View v) {
        super.onBarRightClick(v);

        // Drops taps that follow the previous one too quickly, so one save is not sent twice.
        if (ClickUtil.isFastClick()) {
            MyLogger.kLog().d("点击太快，不重复处理点击事件");
            return;
        }
        if (isSub400) {
            showDialog();
            // Sends the switch's current state; the reply arrives in onControlDeviceResult set up
            // in onCreate.
            mDeviceControl.objectModelSwitch(device.getUid(), device.getDeviceId(), PropertyRegistry.HANDLE_SWITCH, alarmSwitch.isOn());
        } else {
            // 如果没有连接设备热点直接连接
            if (!WifiUtils.isDeviceWifiReady(this, device)) {
                MyLogger.kLog().w("没有连接设备热点");
                ActivityNavigator.startDeviceActivityForResult(this, LockConnectActivity.class, device, REQUEST_CODE_CONNECT);
            } else {
                saveKeyAlarmSetting();
            }
        }
    }

    /**
     * 保存按键开门报警设置
     */
    private void saveKeyAlarmSetting() {
        titleBar.showLoadProgressBar();
        final int enable = alarmSwitch.isOn() ? 1 : 0;
        // Kept in a field because the request and its callback are created once and reused; the
        // callback reads this field, so it records the value of the latest send and not that of
        // the first.
        keyAlarmEnable = enable;
        // Lazy creation keeps a single request object, which is also the one onDestroy stops.
        if (keyAlarmRequest == null) {
            keyAlarmRequest = new LockSettingRequest(getApplicationContext()) {
                @Override
                public void onResultReceived(BaseApResult result) {
                    super.onResultReceived(result);
                    titleBar.cancelLoadProgressBar();
                    if (result.isSuccess()) {
                        // 更新本地数据库
                        final DeviceSetting deviceSetting = new DeviceSetting();
                        deviceSetting.setUid(device.getUid());
                        deviceSetting.setDeviceId(device.getDeviceId());
                        deviceSetting.setParamId("key_alarm");
                        deviceSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
                        // Stored as the string "0" or "1", the form onCreate parses back.
                        deviceSetting.setParamValue(keyAlarmEnable == 0 ? 0 + "" : 1 + "");
                        DeviceSettingDao.getInstance().save(deviceSetting);
                        //更新锁的配置信息
                        LockConfigRecorder.recordLockConfig(deviceSetting);
                        // The screen closes only after the local copy is saved; on failure it
                        // stays open and shows the error toast.
                        finish();
                    } else {
                        ToastUtil.showErrorToast(result.status);
                    }
                }
            };
        }
        // Sends enable, 1 or 0, under the name "key alarm" to the device with this uid.
        keyAlarmRequest.sendSetting(device.getUid(), "key alarm", enable);
    }


}
