/*
 * Builds DeviceInfoEntity objects for a set of device ids by running two platform queries and
 * zipping their results. The added/online query supplies added state, owner account and online
 * type. The base-info query supplies model, company, product type and photo URL. Both public
 * methods first pull the ids out of the input entities on an io thread, then merge the two results
 * in getDeviceInfoListFromResult. The emitted entities are newly created and keyed by id, not the
 * entities passed in.
 */
package com.velravik.smartlink;

import com.velravik.entity.DeviceInfoEntity;
import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.entity.deviceinfo.DeviceAddedOnlineInfoV4;
import com.velravik.sdk.platform.entity.deviceinfo.DeviceBaseInfo;
import com.velravik.sdk.platform.result.deviceinfo.v4.DeviceAddedOnlineResultV4;
import com.velravik.sdk.platform.result.deviceinfo.v4.DeviceBaseInfoResultV4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class QueryDevModelImpl implements IQueryDevInfoModel {

    private static final String TAG = "QueryDevModelImpl";

    /**
     * Creates one fresh entity per id in a HashMap, so duplicate ids collapse to one entity and
     * output order follows the map, not the input. Info entries whose id is not among deviceIds
     * are skipped. Example: ids [A, B], online info for A and C, base info for B give two
     * entities. A has only online fields, B only base fields, and C is dropped. A null deviceIds
     * yields an empty list, but the two info lists are iterated without a null check.
     */
    private List<DeviceInfoEntity> getDeviceInfoListFromResult(List<String> deviceIds, List<DeviceAddedOnlineInfoV4> onlineInfoList, List<DeviceBaseInfo> deviceBaseInfos) {
        Map<String, DeviceInfoEntity> deviceInfoEntityMap = new HashMap<>();
        if (deviceIds != null) {
            for (String deviceId : deviceIds) {
                DeviceInfoEntity deviceInfoEntity = new DeviceInfoEntity();
                deviceInfoEntity.setDeviceId(deviceId);
                deviceInfoEntityMap.put(deviceId, deviceInfoEntity);
            }
        }
        for (DeviceAddedOnlineInfoV4 onlineInfoV4 : onlineInfoList) {
            DeviceInfoEntity deviceInfoEntity = deviceInfoEntityMap.get(onlineInfoV4.getDeviceId());
            if (deviceInfoEntity != null) {
                deviceInfoEntity.setAddedState(onlineInfoV4.getAddedState());
                deviceInfoEntity.setOwnerAccount(onlineInfoV4.getOwnerName());
                deviceInfoEntity.setOnlineType(onlineInfoV4.getOnlineType());
            }
        }
        for (DeviceBaseInfo deviceBaseInfo : deviceBaseInfos) {
            DeviceInfoEntity deviceInfoEntity = deviceInfoEntityMap.get(deviceBaseInfo.getDeviceId());
            if (deviceInfoEntity != null) {
                deviceInfoEntity.setModel(deviceBaseInfo.getProductMode());
                deviceInfoEntity.setCompany(deviceBaseInfo.getFactoryName());
                // Only the first product type is kept; an empty product-type list throws
                // IndexOutOfBoundsException here.
                deviceInfoEntity.setProductType(deviceBaseInfo.getProductTypes().get(0));
                deviceInfoEntity.setPhotoUrl(deviceBaseInfo.getPhotoPath());
            }
        }
        return new ArrayList<DeviceInfoEntity>(deviceInfoEntityMap.values());
    }

    @Override
    public Observable<DeviceInfoEntity> obtainDeviceInfo(DeviceInfoEntity deviceInfoEntity) {
        // subscribeOn(io) moves the id extraction and the subscription to both service calls onto
        // an io thread.
        return Observable.just(deviceInfoEntity).subscribeOn(Schedulers.io())
                .map(new Func1<DeviceInfoEntity, List<String>>() {
                    @Override
                    public List<String> call(DeviceInfoEntity deviceInfoEntity) {
                        List<String> deviceIds = new ArrayList<>();
                        deviceIds.add(deviceInfoEntity.getDeviceId());
                        return deviceIds;
                    }
                })
                .flatMap(new Func1<List<String>, Observable<DeviceInfoEntity>>() {
                    @Override
                    public Observable<DeviceInfoEntity> call(final List<String> deviceIds) {
                        // zip combines the first emission of each query into one entity. An error
                        // from either query ends the stream with that error.
                        return Observable.zip(
                                Velravik.get().getPlatformDeviceInfoService().
                                        getDeviceAddedOnline(1, deviceIds, 1, 0xFFFF),
                                Velravik.get().getPlatformDeviceInfoService().getDeviceBaseInfo(1, deviceIds),
                                new Func2<DeviceAddedOnlineResultV4, DeviceBaseInfoResultV4, DeviceInfoEntity>() {
                                    @Override
                                    public DeviceInfoEntity call(DeviceAddedOnlineResultV4 deviceAddedOnlineResultV4, DeviceBaseInfoResultV4 deviceBaseInfoResultV4) {
                                        List<DeviceInfoEntity> deviceInfoEntities = getDeviceInfoListFromResult(deviceIds, deviceAddedOnlineResultV4.getDeviceAddedOnlineInfoList(), deviceBaseInfoResultV4.getDeviceBaseInfoList());
                                        // The map was built from exactly one id, so the merged
                                        // list holds one entity and get(0) returns it.
                                        return deviceInfoEntities.get(0);
                                    }
                                });
                    }
                });
    }

    @Override
    public Observable<List<DeviceInfoEntity>> obtainDeviceInfos(List<DeviceInfoEntity> deviceInfoEntity) {

        // A null input list becomes an empty id list, which is still sent to both queries.
        return Observable.just(deviceInfoEntity).subscribeOn(Schedulers.io())
                .map(new Func1<List<DeviceInfoEntity>, List<String>>() {
                    @Override
                    public List<String> call(List<DeviceInfoEntity> deviceInfoEntities) {
                        List<String> deviceIds = new ArrayList<>();
                        if (deviceInfoEntities != null) {
                            for (DeviceInfoEntity deviceInfoEntity : deviceInfoEntities) {
                                deviceIds.add(deviceInfoEntity.getDeviceId());
                            }
                        }
                        return deviceIds;
                    }
                })
                .flatMap(new Func1<List<String>, Observable<List<DeviceInfoEntity>>>() {
                    @Override
                    public Observable<List<DeviceInfoEntity>> call(final List<String> deviceIds) {
                        return Observable.zip(
                                Velravik.get().getPlatformDeviceInfoService().
                                        getDeviceAddedOnline(1, deviceIds, 1, 0xFFFF),
                                Velravik.get().getPlatformDeviceInfoService().getDeviceBaseInfo(1, deviceIds),
                                new Func2<DeviceAddedOnlineResultV4, DeviceBaseInfoResultV4, List<DeviceInfoEntity>>() {
                                    @Override
                                    public List<DeviceInfoEntity> call(DeviceAddedOnlineResultV4 deviceAddedOnlineResultV4, DeviceBaseInfoResultV4 deviceBaseInfoResultV4) {
                                        // All merged entities are returned, one per distinct id,
                                        // in HashMap iteration order.
                                        return getDeviceInfoListFromResult(deviceIds, deviceAddedOnlineResultV4.getDeviceAddedOnlineInfoList(), deviceBaseInfoResultV4.getDeviceBaseInfoList());
                                    }
                                });
                    }
                });
    }
}
