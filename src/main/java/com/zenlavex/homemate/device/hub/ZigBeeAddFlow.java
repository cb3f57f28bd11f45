/*
 * Opens a device-add session for one family through a DeviceSearchRequest. Once the session opens,
 * it starts AddZigBeeActivity for result with request code 1. It keeps the static
 * AddZigBeeActivity.isAddingDevice flag: true on open success, false on failure or close. The
 * request object is created on the first start call and reused afterwards, so the device name it
 * captured comes from that first call.
 */
package com.zenlavex.homemate.device.hub;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.manage.add.AddZigBeeActivity;
import com.zenlavex.homemate.model.DeviceSearchRequest;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.List;

public class ZigBeeAddFlow {
    private BaseActivity activity;
    private String familyId;
    private Device selectedDevice;
    private DeviceSearchRequest addDeviceCallback;
    private Context context;

    /**
     * The application context is used for the request and the intent, and the activity for dialogs
     * and starting the add screen.
     */
    public ZigBeeAddFlow(BaseActivity activity, String familyId) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.familyId = familyId;
    }

    /**
     * deviceName is captured here only once, because later start calls find addDeviceCallback
     * already set.
     */
    private void createAddCallback(final String deviceName) {
        addDeviceCallback = new DeviceSearchRequest(context, familyId) {

            @Override
            public void onFailure(int result) {
                // Dialog, toast and flag changes happen only while the activity is neither
                // finishing nor destroyed.
                if (isActivityActive()) {
                    AddZigBeeActivity.isAddingDevice = false;
                    activity.dismissDialog();
                    ToastUtil.showErrorToast(result);
                }
            }

            @Override
            public void onOpenSuccess() {
                if (isActivityActive()) {
                    AddZigBeeActivity.isAddingDevice = true;
                    activity.dismissDialog();
                    Intent addIntent = new Intent(context, AddZigBeeActivity.class);
                    addIntent.putExtra("VICENTER_ADD_ACTION_TYPE", 2);
                    if (deviceName != null) {
                        addIntent.putExtra("deviceNameTitle", deviceName);
                    }
                    // 选中的Mixpad
                    if (selectedDevice != null) {
                        addIntent.putExtra("selected_mixpad", selectedDevice);
                        addIntent.putExtra("is_from_add_mixpad", false);
                    }
                    activity.startActivityForResult(addIntent, 1);
                }
            }

            @Override
            public void onCloseSuccess() {
                // Runs whatever the activity state, so a closed session always resets the flag.
                AddZigBeeActivity.isAddingDevice = false;
            }
        };
    }

    private boolean isActivityActive() {
        return activity != null && !activity.isFinishingOrDestroyed();
    }

    /**
     * Stops result processing and also closes the session, while stopProcessing only stops
     * processing.
     */
    public void cancelProcessing() {
        if (addDeviceCallback != null) {
            addDeviceCallback.stopProcessResult();
            addDeviceCallback.close();
        }
    }

    public void startAdd(String deviceName) {
        startAddDevice(null, null, deviceName);
    }

    public void startAddDevice(List<String> targetList, Device device, String deviceName) {
        selectedDevice = device;
        // A non-empty targetList opens those targets; a null or empty list opens by uid with true.
        if (addDeviceCallback == null) {
            createAddCallback(deviceName);
        }
        if (CollectionUtils.isNotEmptyCollection(targetList)) {
            addDeviceCallback.openDeviceList(familyId, targetList);
        } else {
            addDeviceCallback.openDeviceByUid(familyId, true);
        }
    }

    public void stopProcessing() {
        if (addDeviceCallback != null) {
            addDeviceCallback.stopProcessResult();
        }
    }
}
