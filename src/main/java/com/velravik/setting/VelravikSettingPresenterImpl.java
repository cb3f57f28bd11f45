/*
 * Deletes a device by one of three paths, chosen from the cached DeviceCache record. An owned
 * non-sub device goes through DeviceInfoService.delDevice. An owned sub-device is deleted through
 * a HubFunc installed on its hub's device. A device not owned goes through delSharedDevice. Each
 * request is observed on the Android main thread. Right after the request is made, deleteDevice
 * starts the SuspendManager timer for the same device id through startTime, which is also this
 * class's SuspendManager.TimeCount implementation.
 */
package com.velravik.setting;

import android.util.Log;

import com.velravik.cache.DeviceCache;
import com.velravik.lowpower.SuspendManager;
import com.velravik.sdk.iotdevice.func.base.NotSupportFuncException;
import com.velravik.sdk.iotdevice.func.hub.HubFunc;
import com.velravik.sdk.iotdevice.func.hub.result.DeleteSubDeviceResult;
import com.velravik.sdk.platform.result.v5.deviceinfo.UserDeviceDelResult;
import com.velravik.sdk.platform.result.v5.deviceinfo.UserDeviceShareDelResult;
import com.velravik.sdk.platform.service.v5.DeviceInfoService;
import com.velravik.sdk.utils.device.DeviceHelper;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Delete outcomes reach the caller only through the listener set by setVelravikDeleteDeviceResult.
 * With no listener set, success and failure are dropped.
 */
public class VelravikSettingPresenterImpl implements VelravikSettingPresenter, SuspendManager.TimeCount{
    private VelravikSettingModel velravikSettingModel;
    private VelravikSettingResult velravikSettingResult;
    /**
     * Delete listener, null-checked inside each callback at the moment the result arrives.
     * Whichever listener is set then, if any, gets the outcome, not necessarily the one set when
     * deleteDevice was called.
     */
    private VelravikDeleteDeviceResult velravikDeleteDeviceResult;
    private Subscription checkObservable;

    public VelravikSettingPresenterImpl(VelravikSettingModel velravikSettingModel) {
        this.velravikSettingModel = velravikSettingModel;
    }

    @Override
    public void loadInfos(String deviceId) {

    }

    @Override
    public void startUpdateCheck(String deviceId) {

    }

    @Override
    public void cancelUpdateCheck() {

    }

    @Override
    public void loadFirmwaveVersion(String deviceId) {
    }

    /**
     * Each branch test fetches the device from DeviceCache again. The three conditions cover owned
     * non-sub, owned sub, and not owned, so for stable helper answers exactly one request is sent.
     */
    @Override
    public void deleteDevice(final String deviceId, String str) {
        if (DeviceHelper.isMyDevice(DeviceCache.getInstance().getDevice(deviceId)) && !DeviceHelper.isSubDevice(DeviceCache.getInstance().getDevice(deviceId))) {
            Log.i("DELETEDEVICE", "delete my device");
            // onCompleted does nothing, so only an emitted UserDeviceDelResult reports success; a
            // stream that completes without an item reports neither success nor failure.
            DeviceInfoService.getDeviceInfoService().delDevice(1, deviceId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UserDeviceDelResult>() {
                public void onCompleted() {
                }

                public void onError(Throwable e) {
                    if (VelravikSettingPresenterImpl.this.velravikDeleteDeviceResult != null) {
                        VelravikSettingPresenterImpl.this.velravikDeleteDeviceResult.onDeviceDeletedFail();
                    }
                }

                public void onNext(UserDeviceDelResult deleteResult) {
                    if (VelravikSettingPresenterImpl.this.velravikDeleteDeviceResult != null) {
                        VelravikSettingPresenterImpl.this.velravikDeleteDeviceResult.onDeviceDeleted(deviceId);
                    }
                }
            });
        } else if (DeviceHelper.isMyDevice(DeviceCache.getInstance().getDevice(deviceId)) && DeviceHelper.isSubDevice(DeviceCache.getInstance().getDevice(deviceId))) {
            // Owned sub-device: the delete request is sent through the hub device rather than the
            // platform service.
            Log.e("DELETEDEVICE", "delete my sub device");
            HubFunc mHubFunc = new HubFunc();
            try {
                // Reads the sub-device's hub id from its cached record, then installs HubFunc on
                // the hub's cached device. A NotSupportFuncException is only printed, and
                // deleteSubDevice below is still called.
                mHubFunc.install(DeviceCache.getInstance().getDevice(DeviceCache.getInstance().getDevice(deviceId).getHubDeviceId()));
            } catch (NotSupportFuncException e) {
                e.printStackTrace();
            }
            // Any emitted DeleteSubDeviceResult counts as success. It is logged and the listener
            // gets deviceId; any Throwable is logged and reported as failure.
            mHubFunc.deleteSubDevice(1, deviceId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DeleteSubDeviceResult>() {
                public void call(DeleteSubDeviceResult deleteSubDeviceResult) {
                    Log.e("DELETEDEVICE", "delete sub device deleteSubDeviceResult" + deleteSubDeviceResult.toString());
                    if (VelravikSettingPresenterImpl.this.velravikDeleteDeviceResult != null) {
                        VelravikSettingPresenterImpl.this.velravikDeleteDeviceResult.onDeviceDeleted(deviceId);
                    }
                }
            }, new Action1<Throwable>() {
                public void call(Throwable throwable) {
                    Log.e("DELETEDEVICE", "delete sub device throwable" + throwable.toString());
                    if (VelravikSettingPresenterImpl.this.velravikDeleteDeviceResult != null) {
                        VelravikSettingPresenterImpl.this.velravikDeleteDeviceResult.onDeviceDeletedFail();
                    }
                }
            });
        } else if (!DeviceHelper.isMyDevice(DeviceCache.getInstance().getDevice(deviceId))) {
            // Not owned, so the device is treated as shared to this user and only the share is
            // removed.
            Log.e("DELETEDEVICE", "delete share device");
            DeviceInfoService.getDeviceInfoService().delSharedDevice(1, deviceId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<UserDeviceShareDelResult>() {
                public void call(UserDeviceShareDelResult userDeviceDelResult) {
                    if (VelravikSettingPresenterImpl.this.velravikDeleteDeviceResult != null) {
                        VelravikSettingPresenterImpl.this.velravikDeleteDeviceResult.onDeviceDeleted(deviceId);
                    }
                }
            }, new Action1<Throwable>() {
                public void call(Throwable throwable) {
                    if (VelravikSettingPresenterImpl.this.velravikDeleteDeviceResult != null) {
                        VelravikSettingPresenterImpl.this.velravikDeleteDeviceResult.onDeviceDeletedFail();
                    }
                }
            });
        }
        // Runs for every branch, immediately after subscribing and before any delete result has
        // arrived.
        startTime(deviceId);
    }

    public void setVelravikDeleteDeviceResult(VelravikDeleteDeviceResult velravikDeleteDeviceResult) {
        this.velravikDeleteDeviceResult = velravikDeleteDeviceResult;
    }

    /**
     * Looks up the SuspendManager instance for this device id and starts its timer.
     */
    @Override
    public void startTime(String deviceId) {
        SuspendManager.getInstance(deviceId).startTime();
    }
}
