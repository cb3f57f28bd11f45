/*
 * Offers device account calls behind one shared DeviceInfoService, returned by
 * getDeviceInfoService: add, delete, delete a share, class and share permissions, battery status,
 * and watch-time reports. Every call returns an Observable that ends in an
 * UnsupportedOperationException when subscribed. Callers therefore see only onError, and nothing
 * reaches a device or server.
 */
package com.velravik.sdk.platform.service.v5;

import com.velravik.sdk.platform.constant.device.ProductType;
import com.velravik.sdk.platform.result.v5.deviceinfo.GetDevClassPermissionResult;
import com.velravik.sdk.platform.result.v5.deviceinfo.GetDeviceBatteryStatusResult;
import com.velravik.sdk.platform.result.v5.deviceinfo.GetSharedPermissionResult;
import com.velravik.sdk.platform.result.v5.deviceinfo.ReportDeviceWatchInfoResult;
import com.velravik.sdk.platform.result.v5.deviceinfo.UserDeviceAddResult;
import com.velravik.sdk.platform.result.v5.deviceinfo.UserDeviceDelResult;
import com.velravik.sdk.platform.result.v5.deviceinfo.UserDeviceShareDelResult;
import java.util.List;
import rx.Observable;

public class DeviceInfoService {
    public Observable<UserDeviceAddResult> addDevice(int requestId, String deviceId, String alias) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    public Observable<UserDeviceDelResult> delDevice(int requestId, String deviceId) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    public Observable<UserDeviceShareDelResult> delSharedDevice(int requestId, String deviceId) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    public Observable<GetDevClassPermissionResult> getDevClassPermission(int requestId, List<ProductType> list) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * A null or empty deviceIds list gives the same onError, because the Observable is built
     * without looking at its arguments.
     */
    public Observable<GetDeviceBatteryStatusResult> getDeviceBatteryStatus(int requestId, List<String> deviceIds) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * Static initializers run in text order at class load, so INSTANCE exists before any static
     * call, even though it is declared after instance methods.
     */
    private static final DeviceInfoService INSTANCE = new DeviceInfoService();
    public static DeviceInfoService getDeviceInfoService() {
        return INSTANCE;
    }
    public Observable<GetSharedPermissionResult> getOtherSharedToMeDevPermission(int requestId, List<String> list) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    public Observable<GetSharedPermissionResult> getSharedToOthersDevPermission(int requestId, List<String> list) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    public Observable<ReportDeviceWatchInfoResult> reportDeviceWatchInfo(int requestId, String deviceId, long watchTime) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
}
