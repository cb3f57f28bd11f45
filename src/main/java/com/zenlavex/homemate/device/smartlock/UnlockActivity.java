/*
 * Shows an unlock button for a lock device and sends the unlock command when it is pressed. It
 * uses the device, uid and deviceId inherited from the base control activity. A progress dialog
 * stays up until the command's result arrives. For model 2d56 devices the activity also registers
 * for property reports, and the success toast then comes from onDeviceStatusChange instead of the
 * command result.
 */
package com.zenlavex.homemate.device.smartlock;

import app.callback.DeviceStatusListener;
import app.callback.ExtendedResultListener;

import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.DeviceStatusManager;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class UnlockActivity extends BaseControlActivity implements DeviceStatusListener {
    private NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_unlock_door);
        navigationBar = (NavigationBar) findViewById(R.id.navigationGreenBar);

        // Only model 2d56 devices register for property reports here, while onDestroy unregisters
        // in every case.
        if (ProductManager.isModel2d56(device)) {
            DeviceStatusManager.getInstance(mAppContext).registerNewPropertyReport2(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device != null) {
            // The title is set again on each resume, and only when a device is present.
            navigationBar.setCenterTitleText(device.getDeviceName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering runs even when onCreate did not register this listener.
        DeviceStatusManager.getInstance(getApplication()).unregisterNewPropertyReport(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.unlock:
                showDialog();
                // The dialog shown just above is dismissed in the callback, on both success and
                // failure.
                DeviceControlApi.unlockDevice(uid, deviceId, 0, new ExtendedResultListener() {
                    @Override
                    public void onResultReturn(BaseEvent baseEvent) {
                        dismissDialog();
                        if (baseEvent.isSuccess()) {
                            // For 2d56 models no toast is shown on command success; the opened
                            // message can come from the status report path instead.
                            if (!ProductManager.isModel2d56(device)) {
                                ToastUtil.showToast(R.string.lock_opened);
                            }
                        } else {
                            // On failure the event's result code is handed to the error toast.
                            ToastUtil.showErrorToast(baseEvent.getResult());
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        // Only type-21 devices without a gateway are handled. value1 0 shows "opened" and value1 1
        // shows "closed", except that 2d56 models get no closed toast. Other values show nothing.
        if (device.getDeviceType() == 21) {
            if (ProductManager.isNoGateway(device)) {
                int value1 = deviceStatus.getValue1();
                if (value1 == 0) {
                    ToastUtil.showToast(R.string.lock_opened);
                } else if (value1 == 1) {
                    if (!ProductManager.isModel2d56(device)) {
                        ToastUtil.showToast(R.string.lock_closed);
                    }
                }
            }
        }
    }
}
