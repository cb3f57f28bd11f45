/*
 * Last step after a match: the user can edit the matched device's name and then finish. A changed
 * name is sent through ModifyDeviceTask, and the device's control screen opens only when the
 * result callback reports success. An unchanged name opens that screen at once. After either path,
 * the device may also be handed to the MixPad auto-display service.
 */
package com.zenlavex.homemate.device.magiccube;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.CommonDeviceControlDao;
import com.zenlavex.homemate.data.ResultCodes2;
import com.zenlavex.homemate.device.mixpad.autodisplay.AutoDisplayAction;
import com.zenlavex.homemate.device.mixpad.autodisplay.AutoDisplayToMixPadService;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.model.ModifyDeviceTask;
import com.zenlavex.homemate.service.ServiceLauncher;
import com.zenlavex.homemate.sharedPreferences.AcStatePreferences;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;

import de.greenrobot.event.EventBus;

/**
 * 设备匹配成功&设备命名页
 */
public class MpGglMatchDeviceSuccessActivity extends BaseActivity {
    @BindView(R.id.et_device_name)
    EditTextWithCompound etDeviceName;
    @BindView(R.id.btn_finish)
    Button btnFinish;
    private Device device;
    private ModifyDeviceTask deviceUpdater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_success);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        device = (Device) intent.getSerializableExtra("device");
        // Without the extra the activity closes, and everything after this point assumes device is
        // non-null.
        if (device == null) {
            finish();
            return;
        }
        etDeviceName.setText(device.getDeviceName());
        etDeviceName.setSelection(device.getDeviceName().length());
        etDeviceName.setMaxLength(32);
        etDeviceName.setBackgroundTransparent();
        initDeviceUpdater();
    }

    private void initDeviceUpdater() {
        // The progress dialog is dismissed for every result code. Code 0 posts a widget update,
        // adds a usage score unless the target is the settings activity, opens the device's
        // activity and finishes. Code 10277 shows the timeout message. Code 30 on a device type
        // that passes isTypeSetAlt returns to MainActivity. Pending codes finish every activity
        // except MainActivity. Code 60 reports missing admin rights.
        deviceUpdater = new ModifyDeviceTask(mAppContext) {
            @Override
            public void onModifyDeviceResult(String uid, long serial, int resultCode) {
                super.onModifyDeviceResult(uid, serial, resultCode);
                MpGglMatchDeviceSuccessActivity.this.dismissDialog();
                if (resultCode == 0) {
                    EventBus.getDefault().post(new WidgetUpdateEvent(0));
                    String className = DeviceIconUtil.getDeviceActivityName(device);
                    if (!BaseDeviceSettingActivity.class.getName().equals(className)) {
                        new CommonDeviceControlDao().addDeviceScore(device.getDeviceId(), "secondPage");
                    }
                    Intent intent = new Intent();
                    intent.putExtra("device", device);
                    intent.putExtra("is_home_click", true);
                    intent.putExtra("is_voice_click", true);
                    intent.setClassName(MpGglMatchDeviceSuccessActivity.this, className);
                    MpGglMatchDeviceSuccessActivity.this.startActivity(intent);
                    MpGglMatchDeviceSuccessActivity.this.finish();
                } else if (resultCode == 10277) {
                    ToastUtil.showMessage(getString(R.string.TIMEOUT));
                } else if (resultCode == 30
                        && ProductManager.getInstance().isTypeSetAlt(device.getDeviceType(), device.getSubDeviceType())) {
                    ToastUtil.showMessage(getString(R.string.error_code_hub_deleteed));
                    Intent intent = new Intent(MpGglMatchDeviceSuccessActivity.this, MainActivity.class);
                    MpGglMatchDeviceSuccessActivity.this.startActivity(intent);
                    MpGglMatchDeviceSuccessActivity.this.finish();
                } else if (ResultCodes2.isPendingCode(resultCode)) {
                    ToastUtil.showErrorToast(resultCode);
                    ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
                } else if (resultCode == 60) {
                    ToastUtil.showMessage(getString(R.string.NO_ADMIN_PERMISSIONS));
                } else {
                    // Code 8 is reported as 10373 when the device's uid is not supported, so the
                    // user sees the message for 10373 instead.
                    if (resultCode == 8) {
                        boolean isGgaUid = ProductManager.getInstance().isSupportedUid(device);
                        if (!isGgaUid) {
                            resultCode = 10373;
                        }
                    }
                    ToastUtil.showErrorToast(resultCode);
                }
            }
        };
    }

    /**
     * Whether the matched device should be sent to the MixPad auto display service.
     *
     * @param device The matched device information.
     */
    private boolean needsAutoDisplay(Device device) {
        if (device == null) {
            return false;
        }
        if (device.getDeviceType() == 58) {
            return true;
        }
        if (device.getDeviceType() != 5) {
            return false;
        }
        if (device.getSubDeviceType() == 1) {
            return false;
        }
        if (device.getSubDeviceType() == 2) {
            return true;
        }
        IrData irData = AcStatePreferences.getAcIrData(device.getDeviceId());
        if (irData == null) {
            return true;
        } else {
            return irData.type != 1;
        }
    }

    @OnClick(R.id.btn_finish)
    public void onBtnFinish() {
        String deviceName = etDeviceName.getText().toString().trim();
        // The trimmed input is compared with the current name. Only a changed name goes through
        // the network and blank checks and the server rename.
        if (!StringUtil2.isSameName(deviceName, device.getDeviceName())) {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ToastUtil.showToastWithDuration(R.string.network_canot_work, 0);
                return;
            }
            if (StringUtil2.isBlank(deviceName)) {
                ToastUtil.showMessage(getString(R.string.device_setting_name_input));
                return;
            }
            showDialog(null, getString(R.string.device_name_changing));
            // The new name is set on device before the request so that the success callback passes
            // the renamed device to the next screen.
            device.setDeviceName(deviceName);
            deviceUpdater.modifyDeviceWithFlag(device.getUid(), UserAccountPreferences.getLastLoginUserName(mAppContext),
                    device.getDeviceName(), device.getDeviceType(), device.getRoomId(), device.getIrDeviceId(),
                    device.getDeviceId(), null, true);
        } else {
            String className = DeviceIconUtil.getDeviceActivityName(device);
            if (!BaseDeviceSettingActivity.class.getName().equals(className)) {
                new CommonDeviceControlDao().addDeviceScore(device.getDeviceId(), "secondPage");
            }
            Intent intent = new Intent();
            intent.putExtra("device", device);
            intent.putExtra("is_home_click", true);
            intent.putExtra("is_voice_click", true);
            intent.setClassName(MpGglMatchDeviceSuccessActivity.this, className);
            startActivity(intent);
            finish();
        }
        // This runs right after either branch, before any rename result arrives. Only the early
        // returns for no network or a blank name skip it.
        if (needsAutoDisplay(device)) {
            Intent intent = new Intent(this, AutoDisplayToMixPadService.class);
            AutoDisplayAction displayAction = new AutoDisplayAction(6, 2, device.getDeviceId(), device.getUid());
            intent.putExtra("auto_display_action", displayAction);
            ServiceLauncher.startServiceSafely(this, intent);
        }
    }
}
