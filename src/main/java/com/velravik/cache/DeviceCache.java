/*
 * Keeps an in-memory map from device id to Device, shared through a lazily created singleton.
 * Three updateDevice overloads build or refresh an entry from a user device list entry, another
 * Device, or a sub-device list entry; the first two also derive the device type and trim product
 * types. Query methods scan the map's values by type, ownership, online state or hub id and return
 * new lists, and removeDeleteDevice prunes entries missing from a fresh list. release empties the
 * map and drops the singleton, so the next getInstance builds a new cache.
 */
package com.velravik.cache;

import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.iotdevice.func.base.BaseFunc;
import com.velravik.sdk.iotdevice.func.constraint.IotDeviceConstraint;
import com.velravik.sdk.platform.constant.device.CollectionType;
import com.velravik.sdk.platform.constant.device.Feature;
import com.velravik.sdk.platform.constant.device.GetType;
import com.velravik.sdk.platform.constant.device.NetworkConfigureMethod;
import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.constant.device.ProductType;
import com.velravik.sdk.platform.constant.device.ShareType;
import com.velravik.sdk.platform.constant.iotdevice.SupportControlCmd;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.response.device.SubDeviceListResponse;
import com.velravik.sdk.platform.response.device.UserDeviceListResponse;
import com.velravik.sdk.romupgrade.RomCheckEntity;
import com.velravik.sdk.utils.device.DeviceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceCache {

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile DeviceCache mInstance;

    /**
     * Keyed by device id. The concurrent map lets unsynchronized readers iterate while
     * synchronized writers put and remove; it rejects null keys, which is why lookups guard
     * against a null id.
     */
    private ConcurrentHashMap<String, Device> mDeviceCacheMap = new ConcurrentHashMap<>();

    private DeviceCache() {
    }

    /**
     * The first check skips the lock once the instance exists; the second, inside the class lock,
     * keeps two racing threads from each creating one.
     */
    public static DeviceCache getInstance() {
        if (mInstance == null) {
            synchronized (DeviceCache.class) {
                if (mInstance == null) {
                    mInstance = new DeviceCache();
                }
            }
        }
        return mInstance;
    }

    /**
     * Chooses a DeviceType from product types and features in priority order: IPC plus HUB owned
     * by the current user gives IPC_HUB, IPC with any of the three fish-eye features gives
     * FISH_EYE_IPC, any other IPC gives IPC, then NVR, DVR, doorbell, visual garage door and DV.
     * For example [IPC, HUB] on a shared device without fish-eye skips the first branch and
     * becomes IPC. A device matching no branch, or with null product types, keeps its previous
     * type.
     */
    private void setDeviceType(Device device) {
        if (device != null && device.getProductTypes() != null) {
            if (device.getProductTypes().contains(ProductType.IPC) && device.getProductTypes().contains(ProductType.HUB) && DeviceHelper.isMyDevice(device)) {
                device.setDeviceType(DeviceType.IPC_HUB);
            } else if (device.getProductTypes().contains(ProductType.IPC) && device.getFeatures() != null && (device.getFeatures().contains(Feature.FISH_EYE)
                    || device.getFeatures().contains(Feature.FISH_EYE_EXTERNAL) || device.getFeatures().contains(Feature.EAPIL_720_FISH_EYE))) {
                device.setDeviceType(DeviceType.FISH_EYE_IPC);
            } else if (device.getProductTypes().contains(ProductType.IPC) ||
                    (device.getProductTypes().contains(ProductType.IPC) && device.getProductTypes().contains(ProductType.HUB) && DeviceHelper.isMyDevice(device))) {
                device.setDeviceType(DeviceType.IPC);
            } else if (device.getProductTypes().contains(ProductType.NVR)) {
                // With null features an NVR keeps its previous type; otherwise the first match
                // wins in the order multi-channel, single-channel, split, with plain NVR as the
                // fallback.
                if (device.getFeatures() != null) {
                    // 多路、无混合、无拆分
                    if (device.getFeatures().contains(Feature.DVR_OR_NVR_TYPE_MULTI_CHAN)) {
                        device.setDeviceType(DeviceType.NVR_NO_MIX_MULTI_CHANNEL);
                    } else if (device.getFeatures().contains(Feature.DVR_OR_NVR_NO_MULTI_CHAN)) {
                        //单路、无混合、无拆分
                        device.setDeviceType(DeviceType.NVR_NO_MIX_NO_MULTI_CHANNEL);
                    } else if (device.getFeatures().contains(Feature.DVR_OR_NVR_TYPE_SPLIT)) {
                        //拆分
                        device.setDeviceType(DeviceType.NVR_SPLIT);
                    } else {
                        device.setDeviceType(DeviceType.NVR);
                    }
                }
            } else if (device.getProductTypes().contains(ProductType.DVR)) {
                // Same null rule and feature order as the NVR branch, mapped to the DVR types.
                if (device.getFeatures() != null) {
                    if (device.getFeatures().contains(Feature.DVR_OR_NVR_TYPE_MULTI_CHAN)) {
                        device.setDeviceType(DeviceType.DVR_NO_MIX_MULTI_CHANNEL);
                    } else if (device.getFeatures().contains(Feature.DVR_OR_NVR_NO_MULTI_CHAN)) {
                        device.setDeviceType(DeviceType.DVR_NO_MIX_NO_MULTI_CHANNEL);
                    } else if (device.getFeatures().contains(Feature.DVR_OR_NVR_TYPE_SPLIT)) {
                        device.setDeviceType(DeviceType.DVR_SPLIT);
                    } else {
                        device.setDeviceType(DeviceType.DVR);
                    }
                }
            } else if (device.getProductTypes().contains(ProductType.DOORBELL)) {
                device.setDeviceType(DeviceType.RING);
            } else if (device.getProductTypes().contains(ProductType.VISUAL_GARAGE_DOOR)) {
                device.setDeviceType(DeviceType.GARAGE_DOOR_OPENER_WITH_CAMERA);
            } else if (device.getProductTypes().contains(ProductType.DV)) {
                device.setDeviceType(DeviceType.DV);
            }
        }
    }

    /**
     * For a device that is not the current user's and whose product types include IPC, replaces
     * the list with just [IPC], so a shared [IPC, HUB] becomes [IPC]. Callers run it after
     * setDeviceType, so the type is derived from the untrimmed list; it expects non-null product
     * types.
     */
    private void setProductType(Device device) {
        if (device.getProductTypes().contains(ProductType.IPC) && !DeviceHelper.isMyDevice(device)) {
            List<ProductType> productTypes = new ArrayList<>();
            productTypes.add(ProductType.IPC);
            device.setProductTypes(productTypes);
        }
    }

    /**
     * A null id returns false before the map is asked, because the concurrent map's containsKey
     * does not accept null.
     */
    public boolean containDevice(String deviceId) {
        if (deviceId == null) {
            return false;
        }
        if (mDeviceCacheMap.containsKey(deviceId)) {
            return true;
        }
        return false;
    }

    /**
     * Returns a new list each time, so callers can reorder or remove items without changing the
     * cache, though the Device objects in it are the cached ones.
     */
    public List<Device> getAllDevices() {
        if (mDeviceCacheMap != null) {
            return new ArrayList<>(mDeviceCacheMap.values());
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Null or unknown ids give null; the containDevice check keeps a null id from reaching the
     * concurrent map.
     */
    public synchronized Device getDevice(String deviceId) {
        if (containDevice(deviceId)) {
            return mDeviceCacheMap.get(deviceId);
        }
        return null;
    }

    /**
     * 根据设备型号查询
     *
     * @param deviceType 设备型号
     * @param isOnlyMine 是否只查询自己的设备
     * @param isOnline   是否在线
     * @return 设备列表
     */
    public List<Device> getDeviceByDeviceType(DeviceType deviceType, boolean isOnlyMine, boolean isOnline) {
        // Scans every cached device: with isOnlyMine only the current user's devices pass, with
        // isOnline only ONLINE ones, and then the stored DeviceType must be the same constant.
        // Nothing matches gives an empty list, never null.
        List<Device> deviceCacheList = new ArrayList<>();
        if (mDeviceCacheMap != null && mDeviceCacheMap.values() != null) {

            for (Device device : mDeviceCacheMap.values()) {
                if (!isOnlyMine || DeviceHelper.isMyDevice(device)) {
                    if (isOnline) {
                        if (device.getOnlineType() != OnlineType.ONLINE) {
                            continue;
                        }
                    }

                    if (deviceType == device.getDeviceType()) {
                        deviceCacheList.add(device);
                    }
                }

            }
        }

        return deviceCacheList;
    }

    /**
     * 根据设备型号查询
     *
     * @param productType 设备型号
     * @param isOnlyMine  是否只查询自己的设备
     * @return 设备列表
     */
    public List<Device> getDeviceByProductType(ProductType productType, boolean isOnlyMine) {
        // Delegates with isOnline false, so online state is ignored.
        return getDeviceByProductType(productType, isOnlyMine, false);
    }


    /**
     * Gives the constraints stored for one function class on a cached device, or null when the
     * device is not cached, it has no constraint map, or that class has no entry.
     */
    public synchronized HashMap<SupportControlCmd, IotDeviceConstraint> getIotDeviceConstraint(String deviceId, Class<? extends BaseFunc> baseFuncClass) {
        if (containDevice(deviceId)) {
            HashMap<Class<? extends BaseFunc>, HashMap<SupportControlCmd, IotDeviceConstraint>> constraintHashMap = getDevice(deviceId).getConstraintHashMap();
            if (constraintHashMap != null) {
                return constraintHashMap.get(baseFuncClass);
            }
        }
        return null;
    }

    /**
     * Null when the device is not cached; otherwise whatever constraint map the device holds,
     * which may itself be null.
     */
    public synchronized HashMap<Class<? extends BaseFunc>, HashMap<SupportControlCmd, IotDeviceConstraint>> getIotDeviceConstraintMap(String deviceId) {
        if (containDevice(deviceId)) {
            return getDevice(deviceId).getConstraintHashMap();
        }
        return null;
    }

    /**
     * 获取子设备列表
     */
    public List<Device> getSubDeviceList(String hubId) {
        // Collects devices whose hub id equals hubId ignoring case, excluding the hub itself by
        // comparing device ids the same way. With cached H1 (hub id H1) and S1 (hub id h1), asking
        // for "H1" returns only S1; a null hubId or empty cache gives an empty list.
        List<Device> deviceCacheList = new ArrayList<>();
        if (hubId != null) {
            if (mDeviceCacheMap != null && mDeviceCacheMap.values() != null && !mDeviceCacheMap.isEmpty()) {
                for (Device device : mDeviceCacheMap.values()) {

                    if (hubId.equalsIgnoreCase(device.getHubDeviceId()) && !hubId.equalsIgnoreCase(device.getDeviceId())) {
                        deviceCacheList.add(device);
                    }
                }
            }
        }

        return deviceCacheList;
    }

    public boolean isEmpty() {
        return mDeviceCacheMap.isEmpty();
    }

    /**
     * Clears the map, gives this instance a fresh empty map and drops the singleton, so a held
     * instance stays usable.
     */
    public synchronized void release() {
        mDeviceCacheMap.clear();
        mDeviceCacheMap = new ConcurrentHashMap<>();
        // Clearing mInstance makes the next getInstance build a new cache with its own map.
        mInstance = null;
    }

    /**
     * Prunes the cache to the ids present in a fresh device list and adds nothing: a null list
     * clears everything, an empty list also removes every entry, and listed ids not in the cache
     * are ignored. For example a cache of {A, B, C} with the list [B, D] leaves only B.
     */
    public void removeDeleteDevice(List<UserDeviceListResponse.DeviceInfo> deviceInfoList) {
        if (mDeviceCacheMap != null) {
            if (deviceInfoList == null) {
                mDeviceCacheMap.clear();
                return;
            }

            // Every cached id starts as a removal candidate; the loop strikes off each id still
            // listed, and the rest are removed afterwards.
            List<String> cacheDeviceIds = new ArrayList<>(mDeviceCacheMap.keySet());
            //新的设备列表中仍存在的设备不删除，其余从缓存中移除
            for (UserDeviceListResponse.DeviceInfo deviceInfo : deviceInfoList) {
                if (mDeviceCacheMap.containsKey(deviceInfo.device_id)) {
                    cacheDeviceIds.remove(deviceInfo.device_id);
                }
            }

            for (String deviceId : cacheDeviceIds) {
                mDeviceCacheMap.remove(deviceId);
            }
        }
    }

    /**
     * True only when an entry for the id existed and was removed; the id must be non-null, as the
     * concurrent map rejects null keys.
     */
    public boolean removeDevice(String deviceId) {
        return mDeviceCacheMap != null && mDeviceCacheMap.remove(deviceId) != null;
    }

    /**
     * Builds or refreshes the entry for one user device list item. An existing Device for the id
     * is reused, so fields this method never sets, such as the constraint map and ROM info, stay
     * as they were; otherwise a new Device is created. The listed fields are overwritten from the
     * server values, then the type is derived and the product list trimmed. Returns true for any
     * non-null input.
     */
    public synchronized boolean updateDevice(UserDeviceListResponse.DeviceInfo deviceInfo) {
        boolean flag = false;

        if (deviceInfo == null) {
            return false;
        }
        if (mDeviceCacheMap == null) {
            mDeviceCacheMap = new ConcurrentHashMap<>();
        }

        Device device = mDeviceCacheMap.get(deviceInfo.device_id);

        if (device == null) {
            device = new Device();
            device.setDeviceId(deviceInfo.device_id);
        }
        // UserCache must hold a user here, since getUser's result is dereferenced; its token and
        // password are handed to setAccessAuth on each refresh.
        User user = UserCache.getCache().getUser();
        device.setAccessAuth(user.getUserToken(), user.getPassword());
        device.setAlias(deviceInfo.like_name);
        // IPC is only a default: setDeviceType below overwrites it for most product types, but an
        // NVR or DVR with null features, or a device matching no branch, stays IPC.
        device.setDeviceType(DeviceType.IPC);
        device.setSn(deviceInfo.sn);
        device.setCollectionType(CollectionType.getCollectionType(deviceInfo.is_like));
        device.setGetType(GetType.getGetType(deviceInfo.get_type));
        device.setIp(deviceInfo.ipaddr);
        device.setOnlineType(OnlineType.getOnlineType(deviceInfo.online));
        device.setOwnerAccount(deviceInfo.owner_name);
        device.setOwnerAlias(deviceInfo.owner_like_name);
        device.setShareType(ShareType.getShareType(deviceInfo.share_type));
        device.setProductTypes(ProductType.handleDeviceProductCodeArg(deviceInfo.class_code));
        device.setChannelNum(deviceInfo.channel_num);
        device.setLocation(deviceInfo.location);
        device.setSupportNetworkConfigureMethods(NetworkConfigureMethod.handleDeviceNetworkConfigure(deviceInfo.sup_netset));
        device.setFeatures(Feature.handlerDeviceFeatures(deviceInfo.device_feature));
        // Type derivation runs only after product types and features are filled from the server
        // data, and before setProductType trims the product list.
        setDeviceType(device);
        setProductType(device);
        device.setHubDeviceId(deviceInfo.hub_id);

        // put replaces any earlier entry under the same id, so a refresh and a first insert end
        // the same way.
        mDeviceCacheMap.put(device.getDeviceId(), device);
        flag = true;

        return flag;
    }


    /**
     * Updates the owner alias of every device whose owner account equals account.
     */
    public synchronized void updateDeviceAccountAlias(String account, String deviceOwnerAlias) {
        // Matching uses equals, so it is exact and case-sensitive; the alias is written straight
        // into the cached Device objects.
        if (mDeviceCacheMap != null && mDeviceCacheMap.values() != null) {
            for (Device device : mDeviceCacheMap.values()) {
                if (device.getOwnerAccount().equals(account)) {
                    device.setOwnerAlias(deviceOwnerAlias);
                }
            }
        }
    }

    /**
     * Does nothing when the id is not cached, including a null id.
     */
    public synchronized void updateDeviceAlias(String deviceId, String alias) {
        Device device = getDevice(deviceId);
        if (device != null) {
            device.setAlias(alias);
        }
    }

    /**
     * Replaces the device's whole constraint map rather than merging; ids not in the cache are
     * ignored.
     */
    public synchronized void updateIotDeviceConstraint(String deviceId, HashMap<Class<? extends BaseFunc>, HashMap<SupportControlCmd, IotDeviceConstraint>> constraintHashMap) {
        if (containDevice(deviceId)) {
            getDevice(deviceId).setConstraintHashMap(constraintHashMap);
        }
    }

    /**
     * Attaches each ROM check result to its cached device by id; a null list does nothing, and
     * entries whose device is not cached, or whose id is null, are skipped.
     */
    public void updateRomState(List<RomCheckEntity> romCheckEntityList) {
        if (romCheckEntityList != null) {
            for (RomCheckEntity romCheckEntity : romCheckEntityList) {
                Device device = getDevice(romCheckEntity.deviceId);
                if (device != null) {
                    device.setRomInfo(romCheckEntity);
                }
            }
        }
    }

    /**
     * 根据设备型号查询(分不带在线状态)
     *
     * @param productType 设备类型
     * @param isOnlyMine  是否只查询自己的设备
     * @param isOnline    是否在线
     * @return 设备列表
     */
    public List<Device> getDeviceByProductType(ProductType productType, boolean isOnlyMine, boolean isOnline) {
        // Delegates with isExact false, so devices with several product types can match too.
        return getDeviceByProductType(productType, isOnlyMine, isOnline, false);
    }

    /**
     * 根据设备型号查询.支持型号精准匹配
     *
     * @param productType 设备类型
     * @param isOnlyMine  是否只查询自己的设备
     * @param isOnline    是否在线
     * @param isExact     是否精准匹配型号
     * @return 设备列表
     */
    public List<Device> getDeviceByProductType(ProductType productType, boolean isOnlyMine, boolean isOnline, boolean isExact) {
        // Same owner and online filters as getDeviceByDeviceType. With isExact only devices with
        // at most one product type are considered, so [IPC] matches IPC but [IPC, HUB] is skipped;
        // without it any list containing productType matches.
        List<Device> deviceCacheList = new ArrayList<>();
        if (mDeviceCacheMap != null && mDeviceCacheMap.values() != null) {

            for (Device device : mDeviceCacheMap.values()) {
                if (!isOnlyMine || DeviceHelper.isMyDevice(device)) {
                    if (isOnline) {
                        if (device.getOnlineType() != OnlineType.ONLINE) {
                            continue;
                        }
                    }
                    List<ProductType> temp = device.getProductTypes();

                    if (isExact) {
                        if (temp.size() > 1) continue;
                    }

                    if (temp != null && temp.contains(productType)) {
                        deviceCacheList.add(device);
                    }
                }
            }
        }

        return deviceCacheList;
    }

    /**
     * Copies the listed fields from the given Device into the cached entry for its id, creating a
     * new Device when none exists, then derives the type and trims product types like the
     * server-entry overload. The map ends up holding the previously cached or newly created
     * Device, with credentials again taken from the current user.
     */
    public synchronized boolean updateDevice(Device device) {
        boolean flag = false;

        if (device == null) {
            return false;
        }
        if (mDeviceCacheMap == null) {
            mDeviceCacheMap = new ConcurrentHashMap<>();
        }

        Device cacheDevice = mDeviceCacheMap.get(device.getDeviceId());

        if (cacheDevice == null) {
            cacheDevice = new Device();
            cacheDevice.setDeviceId(device.getDeviceId());
        }
        User user = UserCache.getCache().getUser();
        cacheDevice.setAccessAuth(user.getUserToken(), user.getPassword());
        cacheDevice.setAlias(device.getAlias());
        cacheDevice.setDeviceType(DeviceType.IPC);
        cacheDevice.setSn(device.getSn());
        cacheDevice.setCollectionType(device.getCollectionType());
        cacheDevice.setGetType(device.getGetType());
        cacheDevice.setIp(device.getIp());
        cacheDevice.setOnlineType(device.getOnlineType());
        cacheDevice.setOwnerAccount(device.getOwnerAccount());
        cacheDevice.setOwnerAlias(device.getOwnerAlias());
        cacheDevice.setShareType(device.getShareType());
        cacheDevice.setProductTypes(device.getProductTypes());
        cacheDevice.setChannelNum(device.getChannelNum());
        cacheDevice.setLocation(device.getLocation());
        cacheDevice.setSupportNetworkConfigureMethods(device.getSupportNetworkConfigureMethods());
        cacheDevice.setFeatures(device.getFeatures());
        setDeviceType(cacheDevice);
        setProductType(cacheDevice);
        cacheDevice.setHubDeviceId(device.getHubDeviceId());

        mDeviceCacheMap.put(cacheDevice.getDeviceId(), cacheDevice);
        flag = true;

        return flag;
    }

    /**
     * 更新子设备缓存
     */
    public synchronized boolean updateDevice(SubDeviceListResponse.SubDeviceInfo deviceInfo) {
        // Fills a cached or new Device from a sub-device list entry with the same field rules as
        // the user device overload, except that no get type is set.
        boolean flag = false;

        if (deviceInfo == null) {
            return false;
        }
        if (mDeviceCacheMap == null) {
            mDeviceCacheMap = new ConcurrentHashMap<>();
        }

        Device device = mDeviceCacheMap.get(deviceInfo.device_id);
        if (device == null) {
            device = new Device();
            device.setDeviceId(deviceInfo.device_id);
        }
        User user = UserCache.getCache().getUser();
        device.setAccessAuth(user.getUserToken(), user.getPassword());
        device.setAlias(deviceInfo.like_name);
        // Unlike the other overloads, no setDeviceType or setProductType call follows, so every
        // sub-device is cached as IPC and keeps its full product type list.
        device.setDeviceType(DeviceType.IPC);
        device.setSn(deviceInfo.sn);
        device.setCollectionType(CollectionType.getCollectionType(deviceInfo.is_like));
        device.setIp(deviceInfo.ipaddr);
        device.setOnlineType(OnlineType.getOnlineType(deviceInfo.online));
        device.setOwnerAccount(deviceInfo.owner_name);
        device.setOwnerAlias(deviceInfo.owner_like_name);
        device.setShareType(ShareType.getShareType(deviceInfo.share_type));
        device.setProductTypes(ProductType.handleDeviceProductCodeArg(deviceInfo.class_code));
        device.setChannelNum(deviceInfo.channel_num);
        device.setLocation(deviceInfo.location);
        device.setSupportNetworkConfigureMethods(NetworkConfigureMethod.handleDeviceNetworkConfigure(deviceInfo.sup_netset));
        device.setFeatures(Feature.handlerDeviceFeatures(deviceInfo.device_feature));
        // The hub id set here is what getSubDeviceList later matches against.
        device.setHubDeviceId(deviceInfo.hub_id);

        mDeviceCacheMap.put(device.getDeviceId(), device);
        flag = true;

        return flag;
    }
}
