/*
 * Lets the user choose the panel mode for the device passed in the intent as "device": rocker (0)
 * or rebound (1). The right button of the navigation bar saves the choice. The starting value
 * comes from the stored panel type, and taps on the two rows change only the in-memory panelType
 * and the check marks. On type-102 models an extra "rockerSwitchActionType" toggle is shown, and
 * saving sends both settings for every device that shares this device's uid, extAddr and
 * deviceType in one batch. Other models send only panel_type for this device and write it to the
 * local settings store on success.
 */
package com.zenlavex.homemate.device.manage.edit;

import app.callback.ResultListener;
import app.theme.ThemeDrawables;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.DeviceSettingModel;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class PanelTypeActivity extends BaseActivity {
    @BindView(R.id.nb)
    NavigationBar nb;
    @BindView(R.id.iv_check_mask)
    ImageView ivCheckMask;
    @BindView(R.id.iv_check)
    ImageView ivCheck;
    @BindView(R.id.iv_check_mask2)
    ImageView ivCheckMask2;
    @BindView(R.id.iv_check2)
    ImageView ivCheck2;
    @BindView(R.id.rl_light_panel_type_rocker)
    RelativeLayout rlLightPanelTypeRocker;
    @BindView(R.id.ll_light_panel_type_rebound)
    RelativeLayout llLightPanelTypeRebound;
    @BindView(R.id.item_switch_toggle)
    CustomItemView item_switch_toggle;
    @BindView(R.id.item_switch_toggle_tip)
    TextView item_switch_toggle_tip;
    private Device device;
    private String deviceId;
    /**
     * Holds the request in flight. It is stopped in onDestroy and before each single-device send,
     * so only the newest listener reacts.
     */
    private DeviceSettingModel controlRequest;
    /**
     * The current choice, 0 for rocker and 1 for rebound. refreshCheckState loads it from the
     * store, taps change it, and onBarRightClick sends it.
     */
    private int panelType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panel_type);
        ButterKnife.bind(this);
        device = (Device) getIntent().getSerializableExtra("device");
        // Without a device there is nothing to edit, so the screen closes before deviceId or the
        // model checks are used.
        if (device == null) {
            finish();
            return;
        }
        deviceId = device.getDeviceId();
        if (ProductManager.isType102Model(device)) {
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
        // Loads panelType from the store and shows the matching marks. A stored value other than 0
        // or 1 leaves the layout's default visibility but is still what gets sent.
        refreshCheckState();

        ivCheck.setImageDrawable(ThemeDrawables.getInstance().getDeviceChoiceIcon(this));
        ivCheck2.setImageDrawable(ThemeDrawables.getInstance().getDeviceChoiceIcon(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        BaseRequest2.stopRequests(controlRequest);
        super.onDestroy();
    }

    @OnClick({R.id.ll_light_panel_type_rebound, R.id.rl_light_panel_type_rocker})
    public void onViewClicked(View view) {
        // Only the marks and panelType change here. Nothing reaches the device or the store until
        // the bar's right button is pressed.
        switch (view.getId()) {
            case R.id.ll_light_panel_type_rebound://回弹
                ivCheckMask.setVisibility(View.GONE);
                ivCheck.setVisibility(View.GONE);
                ivCheckMask2.setVisibility(View.VISIBLE);
                ivCheck2.setVisibility(View.VISIBLE);
                panelType = 1;
                break;
            case R.id.rl_light_panel_type_rocker://摇臂
                ivCheckMask.setVisibility(View.VISIBLE);
                ivCheck.setVisibility(View.VISIBLE);
                ivCheckMask2.setVisibility(View.GONE);
                ivCheck2.setVisibility(View.GONE);
                panelType = 0;
                break;
        }
    }

    private void refreshCheckState() {
        panelType = DeviceSettingDao.getInstance().getPanelType(deviceId);
        switch (panelType) {
            case 0://摇臂开关
                ivCheckMask.setVisibility(View.VISIBLE);
                ivCheck.setVisibility(View.VISIBLE);
                ivCheckMask2.setVisibility(View.GONE);
                ivCheck2.setVisibility(View.GONE);
                break;
            case 1://回弹开关
                ivCheckMask.setVisibility(View.GONE);
                ivCheck.setVisibility(View.GONE);
                ivCheckMask2.setVisibility(View.VISIBLE);
                ivCheck2.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onBarRightClick(View view) {
        super.onBarRightClick(view);
        // Type-102 models save in batch, which includes the toggle. Every other model uses the
        // single-device call.
        if (ProductManager.isType102Model(device)) {
            sendPanelTypeToAll(panelType);
        } else {
            sendPanelType(panelType);
        }
    }

    private void sendPanelType(final int panelType) {
        if (device != null) {
            nb.showLoadProgressBar();
            // Any earlier request is stopped and a new model is built, so only this listener
            // handles the result.
            BaseRequest2.stopRequests(controlRequest);
            controlRequest = new DeviceSettingModel(mAppContext);
            controlRequest.setEventDataListener(new ResultListener() {
                @Override
                public void onResultReturn(BaseEvent event) {
                    // Stops the finished request first. On success it copies the sent value into
                    // the local settings, so the next refreshCheckState shows it.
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
        // Finds the devices sharing this device's uid, extAddr and deviceType. Inside the loop the
        // variable device shadows the field and refers to each of these devices in turn.
        List<Device> deviceList = DeviceDao2.getInstance().queryByUidExtAddrTypes(device.getUid(), device.getExtAddr(), device.getDeviceType());
        for (Device device : deviceList) {
            try {
                JSONObject paramObject = new JSONObject();
                paramObject.put("deviceId", device.getDeviceId());
                paramObject.put("paramId", "panel_type");
                paramObject.put("paramType", DeviceSetting.ParmType.INT.ordinal());
                paramObject.put("paramValue", panelType+"");
                paramsArray.put(paramObject);

                // The toggle is read once per device, so every device gets the same value: "1"
                // when checked, "0" otherwise.
                int isRelayWorking = item_switch_toggle.isChecked() ? 1 : 0;
                paramObject = new JSONObject();
                paramObject.put("deviceId", device.getDeviceId());
                paramObject.put("paramId", "rockerSwitchActionType");
                paramObject.put("paramType", DeviceSetting.ParmType.INT.ordinal());
                paramObject.put("paramValue", isRelayWorking + "");
                paramsArray.put(paramObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The listener is attached only when no model exists yet. A later save reuses the existing
        // model together with whatever listener it already has.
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
        // The whole batch goes in one call under the opened device's id. Success closes the screen
        // without writing the local store here, and failure shows a toast and keeps the screen
        // open.
        controlRequest.sendRequest(device.getUid(), userName, device.getDeviceId(), "", 0, "", false, paramsArray, true);
    }

}
