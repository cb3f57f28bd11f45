/*
 * Works out which sharing permissions apply to a device. It combines the cached Device from
 * DeviceCache, the device info service, and the per-product permission list from
 * ProductPermissionManager. Reads prefer the value cached on the device; if that is missing they
 * fall back to a service request and then read the value from the device again. For permissions
 * shared to another user, the product list is first filtered by the device's speaker, SD card and
 * cloud support, then merged with the per-user status. Each public method returns an Observable
 * that emits null, or false, when the device is not in the cache.
 */
package com.velravik.sdk.sharepermission;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.constant.device.ProductType;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.result.v5.deviceinfo.GetSharedPermissionResult;
import com.velravik.sdk.utils.device.DeviceFeatureHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.functions.Func2;

public class DevicePermissionManager {

    private List<DevSharePermission> devPermissionsList;

    private static volatile DevicePermissionManager instance;

    private DevicePermissionManager() {

    }

    public static synchronized DevicePermissionManager getInstance() {
        if (instance == null) {
            synchronized (DevicePermissionManager.class) {
                if (instance == null) {
                    instance = new DevicePermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Emits copies of the product permissions this device can use. Live talk needs speaker
     * support, SD card recording needs SD support and cloud recording needs cloud support.
     * Unsupported entries are removed from the passed list itself through the iterator, while kept
     * entries are copied, so later merging changes the copies and not the product list. If the
     * device is not cached or the list is null, an empty list is emitted.
     */
    private Observable<List<DevSharePermission>> filterProductPermission(final String devId,
                                                                         final List<DevSharePermission> productPermissions) {

        return Observable.create(new Observable.OnSubscribe<List<DevSharePermission>>() {
            @Override
            public void call(Subscriber<? super List<DevSharePermission>> subscriber) {
                Device device = DeviceCache.getInstance().getDevice(devId);
                List<DevSharePermission> newPermissionList = new ArrayList<>();
                if (productPermissions != null && device != null) {
                    boolean isSupportSpeaker = DeviceFeatureHelper.isSupportSpeaker(device);
                    boolean isSupportCloud = DeviceFeatureHelper.isSupportCloud(device);
                    boolean isSupportSDCard = DeviceFeatureHelper.isSupportSD(device);
                    Iterator<DevSharePermission> it = productPermissions.iterator();
                    while (it.hasNext()) {
                        DevSharePermission shardObj = it.next();
                        if (shardObj.getPermissionValue() == SharePermission.LIVE_TALK.getValue()
                                && !isSupportSpeaker) {
                            it.remove();
                        } else if (shardObj.getPermissionValue() == SharePermission.SD_CARD_RECORD.getValue()
                                && !isSupportSDCard) {
                            it.remove();
                        } else if (shardObj.getPermissionValue() == SharePermission.CLOUD_RECORD.getValue()
                                && !isSupportCloud) {
                            it.remove();
                        } else {
                            DevSharePermission newObj = shardObj.getNewObj();
                            newPermissionList.add(newObj);
                        }
                    }

                }
                subscriber.onNext(newPermissionList);
                subscriber.onCompleted();

            }
        });
    }


    /**
     * Emits the device's given permissions. concat subscribes to the service observable only after
     * the cached value completes, and takeFirst stops at the first non-null list. So a non-null
     * cached list is emitted without subscribing to the service observable; otherwise the service
     * call runs and the list is read from the device again. If both values are null, the stream
     * completes with no item.
     */
    public Observable<List<DevSharePermission>> getSharedToMeDevPermission(final String devId) {
        final Device dev = DeviceCache.getInstance().getDevice(devId);
        if (dev != null) {
            List<String> devInfoIDList = new ArrayList<>();
            devInfoIDList.add(devId);
            return Observable.concat(Observable.just(dev.getGivenPermissions()),
                    Velravik.get().getDeviceInfoService().getOtherSharedToMeDevPermission(1, devInfoIDList).flatMap(new Func1<GetSharedPermissionResult, Observable<List<DevSharePermission>>>() {
                        @Override
                        public Observable<List<DevSharePermission>> call(GetSharedPermissionResult getSharedPermissionResult) {
                            return Observable.just(dev.getGivenPermissions());
                        }
                    }))
                    .takeFirst(new Func1<List<DevSharePermission>, Boolean>() {
                        @Override
                        public Boolean call(List<DevSharePermission> devSharePermissions) {
                            if (devSharePermissions != null) {
                                return true;
                            }
                            return false;
                        }
                    });
        }

        return Observable.just(null);


    }

    /**
     * Zips two inputs. The first is the share-to-other list for sharedUserId, taken from the cache
     * or fetched the same way as above, with an empty list as the default when both values are
     * null. The second is the filtered product permissions for the device's first product type.
     * The zip function merges the two into one list.
     */
    public Observable<List<DevSharePermission>> getSharedToOtherPermission(final String sharedUserId, final String devId) {
        final Device dev = DeviceCache.getInstance().getDevice(devId);
        if (dev != null) {
            List<String> devInfoIDList = new ArrayList<>();
            devInfoIDList.add(devId);

            return Observable.zip(Observable.concat(Observable.just(dev.getShareToOtherPermission(sharedUserId)),
                    Velravik.get().getDeviceInfoService().getSharedToOthersDevPermission(1, devInfoIDList).flatMap(new Func1<GetSharedPermissionResult, Observable<List<DevSharePermission>>>() {
                        @Override
                        public Observable<List<DevSharePermission>> call(GetSharedPermissionResult getSharedPermissionResult) {
                            return Observable.just(dev.getShareToOtherPermission(sharedUserId));
                        }
                    })).firstOrDefault(new ArrayList(), new Func1<List<DevSharePermission>, Boolean>() {
                        @Override
                        public Boolean call(List<DevSharePermission> devSharePermissions) {
                            if (devSharePermissions != null) {
                                return true;
                            }
                            return false;
                        }
                    }), ProductPermissionManager.getInstance().getProductPermissions(
                    dev.getProductTypes().get(0)).flatMap(new Func1<List<DevSharePermission>, Observable<List<DevSharePermission>>>() {
                @Override
                public Observable<List<DevSharePermission>> call(List<DevSharePermission> devSharePermissions) {
                    return filterProductPermission(devId, devSharePermissions);
                }
            }), new Func2<List<DevSharePermission>, List<DevSharePermission>, List<DevSharePermission>>() {

                @Override
                public List<DevSharePermission> call(List<DevSharePermission> shareToOtherList, List<DevSharePermission> productPermissions) {
                    // Starts from the product entries and overlays per-user state, matched by
                    // permission value. Example: product A (type 1, status 1), B (type 2, status
                    // 1) and C (type 1, status 1), with share list [A status 0]. A takes status 0
                    // and A's update time; B is unmatched but of type 2, so it stays 1; C is
                    // unmatched and drops to 0. With an empty share list, the product entries are
                    // returned unchanged.
                    List<DevSharePermission> resultList = new ArrayList<>();
                    resultList.addAll(productPermissions);

                    if (shareToOtherList != null && shareToOtherList.size() > 0) {
                        boolean isFound = false;
                        for (DevSharePermission permission : resultList) {
                            isFound = false;
                            for (DevSharePermission innerPermission : shareToOtherList) {
                                if (permission.getPermissionValue() == innerPermission.getPermissionValue()) {
                                    permission.setStatus(innerPermission.getStatus());
                                    permission.setUpdateTime(innerPermission.getUpdateTime());
                                    isFound = true;
                                    break;
                                }
                            }
                            if (!isFound && permission.getType() != 2 && permission.getStatus() == 1) {
                                permission.setStatus(0);
                            }
                        }
                    }
                    return resultList;
                }
            });
        }
        return Observable.just(null);
    }

    /**
     * Emits true when the first product type has a non-null permission list. It emits false when
     * that list is null, when the lookup fails, when the device is not cached, or when the device
     * has no product types.
     */
    public Observable<Boolean> isSupportSharePermission(final String devId){
        final Device dev = DeviceCache.getInstance().getDevice(devId);
        if (dev == null) return Observable.just(false);

        List<ProductType> productTypeList = dev.getProductTypes();
        if (productTypeList != null && productTypeList.size() > 0) {
            ProductType productType = productTypeList.get(0);
            return ProductPermissionManager.getInstance().getProductPermissions(
                    productType).flatMap(new Func1<List<DevSharePermission>, Observable<Boolean>>() {

                @Override
                public Observable<Boolean> call(List<DevSharePermission> devSharePermissions) {
                    if (devSharePermissions != null) {
                        return Observable.just(true);
                    }
                    return Observable.just(false);
                }
            }).onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {
                @Override
                public Observable<? extends Boolean> call(Throwable throwable) {

                    return Observable.just(false);
                }
            });
        }
        return Observable.just(false);
    }
}
