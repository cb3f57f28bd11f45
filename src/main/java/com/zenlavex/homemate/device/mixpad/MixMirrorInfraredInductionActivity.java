/*
 * Shows one on/off switch for the infrared sensor of a mirror MixPad and sends changes to the
 * device. onCreate finds the sensor sub-device from the panel passed in the intent, and closes the
 * screen if either one is missing. updateSwitchState reads the stored set_ir_automation setting
 * into the switch and wires its listener. A toggle goes through applyInduction, which rejects
 * offline devices, to sendInductionRequest, which stops any earlier request before starting a new
 * one. Both failures and deviceSetting table refreshes end in updateSwitchState, so the switch is
 * redrawn from stored data.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.DeviceSettingModel;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;

import app.callback.ResultListener;

/**
 * 产品名称: MixPad
 * <p>
 * 类说明: 镜子面板红外传感器配置页面
 */

public class MixMirrorInfraredInductionActivity extends BaseActivity  {

    @BindView(R.id.bar)
    NavigationBar bar;

    @BindView(R.id.civ_wake_up_nearby)
    CustomItemView civSetInfraredInduction;
    @BindView(R.id.tv_set_tips)
    TextView tv_set_tips;
    @BindView(R.id.iv_indicator_diagram)
    ImageView iv_indicator_diagram;
    /**
     * Holds the request model in flight, so the next toggle or the reply itself can stop it.
     */
    private DeviceSettingModel deviceControl;
    /**
     * This is the infrared sensor sub-device, not the panel from the intent. If it is null,
     * onCreate has already finished the activity.
     */
    private Device device;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mixpad_wake_up_nearby);
        ButterKnife.bind(this);
        BaseBo baseBo = null;
        Intent intent = getIntent();
        // 获取传递过来的 Device
        if (intent.hasExtra("device")) {
            baseBo = (Device) intent.getSerializableExtra("device");
        }
        if (baseBo == null) {
            finish();
            return;
        }
        // 查询面板镜子的子设备 红外传感器
        this.device = DeviceDao2.getInstance().findByUidTypeModel(baseBo.getUid(), 26, "VirtualModelidForMirror");
        if (this.device == null) {
            MyLogger.commLog().e("对应MixPad 没有红外传感器");
            finish();
            return;
        }

        bar.setCenterTitleText(getString(R.string.infrared_induction));
        civSetInfraredInduction.setLeftText(getString(R.string.infrared_induction), true);
        tv_set_tips.setText(R.string.infrared_induction_tips);
        iv_indicator_diagram.setImageResource(R.drawable.infrared_induction);
        updateSwitchState();
    }


    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        if (event.tableNames.contains("deviceSetting")) {
            updateSwitchState();
        }
    }

    /**
     * 更新开关状态
     */
    private void updateSwitchState() {
        // The default of 1 makes the switch show on when the setting is missing or its value is
        // not a number. A stored value of 0 or 2 turns it off, because only exactly 1 counts as
        // on.
        int dialogueValue = 1;
        if (device != null) {
            // 设备配置
            final DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), "set_ir_automation");
            if (deviceSetting != null) {
                try {
                    dialogueValue = Integer.valueOf(deviceSetting.getParamValue());
                } catch (NumberFormatException e) {
                    MyLogger.kLog().e(e);
                }
            } else {
                MyLogger.kLog().w("deviceSetting is null,could not get continuous Dialogue." + device);
            }
        } else {
            MyLogger.kLog().w("device is null,could not query continuous Dialogue.");
        }

        civSetInfraredInduction.setRightCheck(dialogueValue == 1);
        civSetInfraredInduction.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View view, boolean on) {
                applyInduction(on);
            }
        });
    }

    private void applyInduction(boolean on) {
        if (device != null) {
            DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusOfDevice(device);
            // A missing status counts as online, so the request is still sent.
            boolean isOffline = deviceStatus != null ? !deviceStatus.isOnline() : false;

            if (isOffline) {
                ToastUtil.showErrorToast(142);
                // Redrawing from the stored setting moves the switch back to its previous
                // position.
                updateSwitchState();
                return;
            }
            sendInductionRequest(on ? 1 : 0);
        }

    }

    private void sendInductionRequest(int state) {
        bar.showLoadProgressBar();
        // Any earlier request model is stopped before it is replaced, so only the newest one stays
        // attached to a listener.
        BaseRequest2.stopRequests(deviceControl);
        deviceControl = new DeviceSettingModel(mAppContext);
        deviceControl.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                bar.cancelLoadProgressBar(true);
                BaseRequest2.stopRequests(deviceControl);
                // On success nothing is redrawn, and the switch keeps the position the user set.
                if (event.isSuccess()) {
                } else {
                    ToastUtil.showErrorToast(event.getResult());
                    updateSwitchState();
                }
            }
        });
        deviceControl.setIrAutomation(device.getUid(), userName, device.getDeviceId(), state);
    }

}
