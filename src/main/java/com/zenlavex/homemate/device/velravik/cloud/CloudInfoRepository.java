/*
 * Builds per-device cloud service status objects for devices by querying the Velravik cloud
 * service, reading the local CloudInfoCache, or combining the two. For one device, getCloudInfo
 * picks a source order from an AchieveType, and server results are written back into the cache.
 * For a device list, devices are bucketed by a service type derived from their product types, one
 * pair of server calls is made per bucket, and the bucket results are zipped into one flat list.
 * In every server path, a raw CloudState plus the matching UserCloudInfo is turned into a
 * CloudDetailState by resolveDetailState.
 */
package com.zenlavex.homemate.device.velravik.cloud;

import com.velravik.cloud.CloudDetailState;
import com.velravik.cloud.DeviceCloudInfo;
import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.constant.cloud.CloudState;
import com.velravik.sdk.platform.constant.cloud.ServiceRecordType;
import com.velravik.sdk.platform.constant.cloud.ServiceType;
import com.velravik.sdk.platform.constant.cloud.UseType;
import com.velravik.sdk.platform.constant.device.ProductType;
import com.velravik.sdk.platform.entity.cloud.CloudStateInfo;
import com.velravik.sdk.platform.entity.cloud.DeviceChannel;
import com.velravik.sdk.platform.entity.cloud.UserCloudInfo;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.result.cloud.GetCloudStateResult;
import com.velravik.sdk.platform.result.cloud.GetUserCloudInfoResult;
import com.velravik.sdk.utils.LogUtil;
import com.zenlavex.homemate.device.velravik.constant.AchieveType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cache.CloudInfoCache;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.functions.FuncN;

/**
 * Builds DeviceCloudInfo objects from the Velravik cloud service and the local CloudInfoCache,
 * either for one device or for a list grouped by service type.
 */
public class CloudInfoRepository {

    private static final String TAG = "a";

    /**
     * Package-visible entry to resolveDetailState; the server mappers call this rather than the
     * private method.
     */
    static CloudDetailState toDetailState(CloudState state, UserCloudInfo userCloudInfo) {
        return resolveDetailState(state, userCloudInfo);
    }

    /**
     * @param deviceList 设备列表
     * @return 把设备根据serviceType进行分组，并返回分组后对应的Observable<List<DeviceCloudInfo>>
     */
    private static List<Observable<List<DeviceCloudInfo>>> groupByServiceType(List<Device> deviceList) {
        Map<ServiceType, List<Device>> serviceMap = new HashMap<>();
        List<Observable<List<DeviceCloudInfo>>> list = new ArrayList<>();

        if (deviceList != null) {
            for (Device device : deviceList) {
                // The service type is recomputed for the put below; getServiceType depends only on
                // the device's product types, so both calls give the same key.
                List<Device> devices = serviceMap.get(getServiceType(device));
                if (devices == null) {
                    devices = new ArrayList<>();
                    serviceMap.put(getServiceType(device), devices);
                }
                devices.add(device);
            }
        }

        for (ServiceType serviceType : serviceMap.keySet()) {
            list.add(getServiceCloudInfoList(serviceMap.get(serviceType), serviceType));
        }

        return list;
    }

    /**
     * Each device becomes a DeviceChannel with channel number 1, and a null list yields an empty
     * channel list.
     */
    private static List<DeviceChannel> toDeviceChannels(List<Device> deviceList) {
        List<DeviceChannel> list = new ArrayList<>();
        if (deviceList != null) {
            for (Device device : deviceList) {
                list.add(new DeviceChannel(device.getDeviceId(), 1));
            }
        }
        return list;
    }

