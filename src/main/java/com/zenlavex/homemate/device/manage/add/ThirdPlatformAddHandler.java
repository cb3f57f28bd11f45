/*
 * Base for adding third-platform (Ali IoT) devices: it matches a newly added device by its iotId
 * and opens its settings page. A refresh runs RefreshDevicesTask on the UI thread; its
 * DeviceListQueryRequest fetches the device list and, 3 s later through DelayedMatchTask, calls
 * matchDeviceFromList. When no stored device matches, a device built from the list entry is saved
 * and a retry message is queued on handler. An empty list queues a different retry that carries
 * the iotId. Subclasses supply the activity, intent starting and failure reporting.
 */
package com.zenlavex.homemate.device.manage.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.manage.DeviceSettingActivity;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.user.thirdplatform.helper.OnAliLoginListener;
import com.zenlavex.homemate.user.thirdplatform.request.QueryAliDeviceListRequest;
import com.zenlavex.homemate.user.thirdplatform.response.QuerySTSResponse;
import com.zenlavex.homemate.user.thirdplatform.response.ThirdPlatDeviceListRsp;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.List;

/**
 * Handles third-platform-specific device matching callbacks (Ali IoT).
 */
public abstract class ThirdPlatformAddHandler implements OnAliLoginListener {
    /**
     * May be null, and every use checks for that; receives the retry messages and the delayed
     * match runnables.
     */
    Handler handler;
    /**
     * Created by the first RefreshDevicesTask that finds it null, then reused by later refreshes.
     */
    QueryAliDeviceListRequest deviceListRequest;
    public String lastIotId;
    /**
     * Retry carrying the matched deviceId in its bundle, sent by matchDeviceFromList.
     */
    private static final int MSG_RETRY_MATCH = 17;
    /**
     * Retry carrying the iotId in its bundle, sent by DeviceListQueryRequest when the list is
     * empty.
     */
    static final int MSG_RETRY_IOT_MATCH = 18;

    private void refreshThirdPlatDeviceDatas2(String iotId) {
        MyLogger.kLog().d("refreshThirdPlatDeviceDatas(), iotId = " + iotId);
        // runOnUiThread runs the task at once when already on the UI thread; otherwise it queues
        // the task there.
        getActivity().runOnUiThread(new RefreshDevicesTask(this, iotId));
    }

