/*
 * Lets the user set the panel type of the device passed as "device": rocker (0) or touch/rebound
 * (1). The bar's right button sends the choice. Type-102 and Bbfe models show a
 * "rockerSwitchActionType" toggle only while rocker is chosen. When saving, these models send one
 * batch for every device on the same uid and extAddr: panel_type for all of them, and for devices
 * of the same type also the toggle and, where the rules allow, power_status. Other models send
 * only panel_type for this device and record it locally on success. Taps change panelType, and
 * refreshSelectView redraws the marks and the toggle from it.
 */
package com.zenlavex.homemate.device.manage.edit;

import app.callback.ResultListener;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.DeviceSettingModel;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.VersionUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 开关类型 rocker(摇臂)、rebound（回弹）
 */
public class PanelTypeSettingActivity extends BaseActivity {
    @BindView(R.id.nb)
    NavigationBar nb;
    @BindView(R.id.iv_select1)
    ImageView iv_select1;
    @BindView(R.id.iv_select2)
    ImageView iv_select2;
    @BindView(R.id.item_switch_toggle)
    CustomItemView item_switch_toggle;
    @BindView(R.id.item_switch_toggle_tip)
    TextView item_switch_toggle_tip;
    private Device device;
    private String deviceId;
    /**
     * Holds the request in flight. onDestroy and each single-device send stop it.
     */
    private DeviceSettingModel controlRequest;
    private int panelType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panel_type_setting);
        ButterKnife.bind(this);
        device = (Device) getIntent().getSerializableExtra("device");
        // Without a device the screen closes at once, before deviceId or any model check is used.
        if (device == null) {
            finish();
            return;
        }
        deviceId = device.getDeviceId();
        if (ProductManager.isType102Model(device) || ProductManager.isModelBbfe(device)) {
            item_switch_toggle.setVisibility(View.VISIBLE);
            item_switch_toggle.setBottomLine(false);
            item_switch_toggle_tip.setVisibility(View.VISIBLE);
            DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findSetting(deviceId, "rockerSwitchActionType");
            MyLogger.kLog().d("当前配置：" + deviceSetting);
            // A missing setting counts as 0, so the toggle starts unchecked. Only a stored value
            // of 1 checks it.
            int rockerAction = 0;
            if (deviceSetting != null) {
                rockerAction = StringUtil2.toInt(deviceSetting.getParamValue());
            }
            item_switch_toggle.setRightCheck(rockerAction == 1);
        }
        // Read after the toggle setup because refreshSelectView depends on it. With a stored value
        // of 1 it hides the toggle that was just made visible above.
        panelType = DeviceSettingDao.getInstance().getPanelType(deviceId);
        refreshSelectView();
    }

    @Override
    protected void onDestroy() {
        BaseRequest2.stopRequests(controlRequest);
        super.onDestroy();
    }

    @OnClick({R.id.ll_touch, R.id.ll_rocker})
    public void onViewClicked(View view) {
        // ll_rocker selects 0 and ll_touch selects 1. Nothing is sent until the bar's right button
        // is pressed.
        switch (view.getId()) {
            case R.id.ll_rocker:
                panelType = 0;
                refreshSelectView();
                break;
            case R.id.ll_touch:
                panelType = 1;
                refreshSelectView();
                break;
        }
    }

    /**
     * Any value other than 1 is shown as rocker. The toggle is hidden for 1 and otherwise
     * visible only for type-102 and Bbfe models.
     */
    private void refreshSelectView() {
        if (panelType == 1) {
            iv_select1.setVisibility(View.INVISIBLE);
            iv_select2.setVisibility(View.VISIBLE);
            item_switch_toggle.setVisibility(View.GONE);
            item_switch_toggle_tip.setVisibility(View.GONE);
        } else {
            iv_select1.setVisibility(View.VISIBLE);
            iv_select2.setVisibility(View.INVISIBLE);
            int toggleVisibility = (ProductManager.isType102Model(device) || ProductManager.isModelBbfe(device)) ? View.VISIBLE : View.GONE;
            item_switch_toggle.setVisibility(toggleVisibility);
            item_switch_toggle_tip.setVisibility(toggleVisibility);
        }
    }

    /**
     * Compares the opened device's formatted version with the given minimum through
     * VersionUtil.isVersionAtLeast.
     */
    private boolean isVersionSupported(String version) {
        return VersionUtil.isVersionAtLeast(StringUtil2.formatVersion(device.getVersion()), version);
    }

    @Override
    public void onBarRightClick(View view) {
        super.onBarRightClick(view);
        // Type-102 and Bbfe models save in batch. Every other model uses the single-device call.
        if (ProductManager.isType102Model(device) || ProductManager.isModelBbfe(device)) {
            sendPanelTypeToAll(panelType);
        } else {
            sendPanelType(panelType);
        }
    }

    private void sendPanelType(final int panelType) {
        if (device != null) {
            nb.showLoadProgressBar();
            // The earlier request is stopped and a new model is built, so only this listener
            // handles the result.
            BaseRequest2.stopRequests(controlRequest);
            controlRequest = new DeviceSettingModel(mAppContext);
            controlRequest.setEventDataListener(new ResultListener() {
                @Override
                public void onResultReturn(BaseEvent event) {
                    // On success the sent value is copied into the local settings before the
                    // screen closes, so reopening the screen shows it.
                    BaseRequest2.stopRequests(controlRequest);
                    nb.cancelLoadProgressBar(true);
                    if (event.isSuccess()) {
                        final DeviceSetting deviceSetting = new DeviceSetting();
                        deviceSetting.setUid(device.getUid());
                        deviceSetting.setUserName(userName);
                        deviceSetting.setDeviceId(deviceId);
                        deviceSetting.setParamId("panel_type");
                        deviceSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
                        deviceSetting.setParamValue(String.valueOf(panelType));
                        deviceSetting.setOnlyToServer(false);
                        DeviceSettingDao.getInstance().updateSetting(deviceSetting);
                        finish();
                    } else {
                        ToastUtil.showErrorToast(event.getResult());
                    }
                }
            });
            controlRequest.setPanelType(device.getUid(), userName, deviceId, panelType);
        }
    }

    private void sendPanelTypeToAll(int panelType) {
        if (device == null) return;
        nb.showLoadProgressBar();
        JSONArray paramsArray = new JSONArray();
        List<Device> deviceList;
        // For these models the batch covers every device on the same uid and extAddr, whatever its
        // type.
        if (ProductManager.isType102Model(device) || ProductManager.isModelBbfe(device)) {
            deviceList = DeviceDao2.getInstance().queryByUidAndExtAddr(device.getUid(), device.getExtAddr());
        } else {
            deviceList = DeviceDao2.getInstance().queryByUidExtAddrTypes(device.getUid(), device.getExtAddr(), device.getDeviceType());
        }
        // The loop variable shadows the field, so this.device is the opened device and device is
        // the one being processed.
        for (Device device : deviceList) {
            try {
                JSONObject paramObject = new JSONObject();
                paramObject.put("deviceId", device.getDeviceId());
                paramObject.put("paramId", "panel_type");
                paramObject.put("paramType", DeviceSetting.ParmType.INT.ordinal());
                paramObject.put("paramValue", panelType + "");
                paramsArray.put(paramObject);
                // Devices of another type receive only panel_type. The continue skips both the
                // toggle entry and the power_status entry for them.
                if (device.getDeviceType() != this.device.getDeviceType()) {
                    continue;//不是同类单键开关设备,不修改"开关激活模式"配置
                }
                int isRelayWorking = item_switch_toggle.isChecked() ? 1 : 0;
                paramObject = new JSONObject();
                paramObject.put("deviceId", device.getDeviceId());
                paramObject.put("paramId", "rockerSwitchActionType");
                paramObject.put("paramType", DeviceSetting.ParmType.INT.ordinal());
                paramObject.put("paramValue", isRelayWorking + "");
                paramsArray.put(paramObject);

                int powerStatus = -1;
                // Read from the opened device, not from the loop device, so every device in the
                // batch is checked against the same stored value. A missing setting stays -1.
                DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findSetting(this.device.getDeviceId(), "power_status");
                if (deviceSetting != null) {
                    powerStatus = StringUtil2.toInt(deviceSetting.getParamValue());
                }

                //status < 0 时不下发 power_status
                int status = 1;
                if (panelType == 1) {
                    String paramvalue = DeviceSettingDao.getInstance().getParamValue(device.getDeviceId(), "power_status");
                    if (TextUtils.isEmpty(paramvalue) || !paramvalue.equals("3")) {
                        status = -1;
                    } else {
                        if (ProductManager.isType102Model(device)||ProductManager.isModelBbfe(device)) {
                            status = 2;
                        }
                    }
                } else {
                    status = -1;
                    if ((ProductManager.isType102Model(device) || ProductManager.isModelBbfe(device)) && panelType == 0) {
                        DeviceDescDao deviceDescDao = new DeviceDescDao();
                        int type = deviceDescDao.getDeviceFlag(this.device.getModel());
                        if (type==6){
                            if (isRelayWorking==0 && powerStatus==2){
                                status = 3;
                            }
                        }
                    }
                }
                // Unlike the other entries, the power_status entry also carries the device's uid.
                if (status >=0) {
                    try {
                        paramObject = new JSONObject();
                        paramObject.put("uid", device.getUid());
                        paramObject.put("deviceId", device.getDeviceId());
                        paramObject.put("paramId", "power_status");
                        paramObject.put("paramType", DeviceSetting.ParmType.INT.ordinal());
                        paramObject.put("paramValue", status + "");
                        paramsArray.put(paramObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The listener is attached only when no model exists yet. A later save reuses the existing
        // model together with its listener.
        if (controlRequest == null) {
            controlRequest = new DeviceSettingModel(mAppContext);
            controlRequest.setEventDataListener(new ResultListener() {
                @Override
                public void onResultReturn(BaseEvent event) {
                    BaseRequest2.stopRequests(controlRequest);
                    nb.cancelLoadProgressBar(true);
                    if (event.isSuccess()) {
                        finish();
                    } else {
                        ToastUtil.showErrorToast(event.getResult());
                    }
                }
            });
        }
        // All entries go in one call under the opened device's id. Success closes the screen
        // without writing the local store here, and failure shows a toast.
        controlRequest.sendRequest(device.getUid(), userName, device.getDeviceId(), "", 0, "", false, paramsArray, true);
    }

}
