/*
 * Builds cloud-recording state for devices from the Velravik cloud service and from
 * CloudInfoCache. For the server, it requests both user cloud info and cloud state for a device's
 * channels, zips the two replies, turns them into a CloudDetailState through
 * resolveCloudDetailState, and writes the result back to the cache. getCloudInfo and
 * getCloudInfoList pick cache, server or an ordered mix of both according to AchieveType. The list
 * variant groups devices by service type so that each group gets one request.
 */
package com.zenlavex.homemate.device.velravik.util;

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
import com.velravik.util.CloudComparator;
import com.zenlavex.homemate.device.velravik.constant.AchieveType;
import cache.CloudInfoCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.functions.FuncN;

/**
 * Builds per-device cloud-record state from the Velravik cloud service and from CloudInfoCache.
 */
public class CloudInfoHelper {
    private static final String TAG = "b";

    /**
     * Package-level entry to the state rules in resolveCloudDetailState.
     */
    static CloudDetailState toCloudDetailState(CloudState cloudState, UserCloudInfo
            cloudInfo) {
        return resolveCloudDetailState(cloudState, cloudInfo);
    }

    /**
     * Groups devices by service type and builds one server stream per group, so devices of three
     * types lead to three requests; the groups come out in HashMap order, which is not fixed, and
     * a null list gives no streams.
     */
    private static List<Observable<List<DeviceCloudInfo>>> buildServiceObservables(List<Device>
                                                                                           deviceList) {
        Map<ServiceType, List<Device>> deviceMap = new HashMap<>();
        List<Observable<List<DeviceCloudInfo>>> serviceObservables = new ArrayList<>();
        if (deviceList != null) {
            for (Device device : deviceList) {
                List<Device> list = deviceMap.get(toServiceType(device));
                if (list == null) {
                    list = new ArrayList<>();
                    deviceMap.put(toServiceType(device), list);
                }
                list.add(device);
            }
        }
        for (ServiceType serviceType : deviceMap.keySet()) {
            serviceObservables.add(getCloudInfoListFromServerByType(deviceMap.get(serviceType),
                    serviceType));
        }
        return serviceObservables;
    }

    /**
     * Each device is mapped to channel 1; a null list gives an empty channel list.
     */
    private static List<DeviceChannel> toDeviceChannels(List<Device> deviceList) {
        List<DeviceChannel> deviceChannels = new ArrayList<>();
        if (deviceList != null) {
            for (Device d : deviceList) {
                deviceChannels.add(new DeviceChannel(d.getDeviceId(), 1));
            }
        }
        return deviceChannels;
    }

    /**
     * Queries the alert-record cloud info of a single device from the server.
     */
    public static Observable<DeviceCloudInfo> queryCloudInfo(final Device device) {
        // Asks only for user cloud info, not cloud state, and does not write to the cache. The
        // state starts as NOT_OPEN and changes only for an ALERT_RECORD entry whose device id
        // matches; if several match, the last one wins. An expire time at or before now gives
        // HAS_EXPIRED.
        return Velravik.get().getCloudService().getUserCloudInfo(1, toServiceType(device),
                toDeviceChannels(Arrays.asList(device)), false).flatMap(new
                                                                                Func1<GetUserCloudInfoResult, Observable<DeviceCloudInfo>>() {
                    @Override
                    public Observable<DeviceCloudInfo> call(GetUserCloudInfoResult
                                                                    getUserCloudInfoResult) {
                        DeviceCloudInfo deviceCloudInfo = new DeviceCloudInfo();
                        deviceCloudInfo.setCloudState(CloudDetailState.NOT_OPEN);
                        deviceCloudInfo.setDeviceId(device.getDeviceId());
                        deviceCloudInfo.setDevice(device);
                        List<UserCloudInfo> cloudInfos = getUserCloudInfoResult
                                .getUserCloudInfoList();
                        if (cloudInfos.size() > 0) {
                            for (UserCloudInfo uci :
                                    cloudInfos) {
                                if (uci.getDeviceId().equals(device.getDeviceId())) {
                                    if (uci.getServiceRecordType() == ServiceRecordType
                                            .ALERT_RECORD) {
                                        deviceCloudInfo.setUsed(uci.getUseType() == UseType.USED);
                                        deviceCloudInfo.setCloudInfo(uci);
                                        // an expire time of -2 is treated as normally open
                                        if (uci.getExpireTime() == -2) {
                                            deviceCloudInfo.setCloudState(CloudDetailState
                                                    .OPENED_NORMAL);
                                        } else {
                                            deviceCloudInfo.setCloudState(uci.getExpireTime() <=
                                                    System.currentTimeMillis() ?
                                                    CloudDetailState.HAS_EXPIRED :
                                                    CloudDetailState.OPENED_NORMAL);
                                        }
                                    }
                                }
                            }
                        }
                        return Observable.just(deviceCloudInfo);
                    }
                });

    }