    /**
     * Emits one DeviceCloudInfo that starts as NOT_OPEN and is updated only from entries whose
     * device id matches and whose record type is ALERT_RECORD. If several such entries match, the
     * last one in the list decides the values. Unlike getServerCloudInfo, this path does not call
     * getCloudState and does not touch the cache.
     */
    public static Observable<DeviceCloudInfo> fetchUserCloudInfo(final Device device) {
        return Velravik.get().getCloudService()
                .getUserCloudInfo(1, getServiceType(device),
                        toDeviceChannels(Arrays.asList(device)), false)
                .flatMap(new Func1<GetUserCloudInfoResult, Observable<DeviceCloudInfo>>() {
                    @Override
                    public Observable<DeviceCloudInfo> call(GetUserCloudInfoResult result) {
                        DeviceCloudInfo info = new DeviceCloudInfo();
                        info.setCloudState(CloudDetailState.NOT_OPEN);
                        info.setDeviceId(device.getDeviceId());
                        info.setDevice(device);
                        List<UserCloudInfo> userCloudInfoList = result.getUserCloudInfoList();
                        if (userCloudInfoList.size() > 0) {
                            for (UserCloudInfo userCloudInfo: userCloudInfoList) {
                                if (userCloudInfo.getDeviceId().equals(device.getDeviceId())) {
                                    if (userCloudInfo.getServiceRecordType()== ServiceRecordType.ALERT_RECORD){
                                        info.setUsed(userCloudInfo.getUseType() == UseType.USED);
                                        info.setCloudInfo(userCloudInfo);
                                        // An expire time of exactly -2000 is taken as
                                        // OPENED_NORMAL without comparing it to the clock. Any
                                        // other value is compared with the current time, so an
                                        // expire time equal to now already counts as HAS_EXPIRED.
                                        if (userCloudInfo.getExpireTime() == -2000l)
                                            info.setCloudState(CloudDetailState.OPENED_NORMAL);
                                        else {
                                            info.setCloudState(userCloudInfo.getExpireTime() <= System.currentTimeMillis() ?
                                                    CloudDetailState.HAS_EXPIRED : CloudDetailState.OPENED_NORMAL);
                                        }
                                    }
                                }
                            }
                        }
                        return Observable.just(info);
                    }
                });
    }

    /**
     * Checks run in a fixed order, and the first match wins. Example with a state other than the
     * two special ones and the clock at T: an expire time of T+3 days gives NEAR_EXPIRE whatever
     * the use type. An expire time of T+30 days gives OPENED_NORMAL when USED and NOT_OPEN
     * otherwise. An expire time of T-1 ms gives HAS_EXPIRED.
     */
    private static CloudDetailState resolveDetailState(CloudState cloudState, UserCloudInfo cloudInfo) {
        if (cloudState == CloudState.NOT_SUPPERT)
            return CloudDetailState.NOT_SUPPORT;

        // A NOT_OPEN state from the server is reported as HAS_EXPIRED when the user record is
        // marked USED.
        if (cloudState == CloudState.NOT_OPEN) {
            if (cloudInfo != null && cloudInfo.getUseType() == UseType.USED)
                return CloudDetailState.HAS_EXPIRED;
            return CloudDetailState.NOT_OPEN;
        }

        if (cloudInfo == null)
            return CloudDetailState.NOT_OPEN;

        if (cloudInfo.getExpireTime() == -1)
            return CloudDetailState.NOT_OPEN;

        if (cloudInfo.getExpireTime() < System.currentTimeMillis())
            return CloudDetailState.HAS_EXPIRED;

        // The window is seven days: 1000*60*60*24*7 = 604,800,000 ms, which is below
        // Integer.MAX_VALUE, so the int product does not overflow before the long addition.
        if (cloudInfo.getExpireTime() < System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 7) {
            return CloudDetailState.NEAR_EXPIRE;
        } else if (cloudInfo.getUseType() == UseType.USED) {
            return CloudDetailState.OPENED_NORMAL;
        }

        return CloudDetailState.NOT_OPEN;
    }

    /**
     * The cache value can be null, so the combined modes filter on non-null.
     */
    public static Observable<DeviceCloudInfo> getCloudInfo(Device device, AchieveType type) {
        if (type == AchieveType.CACHE_ONLY) {
            return getCacheCloudInfo(device);
        } else if (type == AchieveType.SERVER_ONLY) {
            return getServerCloudInfo(device);
        } else if (type == AchieveType.CACHE_FIRST) {
            // concat subscribes to the server observable only after the cache one completes.
            // Because takeFirst stops at the first non-null item, a cache hit means the server
            // observable is never subscribed. If neither source yields a non-null value, the
            // stream completes without emitting anything.
            return Observable.concat(getCacheCloudInfo(device), getServerCloudInfo(device)).takeFirst(new Func1<DeviceCloudInfo, Boolean>() {
                @Override
                public Boolean call(DeviceCloudInfo deviceCloudInfo) {
                    return deviceCloudInfo != null;
                }
            });
        } else if (type == AchieveType.SERVER_FIRST) {
            return Observable.concat(getServerCloudInfo(device), getCacheCloudInfo(device)).takeFirst(new Func1<DeviceCloudInfo, Boolean>() {
                @Override
                public Boolean call(DeviceCloudInfo deviceCloudInfo) {
                    return deviceCloudInfo != null;
                }
            });
        } else if (type == AchieveType.DEFAULT) {
            // DEFAULT emits the cache value first, even when it is null, and then the server
            // value.
            return Observable.concat(getCacheCloudInfo(device), getServerCloudInfo(device));
        }

        return Observable.error(new Exception("Not support achievetype"));
    }

