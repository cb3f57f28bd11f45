/*
 * Turns the lock's unclosed-door alarm on or off. For devices accepted by ProductManager.isSub400,
 * the state comes from stored property statuses and is sent as an object-model switch command
 * whose success closes the screen. Other devices read a stored "unclosed_alarm" DeviceSetting and
 * send a LockSettingRequest. If the phone is not ready on the device's Wi-Fi, LockConnectActivity
 * is started first and the save resumes in onActivityResult; a successful setting send stores the
 * new value locally before finishing.
 */
package com.zenlavex.homemate.device.smartlock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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

public class LockUnclosedAlarmSettingActivity extends BaseBleConnectActivity {
    /**
     * Request code for LockConnectActivity; only a RESULT_OK return with this code triggers the
     * save.
     */
    private static final int REQUEST_CODE_CONNECT = 101;
    private NavigationBar titleBar;
    private SwitchButton alarmSwitch;
    private LockSettingRequest unclosedAlarmRequest;
    /**
     * Set once in onCreate; it picks which of the two send paths onBarRightClick takes.
     */
    private boolean isObjectModelSupported = false;
    // 最近一次发送给门锁的开关值，请求成功后据此保存
    private int unclosedAlarmValue;

    /**
     * Created only on the object-model path, which is also the only path that uses it.
     */
    private DeviceControlCommands controlListener ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_unclosed_alarm_setting);
        titleBar = (NavigationBar) findViewById(R.id.nbTitle);
        alarmSwitch = (SwitchButton) findViewById(R.id.imageLockCheck);
        isObjectModelSupported = ProductManager.getInstance().isSub400(device);
        // The setting is read for both paths, but only the non-object-model branch uses it.
        DeviceSetting setting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), "unclosed_alarm");

        boolean isAlarmOn;
        if (isObjectModelSupported) {
            List<DevicePropertyStatus> statuses = DevicePropertyStatusDao.getInstance().listByDeviceId(device.getDeviceId());
            isAlarmOn = PropertyRegistry.isSwitchOnFromList(PropertyRegistry.NOCLOSE_ALARM_SWITCH, statuses);
            controlListener = new DeviceControlCommands() {
                @Override
                public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                    MyLogger.ylog().i("onControlDeviceResult: ");
                    dismissDialog();
                    // Error code 0 returns RESULT_OK to the caller and closes; any other code
                    // shows a toast and keeps the screen open for another try.
                    if (controlResult.errorCode == 0) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.showErrorToast(controlResult.errorCode);
                    }
                }
            };

        }else{
            // No stored setting counts as on. Otherwise the value must parse as an integer and
            // only 1 counts as on; a non-numeric value throws NumberFormatException.
            isAlarmOn = setting == null || Integer.parseInt(setting.getParamValue()) == 1;
        }
        alarmSwitch.setIsOn(isAlarmOn);

        TextView tvLockAlarmMins = (TextView) findViewById(R.id.tv_lock_unclosed_tip);
        // The tip string is formatted with 1 as its argument.
        String alarmMinsString = String.format(getString(R.string.lock_s2_unclosed_alarm_tip), 1);
        tvLockAlarmMins.setText(alarmMinsString);
    }

    private void saveUnclosedAlarm() {
        titleBar.showLoadProgressBar();
        // The switch state maps to 1 or 0 and is also kept in the field, because the callback is
        // built on the first call and reused; reading the field gives it the latest sent value
        // instead of the first.
        final int value = alarmSwitch.isOn() ? 1 : 0;
        unclosedAlarmValue = value;
        if (unclosedAlarmRequest == null) {
            unclosedAlarmRequest = new LockSettingRequest(getApplicationContext()) {
                @Override
                public void onResultReceived(BaseApResult result) {
                    super.onResultReceived(result);
                    titleBar.cancelLoadProgressBar();
                    // Only a successful result writes the setting, as an INT parameter of "1" or
                    // "0", and records it through LockConfigRecorder before closing; a failure
                    // leaves the stored value unchanged.
                    if (result.isSuccess()) {
                        DeviceSetting setting = new DeviceSetting();
                        setting.setUid(device.getUid());
                        setting.setDeviceId(device.getDeviceId());
                        setting.setParamId("unclosed_alarm");
                        setting.setParamType(DeviceSetting.ParmType.INT.ordinal());
                        setting.setParamValue(unclosedAlarmValue != 0 ? "1" : "0");
                        DeviceSettingDao.getInstance().save(setting);
                        LockConfigRecorder.recordLockConfig(setting);
                        finish();
                    } else {
                        ToastUtil.showErrorToast(result.status);
                    }
                }
            };
        }
        // Sent with the device uid under the key "not closed".
        unclosedAlarmRequest.sendSetting(device.getUid(), "not closed", value);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from LockConnectActivity with RESULT_OK continues the save; any other result
        // does nothing.
        if (requestCode == REQUEST_CODE_CONNECT && resultCode == RESULT_OK) {
            saveUnclosedAlarm();
        }

    }

    @Override
    public void onBarRightClick(View v) {
        super.onBarRightClick(v);
        // Rapid repeat taps are dropped before any request is made.
        if(ClickUtil.isFastClick()){
            MyLogger.kLog().d("点击太快，不重复处理点击事件");
            return;
        }
        // Object-model devices skip the Wi-Fi check and send through controlListener; its result
        // callback dismisses the dialog.
        if(isObjectModelSupported){
            showDialog();
            controlListener.objectModelSwitch(device.getUid(),device.getDeviceId(),PropertyRegistry.NOCLOSE_ALARM_SWITCH,alarmSwitch.isOn());
            return;
        }
         // Without a ready device Wi-Fi connection the connect screen opens, and the save waits
         // for its result.
         if (!WifiUtils.isDeviceWifiReady(this, device)) {
             //连接设备热点
             MyLogger.kLog().w("没有连接设备热点");
             ActivityNavigator.startDeviceActivityForResult(this, LockConnectActivity.class, device, REQUEST_CODE_CONNECT);

             return;
         }
        saveUnclosedAlarm();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the setting request's work only if a save created it.
        if (unclosedAlarmRequest != null) {
            unclosedAlarmRequest.stopAllRequests();
        }
    }
}
