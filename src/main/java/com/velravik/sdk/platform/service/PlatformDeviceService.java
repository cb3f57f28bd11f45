/*
 * Fetches the account's device list from the platform and makes DeviceCache match it. The reply
 * from PlatformDeviceServiceInterface is checked inside a flatMap. A missing reply or a non-zero
 * code becomes an error signal, not a thrown exception. A good reply first removes stale entries
 * from the cache, then updates one entry per listed device. The emitted value is the cache's full
 * device list, so it reflects the shared DeviceCache, not just this reply.
 */
package com.velravik.sdk.platform.service;

import com.velravik.sdk.http.retrofit.PlatformApiRetrofit;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.request.device.UserDeviceListRequest;
import com.velravik.sdk.platform.response.device.UserDeviceListResponse;
import com.velravik.sdk.throwable.PlatformApiError;
import com.velravik.sdk.throwable.SDKInnerError;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PlatformDeviceService {
    private static final PlatformDeviceService INSTANCE = new PlatformDeviceService();
    public static PlatformDeviceService getInstance() {
        return INSTANCE;
    }

    /**
     * Asks the platform for the account's devices (user_device/device_list) and hands each to
     * DeviceCache, which drops the devices the platform no longer lists. Emits the cached devices
     * afterwards; a non-zero code ends with PlatformApiError. The request runs on the io scheduler.
     */
    public Observable<List<Device>> getUserDeviceList(int page, int pageSize) {
        // A new PlatformApiRetrofit builds the service on every call; no proxy is cached here.
        PlatformDeviceServiceInterface service = new PlatformApiRetrofit<>(PlatformDeviceServiceInterface.class).getRxCallService();
        // flatMap rather than map lets each failure below travel as an onError signal through the
        // same Observable.
        return service.getUserDeviceList(new UserDeviceListRequest(page, pageSize))
                .flatMap(new Func1<UserDeviceListResponse, Observable<List<Device>>>() {
                    @Override
                    public Observable<List<Device>> call(UserDeviceListResponse response) {
                        // A null reply is reported as SDKInnerError, separate from platform
                        // errors, and the cache is left untouched.
                        if (response == null) {
                            return Observable.error(new SDKInnerError("empty reply"));
                        }
                        // Any non-zero code stops here before the cache is touched, so a failed
                        // call never alters the cached devices.
                        if (response.getCode() != 0) {
                            return Observable.error(new PlatformApiError(response.getCode()));
                        }
                        // DeviceCache is a shared singleton, so the changes below are seen by
                        // every other reader of the cache.
                        DeviceCache cache = DeviceCache.getInstance();
                        // Removal runs before the updates and is given the list even when it is
                        // null. For a null list, the behaviour is whatever removeDeleteDevice
                        // does.
                        cache.removeDeleteDevice(response.device_list);
                        // The null check guards only the loop, so a reply without device_list
                        // updates nothing.
                        if (response.device_list != null) {
                            for (UserDeviceListResponse.DeviceInfo info : response.device_list) {
                                cache.updateDevice(info);
                            }
                        }
                        // For example, a reply with code 0 and two DeviceInfo entries leads to two
                        // updateDevice calls, then a single emission of everything the cache now
                        // holds.
                        return Observable.just(cache.getAllDevices());
                    }
                }).subscribeOn(Schedulers.io());
    }
}