    private static Observable<DeviceCloudInfo> getCacheCloudInfo(Device device) {
        // The cache lookup runs when this method is called, not when the observable is subscribed.
        return Observable.just(CloudInfoCache.getInstance().getCloudInfo(device.getDeviceId()));
    }

    private static Observable<DeviceCloudInfo> getServerCloudInfo(final Device device) {
        // Observable.just(device) carries the device into the zip combiner next to the two server
        // results. Zip emits once all three sources have produced a value.
        return Observable.zip(Observable.just(device),
                Velravik.get().getCloudService()
                        .getUserCloudInfo(1, getServiceType(device),
                                toDeviceChannels(Arrays.asList(device)), true),
                Velravik.get().getCloudService()
                        .getCloudState(1, toDeviceChannels(Arrays.asList(device))),
                new Func3<Device, GetUserCloudInfoResult, GetCloudStateResult, DeviceCloudInfo>() {
                    @Override
                    public DeviceCloudInfo call(Device device,
                                                GetUserCloudInfoResult getUserCloudInfoResult,
                                                GetCloudStateResult cloudStateResult) {
                        DeviceCloudInfo deviceCloudInfo = new DeviceCloudInfo();
                        // Only the first entry of each result list is read, which matches the
                        // single-device channel list sent in the request.
                        UserCloudInfo userCloudInfo = getUserCloudInfoResult.getUserCloudInfoList().get(0);
                        deviceCloudInfo.setDevice(device);
                        deviceCloudInfo.setUsed(userCloudInfo.getUseType() == UseType.USED);
                        deviceCloudInfo.setCloudState(CloudInfoRepository.toDetailState(cloudStateResult.getCloudStates().get(0).getCloudState(), getUserCloudInfoResult.getUserCloudInfoList().get(0)));
                        deviceCloudInfo.setCloudInfo(userCloudInfo);
                        deviceCloudInfo.setDeviceId(device.getDeviceId());

                        LogUtil.d(TAG, "getCloudInfoFromServer : result coming");
                        return deviceCloudInfo;
                    }
                })
                .doOnNext(new Action1<DeviceCloudInfo>() {
                    @Override
                    public void call(DeviceCloudInfo deviceCloudInfo) {
                        LogUtil.d(TAG, "getCloudInfoFromServer : updateCache");
                        // Each server result replaces the cached entry, so later CACHE_ONLY or
                        // CACHE_FIRST calls see it.
                        CloudInfoCache.getInstance().updateCloudInfo(deviceCloudInfo);
                    }
                });
    }

    /**
     * Maps the devices to their ids; a null list becomes an empty id list. It then asks the cache
     * for the matching entries in a single call.
     */
    private static Observable<List<DeviceCloudInfo>> getCachedCloudInfoList(List<Device> deviceList) {
        return Observable.just(deviceList).map(new Func1<List<Device>, List<String>>() {
            @Override
            public List<String> call(List<Device> devices) {
                List<String> deviceIds = new ArrayList<>();
                if (devices != null) {
                    for (Device device : devices) {
                        deviceIds.add(device.getDeviceId());
                    }
                }
                return deviceIds;
            }
        }).map(new Func1<List<String>, List<DeviceCloudInfo>>() {
            @Override
            public List<DeviceCloudInfo> call(List<String> ids) {
                return CloudInfoCache.getInstance().getCloudInfoList(ids);
            }
        });
    }

    private static Observable<List<DeviceCloudInfo>> fetchCloudInfoList(List<Device> deviceList) {
        List<Observable<List<DeviceCloudInfo>>> groups = groupByServiceType(deviceList);
        // Zip over an empty list of sources would complete without emitting, so an empty or null
        // device list is answered with one empty list instead.
        if (groups.isEmpty()) {
            return Observable.<List<DeviceCloudInfo>>just(new ArrayList<DeviceCloudInfo>());
        }
        return Observable.zip(groups, new FuncN<List<DeviceCloudInfo>>() {
            @Override
            public List<DeviceCloudInfo> call(Object... args) {
                List<DeviceCloudInfo> allCloudInfoList = new ArrayList<>();
                for (Object object : args) {
                    // The unchecked cast holds because every zipped source is an
                    // Observable<List<DeviceCloudInfo>> from getServiceCloudInfoList.
                    allCloudInfoList.addAll((List<DeviceCloudInfo>) object);
                }
                return allCloudInfoList;
            }
        });
    }