    /**
     * NOT_SUPPERT maps to NOT_SUPPORT. NOT_OPEN gives HAS_EXPIRED if the service was used before,
     * otherwise NOT_OPEN. Any other state is judged by expire time: a time already passed gives
     * HAS_EXPIRED, a time within 7 days gives NEAR_EXPIRE, and anything later, or a null info,
     * gives OPENED_NORMAL. For example, expiry in 3 days gives NEAR_EXPIRE.
     */
    private static CloudDetailState resolveCloudDetailState(CloudState cloudState, UserCloudInfo
            cloudInfo) {
        if (cloudState == CloudState.NOT_SUPPERT) {
            return CloudDetailState.NOT_SUPPORT;
        } else if (cloudState == CloudState.NOT_OPEN) {
            if (cloudInfo != null && cloudInfo.getUseType() == UseType.USED) {
                return CloudDetailState.HAS_EXPIRED;
            }
            return CloudDetailState.NOT_OPEN;
        } else {
            if (cloudInfo == null) {
                return CloudDetailState.OPENED_NORMAL;
            } else {
                if (cloudInfo.getExpireTime() < System.currentTimeMillis()) {
                    return CloudDetailState.HAS_EXPIRED;
                } else if (cloudInfo.getExpireTime() < System.currentTimeMillis() + 168 * 60 * 60
                        * 1000) {
                    return CloudDetailState.NEAR_EXPIRE;
                } else {
                    return CloudDetailState.OPENED_NORMAL;
                }
            }
        }
    }

    /**
     * The FIRST modes concatenate two sources and keep the first non-null value. concat subscribes
     * to the second source only after the first completes, so with CACHE_FIRST the server is used
     * only when the cache holds null. With SERVER_FIRST, a server error ends the stream before the
     * cache is read. DEFAULT emits the cache value, which may be null, and then the server value.
     */
    public static Observable<DeviceCloudInfo> getCloudInfo(Device device, final AchieveType achieveType) {
        if (achieveType == AchieveType.CACHE_ONLY) {
            return getCloudInfoFromCache(device);
        } else if (achieveType == AchieveType.SERVER_ONLY) {
            return getCloudInfoFromServer(device);
        } else if (achieveType == AchieveType.CACHE_FIRST) {
            return Observable.concat(getCloudInfoFromCache(device), getCloudInfoFromServer
                    (device)).takeFirst(new Func1<DeviceCloudInfo, Boolean>() {
                @Override
                public Boolean call(DeviceCloudInfo cloudInfo) {
                    return cloudInfo != null;
                }
            });
        } else if (achieveType == AchieveType.SERVER_FIRST) {
            return Observable.concat(getCloudInfoFromServer(device), getCloudInfoFromCache
                    (device)).takeFirst(new Func1<DeviceCloudInfo, Boolean>() {
                @Override
                public Boolean call(DeviceCloudInfo cloudInfo) {
                    return cloudInfo != null;
                }
            });
        } else if (achieveType == AchieveType.DEFAULT) {
            return Observable.concat(getCloudInfoFromCache(device), getCloudInfoFromServer(device));
        } else {
            return Observable.error(new Exception("Not support achievetype"));
        }
    }

    /**
     * Object.just captures the value when this method runs, so the cache is read at build time,
     * not when someone subscribes.
     */
    private static Observable<DeviceCloudInfo> getCloudInfoFromCache(Device device) {
        return Observable.just(CloudInfoCache.getInstance().getCloudInfo(device.getDeviceId()));
    }

