/*
 * Removes a camera in two stages: deleteDevice2 first deletes it on the camera platform through
 * FenrofenUser, then a DeleteDeviceRequest drops the account's own binding, and only that
 * request's result reaches the view. setCameraInfo must be called before deleteDevice2, and the
 * Device from the constructor or setDevice supplies the uid for the second stage. When the
 * platform delete fails with code 1002, the platform's bound-device list decides: if the camera is
 * no longer listed, the local binding is removed anyway. Every failure shows a toast, and all but
 * the missing-camera-info case also call onDeleteFailure.
 */
package com.zenlavex.homemate.device.fenrofen.setting;

import android.content.Context;
import android.widget.Toast;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.callback.IResultCallback;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.fenrofen.FenrofenUtils;
import com.zenlavex.homemate.model.DeleteDeviceRequest;
import com.zenlavex.homemate.sharedPreferences.CameraHomeDriftPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.fenrofen.device.DeviceListListener;
import com.zenlavex.fenrofen.device.DeviceListQuery;

import java.util.List;

/**
 * 删除设备的presenter。
 */

public class DeleteDevicePresenter extends SdCardPresenter {

    private static final String TAG = "q";

    /**
     * Used both to build the DeleteDeviceRequest and to read the last login user name sent with
     * it.
     */
    private Context context;
    /**
     * Platform-side camera record; stays null until setCameraInfo, and deleteDevice2 refuses to
     * run without it.
     */
    private CameraInfo cameraInfo;
    /**
     * Second-stage request whose onDeleteDeviceResult turns the server result into toasts and view
     * callbacks; created once in the constructor.
     */
    private DeleteDeviceRequest bindManager;
    private CameraSettingView settingView;
    private Device device;

    public DeleteDevicePresenter(Context context, Device device, CameraSettingView cameraSettingView) {
        super(cameraSettingView);
        this.context = context;
        this.device = device;
        this.settingView = cameraSettingView;
        initBindManager();
    }

    private void initBindManager() {
        bindManager = new DeleteDeviceRequest(context) {
            @Override
            public void onDeleteDeviceResult(String uid, long requestId, int result) {
                // Result 0 counts as success and any other value goes to showDeleteFailure; on
                // success the home-drift flag for this device id is set back to false before the
                // toast and view callback.
                if (result == 0) {
                    if (device != null) {
                        CameraHomeDriftPrefs.setCameraHomeDriftShown(device.getDeviceId(), false);
                    }
                    ToastUtil.showToastWithDuration(R.string.device_delete_success, Toast.LENGTH_SHORT);
                    if (settingView != null) {
                        settingView.onDeleteSuccess();
                    }
                } else {
                    showDeleteFailure();
                }
            }
        };
    }

    /**
     * Shared failure path: a short toast, plus onDeleteFailure when a view is attached.
     */
    private void showDeleteFailure() {
        ToastUtil.showToastWithDuration(R.string.device_delete_failure, Toast.LENGTH_SHORT);
        if (settingView != null) {
            settingView.onDeleteFailure();
        }
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setCameraInfo(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public void deleteDevice2(final String deviceId) {
        // Without camera info the platform delete cannot be issued; only a toast is shown and the
        // view gets no onDeleteFailure.
        if (cameraInfo == null) {
            ToastUtil.showToast(R.string.device_delete_failure);
            return;
        }
        FenrofenUser.getInstance().deleteDevice(cameraInfo, new IResultCallback() {
            @Override
            public void onSuccess() {
                MyLogger.wlog().e("从觅睿平台删除觅睿摄像头成功");
                // The platform side is gone, so cached channel data for this id is cleared before
                // the account binding is removed for the last logged-in user name.
                FenrofenUtils.clearChannelInfo(deviceId);
                bindManager.deleteDevice(device.getUid(), UserAccountPreferences.getLastLoginUserName(context));
            }

            @Override
            public void onError(int code, String errorMsg) {
                MyLogger.wlog().e("从觅睿平台删除觅睿摄像头失败，i = " + code + "; errorMsg = " + errorMsg);
                // Only code 1002 triggers a check of the cameras still bound on the platform; any
                // other code fails directly.
                if (code == 1002) {
                    new DeviceListQuery(new DeviceListListener() {
                        @Override
                        public void onDeviceListResult(int result, String errorMsg, List<CameraInfo> deviceList) {
                            MyLogger.wlog().i(TAG + "查询觅睿摄像头列表结果 result = " + result + ";errorMsg = " + errorMsg + "deviceList.size = " + (deviceList == null ? 0 : deviceList.size()));
                            if (result == 0) {
                                if (CollectionUtil.isNotEmptyCollection(deviceList)) {
                                    for (CameraInfo cameraInfo : deviceList) {
                                        String deviceIdNew = cameraInfo.getDeviceID();
                                        // A match means the platform still holds the camera, so
                                        // the deletion is reported as failed.
                                        if (StringUtil2.isEqual(deviceId, deviceIdNew)) {
                                            //能够查询到改摄像头。
                                            showDeleteFailure();
                                            return;
                                        }
                                    }
                                }
                                // Reached when the query succeeded and the list is empty or lacks
                                // this id, e.g. list [A, B] for id C: the platform no longer binds
                                // the camera, so only the local binding is removed.
                                MyLogger.wlog().e(TAG + "该账号已经没有绑定该摄像头，直接删除云宅的绑定关系");
                                bindManager.deleteDevice(device.getUid(), UserAccountPreferences.getLastLoginUserName(context));
                                return;
                            }
                            // The list query itself failed with a non-zero result, so the deletion
                            // is reported as failed.
                            showDeleteFailure();
                        }
                    }).queryBindDevices();
                } else {
                    showDeleteFailure();
                }
            }
        });
    }
}