    private static Observable<List<DeviceCloudInfo>> getServiceCloudInfoList(List<Device> deviceList, ServiceType serviceType) {
        return Observable.zip(Observable.just(deviceList),
                Velravik.get().getCloudService()
                        .getUserCloudInfo(1, serviceType,
                                toDeviceChannels(deviceList), true),
                Velravik.get().getCloudService()
                        .getCloudState(1, toDeviceChannels(deviceList)),
                new Func3<List<Device>, GetUserCloudInfoResult, GetCloudStateResult, List<DeviceCloudInfo>>() {
                    @Override
                    public List<DeviceCloudInfo> call(List<Device> deviceList,
                                                      GetUserCloudInfoResult getUserCloudInfoResult,
                                                      GetCloudStateResult cloudStateResult) {
                        // Keyed by device id, so duplicate devices collapse into one entry. Result
                        // entries for ids that were not requested are ignored.
                        Map<String, DeviceCloudInfo> deviceInfoMap = new HashMap<>();
                        if (deviceList != null) {
                            for (Device device : deviceList) {
                                DeviceCloudInfo deviceCloudInfo = deviceInfoMap.get(device.getDeviceId());
                                if (deviceCloudInfo == null) {
                                    deviceCloudInfo = new DeviceCloudInfo();
                                    deviceCloudInfo.setDevice(device);
                                    deviceCloudInfo.setDeviceId(device.getDeviceId());
                                }
                                deviceInfoMap.put(device.getDeviceId(), deviceCloudInfo);
                            }
                        }

                        if (getUserCloudInfoResult.getUserCloudInfoList() != null) {
                            for (UserCloudInfo userCloudInfo : getUserCloudInfoResult.getUserCloudInfoList()) {
                                DeviceCloudInfo deviceCloudInfo = deviceInfoMap.get(userCloudInfo.getDeviceId());
                                if (deviceCloudInfo != null)
                                    deviceCloudInfo.setCloudInfo(userCloudInfo);
                            }
                        }

                        // This pass must follow the user cloud info pass, because
                        // resolveDetailState reads the cloud info that the earlier loop attached.
                        // A device with no matching state entry keeps the state that
                        // DeviceCloudInfo starts with.
                        if (cloudStateResult.getCloudStates() != null) {
                            for (CloudStateInfo cloudStateInfo : cloudStateResult.getCloudStates()) {
                                DeviceCloudInfo deviceCloudInfo = deviceInfoMap.get(cloudStateInfo.getDeviceId());
                                if (deviceCloudInfo != null)
                                    deviceCloudInfo.setCloudState(CloudInfoRepository.toDetailState(cloudStateInfo.getCloudState(), deviceCloudInfo.getCloudInfo()));
                            }
                        }

                        LogUtil.d(TAG, "getCloudInfoFromServer : result coming");
                        // The output order follows HashMap iteration, not the input order.
                        return new ArrayList<>(deviceInfoMap.values());
                    }
                }).doOnNext(new Action1<List<DeviceCloudInfo>>() {
                    @Override
                    public void call(List<DeviceCloudInfo> deviceCloudInfoList) {
                    }
                });
    }


    public static Observable<List<DeviceCloudInfo>> getCloudInfoList(List<Device> deviceList) {
        return fetchCloudInfoList(deviceList);
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Product types are checked in priority order. A device listing both DOORBELL and IPC maps to
     * IPCAM, and a device with no product types or none of the listed ones maps to ALL.
     */
    private static ServiceType getServiceType(Device device) {
        if (device.getProductTypes() == null) {
            return ServiceType.ALL;
        } else {
            if (device.getProductTypes().contains(ProductType.IPC)) {
                return ServiceType.IPCAM;
            } else if (device.getProductTypes().contains(ProductType.DVR) || device.getProductTypes().contains(ProductType.NVR)) {
                return ServiceType.DVR_NVR;
            } else if (device.getProductTypes().contains(ProductType.DOORBELL)) {
                return ServiceType.DOORBELL;
            } else if (device.getProductTypes().contains(ProductType.VISUAL_GARAGE_DOOR)) {
                return ServiceType.GARAGE_DOOR;
            } else {
                return ServiceType.ALL;
            }
        }
    }

}