    /**
     * Zips the device with the user-cloud-info and cloud-state replies, so it emits once both
     * requests have answered.
     */
    private static Observable<DeviceCloudInfo> getCloudInfoFromServer(final Device device) {
        return Observable.zip(Observable.just(device), Velravik.get().getCloudService()
                        .getUserCloudInfo(1, toServiceType(device), toDeviceChannels(Arrays
                                .asList(device)), true),
                Velravik.get().getCloudService().getCloudState(1, toDeviceChannels(Arrays.asList
                        (device))), new Func3<Device, GetUserCloudInfoResult,
                        GetCloudStateResult, DeviceCloudInfo>() {
                    @Override
                    public DeviceCloudInfo call(Device device, GetUserCloudInfoResult
                            getUserCloudInfoResult, GetCloudStateResult getCloudStateResult) {
                        DeviceCloudInfo deviceCloudInfo = new DeviceCloudInfo();
                        // One device channel is requested, so only the first entry of each reply
                        // list is read.
                        UserCloudInfo cloudInfo = getUserCloudInfoResult.getUserCloudInfoList()
                                .get(0);
                        deviceCloudInfo.setDevice(device);
                        deviceCloudInfo.setUsed(cloudInfo.getUseType() == UseType.USED);
                        deviceCloudInfo.setCloudState(toCloudDetailState(getCloudStateResult
                                        .getCloudStates().get(0).getCloudState(),
                                getUserCloudInfoResult.getUserCloudInfoList().get(0)));
                        deviceCloudInfo.setCloudInfo(cloudInfo);
                        deviceCloudInfo.setDeviceId(device.getDeviceId());
                        LogUtil.d(TAG, "getCloudInfoFromServer : result coming");
                        return deviceCloudInfo;
                    }
                }).doOnNext(new Action1<DeviceCloudInfo>() {
            @Override
            public void call(DeviceCloudInfo cloudInfo) {
                LogUtil.d(TAG, "getCloudInfoFromServer : updateCache");
                CloudInfoCache.getInstance().updateCloudInfo(cloudInfo);
            }
        });
    }

    /**
     * Unlike the single-device version, the cache is read inside map, so it is read at
     * subscription time; a null device list gives an empty id list.
     */
    private static Observable<List<DeviceCloudInfo>> getCloudInfoListFromCache(List<Device>
                                                                                       deviceList) {
        return Observable.just(deviceList).map(new Func1<List<Device>, List<String>>() {
            @Override
            public List<String> call(List<Device> devices) {
                List<String> deviceIds = new ArrayList<>();
                if (devices != null) {
                    for (Device d : devices) {
                        deviceIds.add(d.getDeviceId());
                    }
                }
                return deviceIds;
            }
        }).map(new Func1<List<String>, List<DeviceCloudInfo>>() {
            @Override
            public List<DeviceCloudInfo> call(List<String> deviceIds) {
                return CloudInfoCache.getInstance().getCloudInfos(deviceIds);
            }
        });
    }

    /**
     * Zips one stream per service type and joins their lists in argument order; each of those
     * streams has already updated the cache.
     */
    private static Observable<List<DeviceCloudInfo>> getCloudInfoListFromServer(List<Device>
                                                                                        deviceList) {
        return Observable.zip(buildServiceObservables(deviceList), new FuncN<List<DeviceCloudInfo>>() {
            @Override
            public List<DeviceCloudInfo> call(Object... args) {
                List<DeviceCloudInfo> result = new ArrayList<>();
                for (Object o : args) {
                    result.addAll((List<DeviceCloudInfo>) o);
                }
                return result;
            }
        });
    }

    /**
     * Creates one entry per distinct device id, so duplicates collapse into one. It then attaches
     * cloud info by device id, and then the states. An id missing from the state reply keeps a
     * null state. Result order follows HashMap iteration.
     */
    private static Observable<List<DeviceCloudInfo>> getCloudInfoListFromServerByType(final
                                                                                              List<Device>
                                                                                              deviceList,
                                                                                      final ServiceType
                                                                                              serviceType) {
        return Observable.zip(Observable.just(deviceList), Velravik.get().getCloudService()
                        .getUserCloudInfo(1, serviceType, toDeviceChannels(deviceList), true),
                Velravik.get().getCloudService().getCloudState(1, toDeviceChannels(deviceList)), new
                        Func3<List<Device>, GetUserCloudInfoResult, GetCloudStateResult,
                                List<DeviceCloudInfo>>() {
                            @Override
                            public List<DeviceCloudInfo> call(List<Device> devices,
                                                              GetUserCloudInfoResult
                                                                      getUserCloudInfoResult,
                                                              GetCloudStateResult
                                                                      getCloudStateResult) {
                                Map<String, DeviceCloudInfo> dcMap = new HashMap<>();
                                if (devices != null) {
                                    for (Device d : devices) {
                                        DeviceCloudInfo dc = dcMap.get(d.getDeviceId());
                                        if (dc == null) {
                                            dc = new DeviceCloudInfo();
                                            dc.setDevice(d);
                                            dc.setDeviceId(d.getDeviceId());
                                        }
                                        dcMap.put(d.getDeviceId(), dc);
                                    }
                                }
                                if (getUserCloudInfoResult.getUserCloudInfoList() != null) {
                                    for (UserCloudInfo uci : getUserCloudInfoResult
                                            .getUserCloudInfoList()) {
                                        DeviceCloudInfo dci = dcMap.get(uci.getDeviceId());
                                        if (dci != null) {
                                            dci.setCloudInfo(uci);
                                        }
                                    }
                                }
                                // Runs after cloud info is attached, so resolveCloudDetailState
                                // sees each device's info when it picks the state.
                                if (getCloudStateResult.getCloudStates() != null) {
                                    for (CloudStateInfo csi : getCloudStateResult.getCloudStates()) {
                                        DeviceCloudInfo dci = dcMap.get(csi.getDeviceId());
                                        if (dci != null) {
                                            dci.setCloudState(toCloudDetailState(csi
                                                    .getCloudState(), dci.getCloudInfo()));
                                        }
                                    }
                                }
                                LogUtil.d(TAG, "getCloudInfoFromServer : result " +
                                        "coming");
                                return new ArrayList<>(dcMap.values());
                            }
                        }).doOnNext(new Action1<List<DeviceCloudInfo>>() {
            @Override
            public void call(List<DeviceCloudInfo> deviceCloudInfos) {
                CloudInfoCache.getInstance().updateCloudInfos(deviceCloudInfos);
            }
        });
    }