    /**
     * Falls back to the main page.
     */
    private void toMainActivity() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startIntent(intent);
    }

    /**
     * An empty id does nothing; an id not in the local store falls back to the main page.
     */
    private void navigateToDeviceSetting(String deviceId) {
        MyLogger.kLog().w("toMatchWifiSuccessPage(), deviceId = " + deviceId);
        if (!TextUtils.isEmpty(deviceId)) {
            Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
            if (device != null) {
                Intent intent = new Intent(getActivity(), DeviceSettingActivity.class);
                intent.putExtra("add_device_scheme", "robot/sweepingRobot");
                intent.putExtra("device", device);
                startIntent(intent);
            } else {
                MyLogger.kLog().w("toMatchWifiSuccessPage(), device not found");
                toMainActivity();
            }
        }
    }

    /**
     * Takes the first entry whose deviceId contains iotId (a substring test) and copies its fields
     * into a new Device. A stored device with that id opens the settings page; otherwise the copy
     * is saved and a retry is queued for 3 s. Example: iotId "abc" matches deviceId "x_abc". An
     * empty iotId does nothing; devices must be non-null.
     */
    void matchDeviceFromList(String iotId, List<ThirdPlatDeviceListRsp.DevicesBean> devices) {
        String deviceId;
        Device matchedDevice = null;
        if (!TextUtils.isEmpty(iotId)) {
            deviceId = null;
            for (int i = 0; i < devices.size(); i++) {
                if (!TextUtils.isEmpty(devices.get(i).getDeviceId()) && devices.get(i).getDeviceId().contains(iotId)) {
                    deviceId = devices.get(i).getDeviceId();
                    matchedDevice = new Device();
                    // The matched id serves as both the uid and the deviceId of the copy.
                    matchedDevice.setUid(deviceId);
                    matchedDevice.setDeviceId(deviceId);
                    matchedDevice.setDeviceType(devices.get(i).getDeviceType());
                    matchedDevice.setSubDeviceType(devices.get(i).getSubDeviceType());
                    matchedDevice.setDeviceName(devices.get(i).getDeviceName());
                    matchedDevice.setRoomName(devices.get(i).getRoomName());
                    matchedDevice.setRoomId(devices.get(i).getRoomId());
                    matchedDevice.setFloorId(devices.get(i).getFloorId());
                    matchedDevice.setModel(devices.get(i).getModelId());
                    matchedDevice.setExtAddr(devices.get(i).getExtAddr());
                    break;
                }
            }

            Device device = null;

            if (!TextUtils.isEmpty(deviceId)) {
                device = DeviceDao2.getInstance().findByDeviceId(deviceId);
            }
            if (device != null) {
                Intent intent = new Intent(getActivity(), DeviceSettingActivity.class);
                intent.putExtra("add_device_scheme", "robot/sweepingRobot");
                intent.putExtra("device", device);
                startIntent(intent);
            } else {
                MyLogger.kLog().w("toMatchWifiSuccessPage2(), device not found");
                if (matchedDevice != null) {
                    // Stored locally before the retry is queued.
                    DeviceDao2.getInstance().saveDevice(matchedDevice);
                }
                if (handler != null) {
                    // Only one retry of this kind stays pending; the deviceId in the bundle is
                    // null when no entry matched.
                    handler.removeMessages(MSG_RETRY_MATCH);
                    Message message = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putString("deviceId", deviceId);
                    message.setData(bundle);
                    message.what = MSG_RETRY_MATCH;
                    handler.sendMessageDelayed(message, 3000);
                }
            }
        }
    }

    private void navigateToDeviceSettingByIotId(String iotId) {
        MyLogger.kLog().w("toMatchWifiSuccessPageWithIotId(), iotId = " + iotId);
        if (!TextUtils.isEmpty(iotId)) {
            // Searches the current family's stored devices of that one type, using the same
            // substring test on deviceId as matchDeviceFromList.
            List<Device> platformDevices = DeviceDao2.getInstance().queryByUidTypes(FamilyHelper.getCurrentFamilyId(), 19999012);
            Device device = null;
            for (int i = 0; platformDevices != null && i < platformDevices.size(); i++) {
                if (!TextUtils.isEmpty(platformDevices.get(i).getDeviceId()) && platformDevices.get(i).getDeviceId().contains(iotId)) {
                    device = platformDevices.get(i);
                    break;
                }
            }
            if (device != null) {
                Intent intent = new Intent(getActivity(), DeviceSettingActivity.class);
                intent.putExtra("add_device_scheme", "robot/sweepingRobot");
                intent.putExtra("device", device);
                startIntent(intent);
            } else {
                MyLogger.kLog().w("toMatchWifiSuccessPageWithIotId(), device not found");
                toMainActivity();
            }
        }
    }

    public void cancelPendingMessages() {
        if (handler != null) {
            // Passing null drops every pending message and runnable on the handler, including
            // delayed matches and both kinds of retry.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void showAlertDialog(final String title, final String content) {
        CustomizeDialog configParamsDialog = new CustomizeDialog(getActivity());
        configParamsDialog.setDialogTitleText(title);
        configParamsDialog.showSingleKnowBtnDialog(content);
    }

    @Override
    public void loginSuccess() {
        MyLogger.commLog().d("ali loginSuccess()");
    }

    @Override
    public void loginFail() {
        // A failed login goes through the same failure hook as the start of a refresh.
        onRequestFailed();
        MyLogger.commLog().d("ali loginFail()");
    }

    @Override
    public void logoutSuccess() {
    }

    @Override
    public void logoutFail() {
    }

    @Override
    public void onGetStsInfo(QuerySTSResponse.SecurityBean stsInfo, Device device) {
    }

    /**
     * Used to build intents and dialogs and to run the refresh on the UI thread.
     */
    public abstract Activity getActivity();

    /**
     * Receives every navigation intent built here.
     */
    public abstract void startIntent(Intent intent);

    public abstract void onDeviceMatchEnd();
    /**
     * Also called at the start of every refresh, before the list query starts.
     */
    public abstract void onRequestFailed();
}
