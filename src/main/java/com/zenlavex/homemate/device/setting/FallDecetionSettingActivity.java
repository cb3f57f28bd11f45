/*
 * Shows and toggles a device's "fall_detection" setting. The device comes from the "device" intent
 * extra. refreshChildLockState loads the stored setting, or builds a default of 0, into the
 * deviceSetting field and sets the switch from it; it runs on create and on each refresh event.
 * Flipping the switch calls updateFallDetection, which writes "1" or "0" into that same
 * deviceSetting object and sends it through the DeviceCommandSender. The result listener then
 * either sets RESULT_OK or undoes both the switch and the value.
 */
package com.zenlavex.homemate.device.setting;

import app.callback.ResultListener;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.StringUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.DeviceCommandSender;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;

public class FallDecetionSettingActivity extends BaseActivity {

    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.switchChildLock)
    CustomItemView switchChildLock;
    @BindView(R.id.ll_child_lock)
    LinearLayout llChildLock;
    @BindView(R.id.tv_alarm_explain)
    TextView tvAlarmExplain;
    @BindView(R.id.tv_alarm_explain2)
    TextView tvAlarmExplain2;
    /**
     * Read from the "device" intent extra in onCreate; every later method dereferences it, so the
     * extra must be present.
     */
    private Device device;
    /**
     * Refresh and update share this one instance: updateFallDetection mutates and sends it, so
     * refreshChildLockState must have filled it first.
     */
    private DeviceSetting deviceSetting;
    private DeviceCommandSender settingModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_object_model_switch_setting);
        ButterKnife.bind(this);
        device = (Device) getIntent().getSerializableExtra("device");
        // Created once per activity; each update stops this sender's pending requests before
        // sending again.
        settingModel = new DeviceCommandSender(mAppContext);

        navigationBar.setCenterTitleText(StringUtils.getString(R.string.livingexist_fall_detection));
        switchChildLock.setLeftText(StringUtils.getString(R.string.livingexist_fall_detection));
        tvAlarmExplain.setVisibility(View.VISIBLE);
        tvAlarmExplain.setText(getString(R.string.livingexist_fall_detection_tips));
        tvAlarmExplain2.setVisibility(View.VISIBLE);
        tvAlarmExplain2.setText(getString(R.string.livingexist_fall_detection_tips2));

        switchChildLock.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View childView, boolean on) {
                navigationBar.showLoadProgressBar();
                updateFallDetection(on);
            }
        });
        // Fills deviceSetting before any toggle can reach updateFallDetection.
        refreshChildLockState();
    }


    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        MyLogger.ylog().i("onRefresh: ");
        refreshChildLockState();
    }


    private void refreshChildLockState() {
        // Looks up by device id and the fixed param id; null means nothing is stored yet for this
        // device.
        deviceSetting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), "fall_detection");
        if (deviceSetting == null) {
            // The default record is integer-typed with value "0" (off), and carries uid, device id
            // and param id copied from the device so it can be sent as a new setting.
            deviceSetting = new DeviceSetting();
            deviceSetting.setUid(device.getUid());
            deviceSetting.setDeviceId(device.getDeviceId());
            deviceSetting.setParamId("fall_detection");
            deviceSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
            deviceSetting.setParamValue(String.valueOf(0));
            deviceSetting.setOnlyToServer(false);
        }
        // Set on both stored and new records, so the send carries the current user name.
        deviceSetting.setUserName(userName);
        // An empty value counts as 0, and only exactly 1 turns the switch on, so a stored "2"
        // shows as off; Integer.parseInt throws on non-numeric text.
        int value = deviceSetting != null && StringUtil2.isNotEmpty(deviceSetting.getParamValue()) ? Integer.parseInt(deviceSetting.getParamValue()) : 0;
        switchChildLock.setRightCheck(value == 1);
    }

    /**
     * 更新跌倒监测
     */
    public void updateFallDetection(boolean fallDetection) {
        navigationBar.showLoadProgressBar();
        // The value changes before the send, so a failed send has to restore it, which the
        // listener below does.
        deviceSetting.setParamValue(fallDetection ? "1" : "0");
        // Stops requests still pending on this sender before a new listener is installed and the
        // setting is sent.
        BaseRequest2.stopRequests(settingModel);
        // A fresh listener replaces the previous one on every toggle.
        settingModel.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                navigationBar.cancelLoadProgressBar(true);
                BaseRequest2.stopRequests(settingModel);
                if (baseEvent.isSuccess()) {
                    setResult(RESULT_OK);
                } else {
                    // The switch is flipped back and the value is rebuilt from it: toggling on
                    // writes "1", the failure turns the switch off again and the value returns to
                    // "0".
                    switchChildLock.setRightCheck(!switchChildLock.isChecked());
                    deviceSetting.setParamValue(switchChildLock.isChecked() ? "1" : "0");
                    // Inside the fast-click window only the toast is skipped; the rollback above
                    // has already happened.
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    ToastUtil.resetToast();
                    ToastUtil.showErrorToast(baseEvent.getResult());

                }
            }
        });

        settingModel.sendDeviceSetting(deviceSetting);
    }

}
