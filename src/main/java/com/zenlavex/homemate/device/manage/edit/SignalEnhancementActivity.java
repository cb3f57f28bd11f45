/*
 * Shows and saves the boolean signal_enhancement setting for one device. onResume reads the stored
 * setting into both the switch and enhanceEnabled, for some products taking it from a sibling
 * device on the same extended address. The switch listener then keeps enhanceEnabled in step with
 * the user. The navigation bar's right button saves the setting. When several devices share the
 * uid, extended address and type, a confirm dialog names the others first. saveSetting sends one
 * parameter entry per matching device in a single request, and on success stores the setting
 * locally for the current device and closes.
 */
package com.zenlavex.homemate.device.manage.edit;

import app.callback.ResultListener;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.DeviceCommandSender;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.sharedPreferences.AppPreferences;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignalEnhancementActivity extends BaseActivity {
    private Device device;
    private NavigationBar navigationBar;
    private CustomItemView signalItemView;
    /**
     * Changes through the switch listener and when the stored setting is shown.
     */
    private boolean enhanceEnabled = false; // 信号是否增强

    private DeviceCommandSender signalModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signal_enhancement);

        device = (Device) getIntent().getSerializableExtra("device");

        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);

        signalItemView = (CustomItemView) findViewById(R.id.civ_signal_enhancement);
        // This initial position comes from AppPreferences. onResume runs after onCreate and
        // replaces it with the stored device setting.
        signalItemView.setRightCheck(AppPreferences.isVoiceSetting());
        signalItemView.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View rootView, boolean isOn) {
                MyLogger.hlog().v("设置信号增强：" + isOn);
                enhanceEnabled = isOn;
            }
        });
    }

    @Override
    public void onBarRightClick(View v) {
        super.onBarRightClick(v);

        // When the dialog is shown, saving waits for its confirm button. Its other button has no
        // handler, so nothing is saved from it.
        boolean isShow = showOtherDeviceDialogIfNeeded(enhanceEnabled);
        if (!isShow) {
            saveSetting(enhanceEnabled);
        }
    }

    /**
     * Does nothing when no device was passed in the intent. Any earlier request is stopped before
     * the next one is sent.
     */
    private void saveSetting(final boolean isChecked) {
        if (device != null) {
            navigationBar.showLoadProgressBar();
            BaseRequest2.stopRequests(signalModel);
            if (signalModel == null) {
                signalModel = new DeviceCommandSender(mAppContext);
                signalModel.setEventDataListener(new ResultListener() {
                    @Override
                    public void onResultReturn(BaseEvent event) {
                        navigationBar.cancelLoadProgressBar(true);
                        BaseRequest2.stopRequests(signalModel);
                        if (event.isSuccess()) {
                            // Although the request covers every matching device, only the current
                            // device's setting is written to the local store.
                            DeviceSetting setting = new DeviceSetting();
                            setting.setUid(device.getUid());
                            setting.setUserName(userName);
                            setting.setDeviceId(device.getDeviceId());
                            setting.setParamId("signal_enhancement");
                            setting.setParamType(DeviceSetting.ParmType.BOOL.ordinal());
                            setting.setParamValue(String.valueOf(isChecked));
                            setting.setOnlyToServer(false);
                            DeviceSettingDao.getInstance().updateSetting(setting);

                            SignalEnhancementActivity.this.finish();
                        } else {
                            ToastUtil.showErrorToast(event.getResult());
                        }
                    }
                });
            }
            // The query uses this device's own uid, extended address and type, so the request
            // carries one entry for each device that matches all three.
            List<Device> devices = DeviceDao2.getInstance().queryByUidExtAddrTypes(device.getUid(),
                    device.getExtAddr(), device.getDeviceType());
            JSONArray paramsArray = new JSONArray();
            for (Device other : devices) {
                try {
                    JSONObject param = new JSONObject();
                    param.put("uid", other.getUid());
                    param.put("deviceId", other.getDeviceId());
                    param.put("paramId", "signal_enhancement");
                    param.put("paramType", DeviceSetting.ParmType.BOOL.ordinal());
                    param.put("paramValue", String.valueOf(isChecked));
                    paramsArray.put(param);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            signalModel.sendRequest(device.getUid(), userName, device.getDeviceId(), "", 0, "", false,
                    paramsArray, true);
        }
    }

    private boolean showOtherDeviceDialogIfNeeded(boolean isChecked) {
        // Type-501-linked devices always save directly, with no dialog.
        if (ProductManager.isType501Linked(device)) {
            return false;
        }
        String uid = device.getUid();
        String extAddr = device.getExtAddr();
        int deviceType = device.getDeviceType();
        List<Device> devices = DeviceDao2.getInstance().queryByUidExtAddrTypes(uid, extAddr, deviceType);

        MyLogger.ylog().i("showModifyOtherDeviceDialog: " + uid + ", " + extAddr + ", " + deviceType);
        // The dialog appears only when more than one device matches; a single match saves
        // directly.
        if (CollectionUtil.isNotEmptyCollection(devices) && devices.size() > 1) {
            showOtherDeviceDialog(devices, isChecked);
            return true;
        } else {
            return false;
        }
    }

    private void showOtherDeviceDialog(List<Device> devices, final boolean isChecked) {
        final CustomizeDialog dialog = new CustomizeDialog(this);
        String content = buildOtherDeviceNames(devices);
        dialog.showTwoBtnCustomDialog(content, ButtonTextStyle.CONFIRM_BTN, new OnBtnClickL[]{null,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        saveSetting(isChecked);
                    }
                }});
    }

    @SuppressLint("StringFormatInvalid")
    private String buildOtherDeviceNames(List<Device> devices) {
        StringBuffer names = new StringBuffer();
        String deviceId = device.getDeviceId();
        boolean first = true;
        for (Device other : devices) {
            if (TextUtils.equals(deviceId, other.getDeviceId())) {
                continue;
            }

            if (first) {
                first = false;
            } else {
                names.append(",");
            }
            names.append("\"").append(other.getDeviceName()).append("\"");
        }

        String format = getString(R.string.switch_power_state_modify_other_device_content);
        return String.format(format, names.toString());
    }

    @Override
    protected void onDestroy() {
        // Pending requests are stopped before the activity is torn down.
        BaseRequest2.stopRequests(signalModel);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 刷新开关状态
        refreshSwitchState();
    }

    /**
     * 刷新开关状态
     */
    private void refreshSwitchState() {
        // For isFlag6Type1 devices, the device field is replaced by the last device on the same
        // extended address that passes one of the three product checks. Later saves therefore
        // target that device. With no stored setting, the switch shows off.
        List<Device> devices = new ArrayList<>();
        // 1、取同一扩展地址下匹配的设备
        if (ProductManager.getInstance().isFlag6Type1(device)) {
            devices = DeviceDao2.getInstance().findByExtAddr(device.getExtAddr());

            for (Device curDevice : devices) {
                if (ProductManager.getInstance().isFlag8Type135(curDevice) || ProductManager.getInstance().isFlag6Or8Type136(curDevice)
                        || ProductManager.getInstance().isFlag6Or8Type137(curDevice)) {
                    device = curDevice;
                }
            }
        }
        // 2、展示结果
        DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findSetting(
                device.getDeviceId(), "signal_enhancement");
        if (deviceSetting == null) {
            enhanceEnabled = false;
            signalItemView.setRightCheck(false);
            return;
        }
        enhanceEnabled = deviceSetting.isEnable();
        signalItemView.setRightCheck(deviceSetting.isEnable());
    }
}
