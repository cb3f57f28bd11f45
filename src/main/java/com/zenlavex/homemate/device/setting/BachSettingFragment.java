/*
 * Bach settings screen with two rows: a body-induction switch and an indicator-light time range
 * that opens BachRemindSettingActivity. The switch state comes from the latest stored
 * "extensionCtrl_humanProximityCtrlEnable" status. It is written through
 * DeviceControlCommands.sendProperty using the ExtensionCtrlPropertyMap key. It is reloaded on
 * status changes for this device and after a failed control. The time row parses
 * "indicatorLight_lightOutTime" JSON on each resume. The fragment registers with
 * PropertyReportManager in onCreate and unregisters in onDestroyView.
 */
package com.zenlavex.homemate.device.setting;

import app.callback.DeviceStatusListener;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.data.om.set.ExtensionCtrlPropertyMap;
import com.zenlavex.homemate.device.bach.BachRemindSettingActivity;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.util.MusicVersionUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;

import org.json.JSONObject;

/**
 * Bach设置页面
 * 人体感应
 */
public class BachSettingFragment extends BaseFragment implements DeviceStatusListener {


    /**
     * Bound by ButterKnife in onCreateView and cleared by unbinder in onDestroyView.
     */
    @BindView(R.id.civ_press_key_timer)
    CustomItemView civPressKeyTimer;
    @BindView(R.id.civ_body_induction)
    CustomItemView civBodyInduction;
    /**
     * Created near the end of onCreateView, after the first loadBodyInduction, so the switch
     * listener checks it for null.
     */
    protected DeviceControlCommands controlCallback;
    /**
     * Keeps the last parsed value across refreshes; a later record without this key leaves the
     * earlier value in place.
     */
    private String startTime;
    private String endTime;
    /**
     * Its key is both the property sent on toggle and the field checked in a successful control
     * result.
     */
    protected ExtensionCtrlPropertyMap propertyMap = new ExtensionCtrlPropertyMap("extensionCtrl", "humanProximityCtrlEnable");
    Unbinder unbinder;

    /**
     * 加载人体感应
     */
    private void loadBodyInduction() {
        // Defaults to off when no record exists or the lookup or logging throws.
        boolean isOpen = false;
        try {
            DevicePropertyStatus devicePropertyStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(device.getDeviceId(), "extensionCtrl_humanProximityCtrlEnable");

            MyLogger.commLog().i("获取人体感应数据,devicePropertyStatus：" + new Gson().toJson(devicePropertyStatus));
            if (devicePropertyStatus != null) {
             //感应状态
             isOpen = "enable".equals(devicePropertyStatus.getValue());

            }
        } catch (Exception e) {
            MyLogger.commLog().e("获取人体感应数据："+e.getMessage());
        }
        // Only the exact value "enable" turns the switch on.
        civBodyInduction.setRightCheck(isOpen);
    }

    /**
     * 初始化控制结果的监听
     */
    private void initControlCallback() {
        controlCallback = new DeviceControlCommands() {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                MyLogger.wlog().i("设置人体感应结果 "+new com.rich.gson.Gson().toJson(controlResult));
                // Zero means success; any other code is shown as an error toast.
                int errorCode = controlResult.errorCode;
                if (errorCode == 0) {

                    // On success the switch is left as the user set it; the payload key is only
                    // checked for logging.
                    if (controlResult.pluseData.has(propertyMap.getKey())){
                        MyLogger.wlog().i("设置设置人体感应成功");
                    }

                } else {
                    ToastUtil.showErrorToast(errorCode);
                    // Reloading the stored status moves the switch back to the last reported
                    // state.
                    loadBodyInduction();
                }
            }

        };
    }

    /**
     * 刷新按键时间数据
     */
    private void refreshPressKeyTimer() {
        String property = "indicatorLight_lightOutTime";
        try {
            DevicePropertyStatus devicePropertyStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(device.getDeviceId(), property);
            MyLogger.commLog().i("获取指示灯时间,devicePropertyStatus：" + new Gson().toJson(devicePropertyStatus));
            if (devicePropertyStatus != null) {
                //{"startTime":"12:00","endTime":"20:00"}
                String value = devicePropertyStatus.getValue();
                // Example: a value with only "startTime":"12:00" and no earlier endTime shows
                // "12:00-07:00".
                JSONObject jsonObject = new JSONObject(value);
                if (jsonObject.has("startTime")) {
                    startTime = jsonObject.getString("startTime");
                }
                if (jsonObject.has("endTime")) {
                    endTime = jsonObject.getString("endTime");
                }
            }
        } catch (Exception e) {
            // A missing record, invalid JSON or a non-string field ends here; the defaults below
            // still apply.
            MyLogger.commLog().e("获取指示灯时间异常："+e.getMessage());
        }
        // With nothing read at all, the row shows "22:00-07:00".
        if (TextUtils.isEmpty(startTime)){
            startTime = "22:00";
        }
        if (TextUtils.isEmpty(endTime)){
            endTime = "07:00";
        }
        civPressKeyTimer.setRightText(startTime +"-"+endTime);

    }

    @Override
    public void onDeviceStatusChange(Device changedDevice, DeviceStatus changedStatus, PayloadData payloadData) {
        // Ignores changes while the fragment is not working and reloads only for this fragment's
        // device id.
        if (isFragmentWork()) {
            if (device != null && device.getDeviceId().equals(changedDevice.getDeviceId())) {
                loadBodyInduction();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments holding a Serializable Device under "device".
        device = (Device) getArguments().getSerializable("device");
        // Registration is what delivers onDeviceStatusChange; onDestroyView unregisters it.
        PropertyReportManager.getInstance(ViHomeProApp.getAppContext()).registerNewPropertyReport2(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bach_setting, container, false);
        unbinder = ButterKnife.bind(this, view);
        civPressKeyTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BachRemindSettingActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
            }
        });

        civBodyInduction.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton sb, View v, boolean ischeck) {
                MyLogger.commLog().i("人体感应--" +ischeck);
                if (device!=null  && controlCallback!=null){
                    // Sends enable or disable under the map's key; nothing is sent if the device
                    // or callback is null.
                    controlCallback.sendProperty(device,propertyMap.getKey(),
                            propertyMap.generatePropertyJson(ischeck?ExtensionCtrlPropertyMap.enable:ExtensionCtrlPropertyMap.disable));
                }
            }
        });
        civBodyInduction.setBottomLine(false);
        // For subDeviceType 1107 the body-induction row is always hidden and the timer row loses
        // its bottom line. The timer row is also hidden when a non-empty version passes
        // isVersionAtLeast against "8.0.3".
        if (device!=null && device.getSubDeviceType()== 1107) {
            String version = device.getVersion();
           if (!TextUtils.isEmpty(version)){
               if (MusicVersionUtils.isVersionAtLeast(version, "8.0.3", false)) {
                  civPressKeyTimer.setVisibility(View.GONE);
               }
           }

            civBodyInduction.setVisibility(View.GONE);
            civPressKeyTimer.setBottomLine(false);
        }
        // Runs after binding so civBodyInduction is non-null.
        loadBodyInduction();
        initControlCallback();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; nothing after this point should touch civPressKeyTimer or
        // civBodyInduction.
        unbinder.unbind();
        PropertyReportManager.getInstance(ViHomeProApp.getAppContext()).unregisterNewPropertyReport(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading on every resume shows times changed in BachRemindSettingActivity after
        // returning.
        refreshPressKeyTimer();
    }
}