    /**
     * The FIRST modes accept a list only if it has one entry per input device. For example, with 3
     * devices a cache holding 2 entries is passed over. If the input holds the same device twice,
     * server lists collapse it to one entry and fail this size check. DEFAULT emits the cached
     * list and then the server list.
     */
    public static Observable<List<DeviceCloudInfo>> getCloudInfoList(final List<Device> deviceList, final AchieveType achieveType) {
        if (achieveType == AchieveType.CACHE_ONLY) {
            return getCloudInfoListFromCache(deviceList);
        } else if (achieveType == AchieveType.SERVER_ONLY) {
            return getCloudInfoListFromServer(deviceList);
        } else if (achieveType == AchieveType.CACHE_FIRST) {
            return Observable.concat(getCloudInfoListFromCache(deviceList), getCloudInfoListFromServer
                    (deviceList)).takeFirst(new Func1<List<DeviceCloudInfo>, Boolean>() {
                @Override
                public Boolean call(List<DeviceCloudInfo> deviceCloudInfos) {
                    return deviceCloudInfos != null && deviceCloudInfos.size() == deviceList.size();
                }
            });
        } else if (achieveType == AchieveType.SERVER_FIRST) {
            return Observable.concat(getCloudInfoListFromServer(deviceList), getCloudInfoListFromCache
                    (deviceList)).takeFirst(new Func1<List<DeviceCloudInfo>, Boolean>() {
                @Override
                public Boolean call(List<DeviceCloudInfo> deviceCloudInfos) {
                    return deviceCloudInfos != null && deviceCloudInfos.size() == deviceList.size();
                }
            });
        } else if (achieveType == AchieveType.DEFAULT) {
            return Observable.concat(getCloudInfoListFromCache(deviceList), getCloudInfoListFromServer(deviceList));
        } else {
            return Observable.error(new Exception("Not support achievetype"));
        }
    }

    /**
     * Checks are done in order IPC, then DVR or NVR, then doorbell, then garage door, so a device
     * listing both IPC and DOORBELL maps to IPCAM. Null or unmatched product types give ALL.
     */
    private static ServiceType toServiceType(Device device) {
        if (device.getProductTypes() != null) {
            if (device.getProductTypes().contains(ProductType.IPC)) {
                return ServiceType.IPCAM;
            } else if (device.getProductTypes().contains(ProductType.DVR) || device
                    .getProductTypes().contains(ProductType.NVR)) {
                return ServiceType.DVR_NVR;
            } else if (device.getProductTypes().contains(ProductType.DOORBELL)) {
                return ServiceType.DOORBELL;
            } else if (device.getProductTypes().contains(ProductType.VISUAL_GARAGE_DOOR)) {
                return ServiceType.GARAGE_DOOR;
            } else {
                return ServiceType.ALL;
            }
        }
        return ServiceType.ALL;
    }

    /**
     * Sorts the list in place with CloudComparator.
     */
    public static void sortCloudInfos(List<DeviceCloudInfo> source) {
        Collections.sort(source, new CloudComparator());
    }

}
