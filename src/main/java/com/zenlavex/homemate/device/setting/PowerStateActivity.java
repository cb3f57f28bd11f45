/*
 * Lets the user pick what a device does when power returns, shows the current choice as a
 * checkmark, and sends a new choice to the device. onCreate hides the rows that do not apply to
 * this device, wires row clicks to pendingPowerState, and calls loadPowerStateSetting to mark the
 * stored value held in powerState. The navigation bar's right button may first show a confirm
 * dialog listing devices that share this one's uid, extAddr and type. sendPowerStateCommand then
 * copies the pending value into powerState and sends it either as an object-model property or as a
 * power_status setting request, closing the screen on success.
 */
package com.zenlavex.homemate.device.setting;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import app.callback.ResultListener;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.DeviceCommandSender;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceDataUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PowerStateActivity extends BaseActivity {

    private NavigationBar navigationBar;

    /**
     * Read from the "device" intent extra in onCreate and used by every method afterward, so that
     * extra must be present.
     */
    private Device device;
    private RelativeLayout powerOnLayout;
    private RelativeLayout powerOffLayout;
    private RelativeLayout sameBeforeLayout;
    private RelativeLayout keepLayout;
    private ImageView powerOnIcon;
    private ImageView powerOffIcon;
    private ImageView sameBeforeIcon;
    private ImageView keepIcon;
    private TextView actionOnText;
    private TextView actionOffText;
    private TextView actionMemoryText;
    // 界面状态
    private int pendingPowerState = -1;
    /**
     * Holds the last loaded or last sent value, using the same codes as the rows: 0 on, 1 off, 2
     * same as before, 3 keep. pendingPowerState stays -1 until a row is tapped, and
     * sendPowerStateCommand treats -1 as nothing to send.
     */
    private int powerState;

    /**
     * Created on the first property send and reused afterwards, so its result callback is
     * registered only once.
     */
    private DeviceControlCommands controlDeviceListener;
    private DeviceCommandSender deviceCommandSender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.nav_background_color));
        setContentView(R.layout.activity_switch_power_state);
        navigationBar = findViewById(R.id.navigationBar);
        powerOnLayout = findViewById(R.id.rl_switch_power_state_on);
        powerOffLayout = findViewById(R.id.rl_switch_power_state_off);
        sameBeforeLayout = findViewById(R.id.rl_switch_power_state_same_before);
        keepLayout = findViewById(R.id.rl_switch_power_state_keep);
        powerOnIcon = findViewById(R.id.iv_switch_power_state_on);
        powerOffIcon = findViewById(R.id.iv_switch_power_state_off);
        sameBeforeIcon = findViewById(R.id.iv_switch_power_state_same_before);
        keepIcon = findViewById(R.id.iv_switch_power_state_keep);
        actionOnText = findViewById(R.id.tv_action_on);
        actionOffText = findViewById(R.id.tv_action_off);
        actionMemoryText = findViewById(R.id.tv_action_memory);

        device = (Device) getIntent().getSerializableExtra("device");
        // Magic-light devices relabel the on and off rows with their own strings. The same check
        // decides below whether the power-on row is clickable and how an "on" object value is read
        // back.
        if (isMagicLightDevice(device)) {
            actionOnText.setText(R.string.magic_light_turn_on);
            actionOffText.setText(R.string.magic_light_turn_off);
        }

        // The right button sends directly only when no confirm dialog is needed; otherwise the
        // dialog's confirm button calls sendPowerStateCommand.
        navigationBar.setBarRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!shouldShowOtherDeviceDialog()) {
                    sendPowerStateCommand();
                }
            }
        });

        // For the BBFE model, or type 102 that passes the LampSwitchSettingFragment.baseVersion
        // check, a nonzero panel type or a rocker action type of 1 hides the keep row and its
        // divider; otherwise the same-before row is hidden. Elsewhere, panel type 1 hides keep and
        // the divider, and any other panel type hides keep only for isType1Or102Flag5 devices.
        // Devices without power-state support, and magic lights, never show the keep row.
        if (supportsPowerState() && !isMagicLightDevice(device)) {
            int panelType = DeviceSettingDao.getInstance().getPanelType(device.getDeviceId());
            if (ProductManager.isModelBbfe(device) || (ProductManager.isType102Model(device) && isVersionAtLeast(LampSwitchSettingFragment.baseVersion))) {
                DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), "rockerSwitchActionType");
                // A missing rockerSwitchActionType setting counts as 0, so in that case only
                // panelType decides.
                int rockerSwitchActionType = 0;
                if (deviceSetting != null) {
                    rockerSwitchActionType = StringUtil2.toInt(deviceSetting.getParamValue());
                }
                if (panelType != 0 || rockerSwitchActionType == 1) {
                    keepLayout.setVisibility(View.GONE);
                    findViewById(R.id.line_switch_power_state_same_before).setVisibility(View.GONE);
                } else {
                    sameBeforeLayout.setVisibility(View.GONE);
                }
            } else if (panelType == 1) {
                keepLayout.setVisibility(View.GONE);
                findViewById(R.id.line_switch_power_state_same_before).setVisibility(View.GONE);
            } else {
                if (ProductManager.getInstance().isType1Or102Flag5(device)) {
                    keepLayout.setVisibility(View.GONE);
                } else {
                    keepLayout.setVisibility(View.VISIBLE);
                }
            }
            // The keep row gets a click listener only on this branch; on the other branch it is
            // hidden.
            keepLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pendingPowerState = 3;
                    updatePowerStateView(pendingPowerState);
                }
            });
        } else {
            keepLayout.setVisibility(View.GONE);
            findViewById(R.id.line_switch_power_state_same_before).setVisibility(View.GONE);
        }
        // Only magic-light devices make the power-on row visible and clickable, so code 0 can be
        // picked only for them.
        if (isMagicLightDevice(device)) {
            powerOnLayout.setVisibility(View.VISIBLE);
            powerOnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pendingPowerState = 0;
                    updatePowerStateView(pendingPowerState);
                }
            });
        }
        powerOffLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingPowerState = 1;
                updatePowerStateView(pendingPowerState);
            }
        });
        sameBeforeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingPowerState = 2;
                updatePowerStateView(pendingPowerState);
            }
        });

        // Runs after all rows are configured, so the checkmark reflects the stored state on the
        // final layout.
        loadPowerStateSetting();
    }

    @Override
    public void onBarRightClick(View view) {
        super.onBarRightClick(view);
    }
    
    @SuppressLint("StringFormatInvalid")
    private String getOtherDeviceNames(List<Device> otherDevices) {
        StringBuffer sb = new StringBuffer();
        boolean isFirst = true;
        String deviceId = device.getDeviceId();
        for (Device otherDevice : otherDevices) {
            if (TextUtils.equals(deviceId, otherDevice.getDeviceId())) {
                continue;
            }
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append(",");
            }
            sb.append("\"").append(otherDevice.getDeviceName()).append("\"");
        }
        return String.format(getString(R.string.switch_power_state_modify_other_device_content), sb.toString());
    }

    /**
     * 判断是不是支持通电默认状态
     */
    private boolean supportsPowerState() {
        if (ProductManager.isModelBbfe(device)) {
            return true;
        }
        // Outside the BBFE model, support needs device type 102 together with a device flag of 5
        // or 6 for its model, or the one listed model id.
        int deviceFlag = new DeviceDescDao().getDeviceFlag(device.getModel());
        return device.getDeviceType() == 102 && (deviceFlag == 5 || deviceFlag == 6
                || "2810c2403b9c4a5db62cc62d1030d95e".equals(device.getModel()));
    }

    /**
     * Java binds && tighter than ||, so type 502 qualifies unless its sub type is 1061, and any
     * type 503 qualifies on its own.
     */
    private boolean isMagicLightDevice(Device device) {
        return ProductManager.isType505Sub434(device) ||
                ProductManager.isType503Sub435Or432(device) ||
                ProductManager.isType1068(device) ||
                ProductManager.isSub409(device) ||
                ProductManager.getInstance().isType1Or501Self(device) ||
                502 == device.getDeviceType() && 1061 != device.getSubDeviceType() ||
                503 == device.getDeviceType();
    }

    /**
     * Normalizes the device's version string with StringUtil2, then returns whatever
     * DeviceDataUtil.isVersionNewer reports for it against compareVersion.
     */
    private boolean isVersionAtLeast(String compareVersion) {
        String currentVersion = StringUtil2.normalize(device.getVersion());
        return DeviceDataUtil.isVersionNewer(currentVersion, compareVersion);
    }

    /**
     * With nothing picked (pendingPowerState -1), it just closes the screen. Otherwise it commits
     * the pick to powerState, shows the bar's progress spinner, and sends it. Each callback
     * cancels the spinner and finishes the screen on success.
     */
    private void sendPowerStateCommand() {
        if (pendingPowerState == -1) {
            MyLogger.wlog().i("通电默认状态未修改，不需要发送命令，直接返回");
            finish();
            return;
        }
        powerState = pendingPowerState;
        navigationBar.showLoadProgressBar();
        // Sub-device range devices take the object-model onoffPowerOnStatus property. On failure,
        // the stored value is reloaded so the checkmark snaps back, and an error toast is shown.
        if (ProductManager.isSubDeviceRangeDevice(device)) {
            if (controlDeviceListener == null) {
                controlDeviceListener = new DeviceControlCommands() {
                    @Override
                    public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                        navigationBar.cancelLoadProgressBar();
                        MyLogger.commLog().d("onControlDeviceResult():" + controlResult);
                        if (controlResult.errorCode == 0) {
                            finish();
                        } else {
                            loadPowerStateSetting();
                            ToastUtil.showErrorToast(controlResult.errorCode);
                        }
                    }
                };
            }
            String onoffPowerOnStatusValue;
            // The default label sits on case 3, so any code other than 0 or 1 sends "memory". For
            // example, picking same-before (2) sends "memory", which loadPowerStateSetting reads
            // back as 2.
            switch (powerState) {
                default:
                case 3:
                    onoffPowerOnStatusValue = "memory";
                    break;
                case 0:
                    onoffPowerOnStatusValue = "on";
                    break;
                case 1:
                    onoffPowerOnStatusValue = "off";
                    break;
            }
            controlDeviceListener.sendProperty(device, ObjectModelPropertyMap.onoffPowerOnStatus.generateProperties(onoffPowerOnStatusValue));
        } else {
            // Other devices get a setting request. A failed request only shows a toast, leaving
            // the screen open with the pending choice still checked.
            if (deviceCommandSender == null) {
                deviceCommandSender = new DeviceCommandSender(getApplicationContext());
                deviceCommandSender.setEventDataListener(new ResultListener() {
                    @Override
                    public void onResultReturn(BaseEvent event) {
                        navigationBar.cancelLoadProgressBar();
                        if (event.isSuccess()) {
                            finish();
                        } else {
                            ToastUtil.showErrorToast(event.getResult());
                        }
                    }
                });
            }
            // Builds one power_status entry for each device sharing this device's uid, extAddr and
            // type, with the code sent as a string (2 becomes "2"). An entry whose JSON building
            // throws is skipped, and no request goes out if the array ends up empty.
            List<Device> otherDevices = DeviceDao2.getInstance().queryByUidExtAddrTypes(device.getUid(), device.getExtAddr(), device.getDeviceType());
            JSONArray requestArray = new JSONArray();
            for (Device otherDevice : otherDevices) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("uid", otherDevice.getUid());
                    json.put("deviceId", otherDevice.getDeviceId());
                    json.put("paramId", "power_status");
                    json.put("paramType", DeviceSetting.ParmType.INT.ordinal());
                    json.put("paramValue", "" + powerState);
                    requestArray.put(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (requestArray.length() > 0) {
                deviceCommandSender.sendRequest(device.getUid(), userName, device.getDeviceId(),
                        "", 0, "", false, requestArray, true);
            }
        }
    }

    /**
     * Type1Or501Self devices never get the dialog. For others, it appears when the query returns
     * more than one device. Returning true tells the caller not to send yet.
     */
    private boolean shouldShowOtherDeviceDialog() {
        if (ProductManager.getInstance().isType1Or501Self(device)) {
            return false;
        }
        List<Device> otherDevices = DeviceDao2.getInstance().queryByUidExtAddrTypes(device.getUid(), device.getExtAddr(), device.getDeviceType());
        MyLogger.ylog().i("showModifyOtherDeviceDialog: " + device.getUid() + ", " + device.getExtAddr() + ", " + device.getDeviceType());
        if (CollectionUtil.isNotEmptyCollection(otherDevices) && otherDevices.size() > 1) {
            showOtherDeviceDialog(otherDevices);
            return true;
        }
        return false;
    }

    private void showOtherDeviceDialog(List<Device> otherDevices) {
        CustomizeDialog customizeDialog = new CustomizeDialog(PowerStateActivity.this);
        // The first button is given a null listener; only the confirm button dismisses the dialog
        // and sends.
        customizeDialog.showTwoBtnCustomDialog(getOtherDeviceNames(otherDevices),
                ButtonTextStyle.CONFIRM_BTN, new OnBtnClickL[]{null,
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                customizeDialog.dismiss();
                                sendPowerStateCommand();
                            }
                        }});
    }

    /**
     * Sub-device range devices read their object-model value: "on" maps to 0 for magic lights and
     * 2 otherwise, "off" maps to 1, and "memory" or anything else maps to 2. Other devices parse
     * the stored power_status setting, defaulting to 3 when the model's device flag is 6 and to 1
     * otherwise. Only powerState is set here, not pendingPowerState.
     */
    private void loadPowerStateSetting() {
        DeviceSetting powerSetting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), "power_status");
        MyLogger.kLog().d("当前配置：" + powerSetting);
        if (ProductManager.isSubDeviceRangeDevice(device)) {
            switch (ObjectModelPropertyMap.onoffPowerOnStatus.getObjectValue(device.getDeviceId())) {
                case "on":
                    if (isMagicLightDevice(device)) {
                        powerState = 0;
                    } else {
                        powerState = 2;
                    }
                    break;
                case "off":
                    powerState = 1;
                    break;
                case "memory":
                default:
                    powerState = 2;
                    break;
            }
        } else {
            if (powerSetting != null) {
                powerState = StringUtil2.toInt(powerSetting.getParamValue());
            } else if (new DeviceDescDao().getDeviceFlag(device.getModel()) == 6) {
                powerState = 3;
            } else {
                powerState = 1;
            }
        }

        updatePowerStateView(powerState);
    }

    /**
     * Hides all four checkmarks first, so exactly one shows for codes 0 to 3; any other value,
     * such as -1, leaves none shown.
     */
    private void updatePowerStateView(int state) {
        powerOnIcon.setVisibility(View.GONE);
        powerOffIcon.setVisibility(View.GONE);
        sameBeforeIcon.setVisibility(View.GONE);
        keepIcon.setVisibility(View.GONE);
        switch (state) {
            case 0:
                powerOnIcon.setVisibility(View.VISIBLE);
                break;
            case 1:
                powerOffIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                sameBeforeIcon.setVisibility(View.VISIBLE);
                break;
            case 3:
                keepIcon.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
