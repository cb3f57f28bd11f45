/*
 * An in-memory, process-wide store of Device objects keyed by device id, filled from platform
 * responses (user device list, plug device info, sub-device list) and read through many filters.
 * The updateDevice overloads create or refresh a Device from a response and put it in the map; two
 * of them also derive a DeviceType from product types and features with setDeviceType, then narrow
 * shared IPC product types with setProductType. removeDeleteDevice and removeDeletePlugDevice drop
 * entries that a fresh list no longer holds. None of these methods writes to a database, and
 * release clears the map and drops the singleton so the next getInstance starts empty.
 */
package com.velravik.sdk.platform.cache;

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
import com.velravik.sdk.platform.response.v5.deviceinfo.PlugGetDeviceInfoResponse;
import com.velravik.sdk.romupgrade.RomCheckEntity;
import com.velravik.sdk.sharepermission.DeviceSharePermissionHelper;
import com.velravik.sdk.utils.device.DeviceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备缓存数据，可由初始化数据库填充，以及接口获取后填充
 *
 */
public class DeviceCache {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile DeviceCache mInstance;
    /**
     * Device id to Device; a ConcurrentHashMap lets the unsynchronized readers iterate while
     * synchronized writers change it. It is set to null by release, which is why most methods
     * check it before use.
     */
    private ConcurrentHashMap<String, Device> mDeviceCacheMap;

    private DeviceCache() {
        mDeviceCacheMap = new ConcurrentHashMap<>();
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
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
     * Branches are tried in order and the first match wins. For example, types [IPC, HUB] on the
     * user's own device give IPC_HUB, while the same types on a shared device with FISH_EYE give
     * FISH_EYE_IPC and without it give IPC. When no branch matches, or an NVR or DVR has null
     * features, the type is left as the caller set it, which is IPC in updateDevice.
     */
    private void setDeviceType(Device device) {
        if (device == null || device.getProductTypes() == null) {
            return;
        }

        List<ProductType> types = device.getProductTypes();

        if (types.contains(ProductType.IPC) && device.getProductTypes().contains(ProductType.HUB)
                && DeviceHelper.isMyDevice(device)) {
            device.setDeviceType(DeviceType.IPC_HUB);
        } else if (device.getProductTypes().contains(ProductType.IPC) && device.getFeatures() != null && (device.getFeatures().contains(Feature.FISH_EYE) ||
                device.getFeatures().contains(Feature.FISH_EYE_EXTERNAL) || device.getFeatures().contains(Feature.EAPIL_720_FISH_EYE))) {
            //鱼眼
            device.setDeviceType(DeviceType.FISH_EYE_IPC);

        } else if (device.getProductTypes().contains(ProductType.IPC) || (device.getProductTypes().contains(ProductType.IPC)
                && device.getProductTypes().contains(ProductType.HUB) && !DeviceHelper.isMyDevice(device))) {
            device.setDeviceType(DeviceType.IPC);

        } else if (device.getProductTypes().contains(ProductType.NVR)) {
            if (device.getFeatures() != null) {
                // MULTI_CHAN is checked before NO_MULTI_CHAN and SPLIT, so a device carrying
                // several of these flags gets the first that matches; the DVR branch below follows
                // the same order.
                if (device.getFeatures().contains(Feature.DVR_OR_NVR_TYPE_MULTI_CHAN)) {
                    device.setDeviceType(DeviceType.NVR_NO_MIX_MULTI_CHANNEL);
                } else if (device.getFeatures().contains(Feature.DVR_OR_NVR_NO_MULTI_CHAN)) {
                    device.setDeviceType(DeviceType.NVR_NO_MIX_NO_MULTI_CHANNEL);
                } else if (device.getFeatures().contains(Feature.DVR_OR_NVR_TYPE_SPLIT)) {
                    device.setDeviceType(DeviceType.NVR_SPLIT);
                } else {
                    device.setDeviceType(DeviceType.NVR);
                }
            }
        } else if (device.getProductTypes().contains(ProductType.DVR)) {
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

    /**
     * 记录是否支持红外；含IPC的共享设备，productTypes只保留IPC
     *
     * @param device
     */
    private void setProductType(Device device) {
        // Product types must be non-null here. supportIR is recorded before any narrowing, so a
        // shared device with [IPC, INFRARED_HUB] keeps supportIR true even though its types become
        // just [IPC].
        device.setSupportIR(device.getProductTypes().contains(ProductType.INFRARED_HUB));
        if (device.getProductTypes().contains(ProductType.IPC) && !DeviceHelper.isMyDevice(device)) {
            List<ProductType> productTypes = new ArrayList<>();
            productTypes.add(ProductType.IPC);
            device.setProductTypes(productTypes);
        }
    }

    /**
     * 是否含有该设备
     *
     * @param deviceId
     * @return
     */
    public boolean containDevice(String deviceId) {
        // ConcurrentHashMap rejects null keys with a NullPointerException, so a null id is
        // answered here instead.
        if (deviceId == null) return false;
        if (mDeviceCacheMap.containsKey(deviceId)) {
            return true;
        }
        return false;
    }

    /**
     * Returns null only when the map is null; otherwise a new list in the map's iteration order,
     * empty if nothing is cached.
     */
    public List<String> getAllDeviceIds() {
        if (mDeviceCacheMap != null) {
            List<String> deviceIds = new ArrayList<>();
            if (mDeviceCacheMap.values() != null) {
                for (Device device : mDeviceCacheMap.values()) {
                    deviceIds.add(device.getDeviceId());
                }
                return deviceIds;
            }
        }
        return null;
    }

    /**
     * 获取所有设备，包括经过user_device/device_list 以及share_add/devicelist获取的设备
     *
     * @return
     */
    public List<Device> getAllDevices() {
        // The list is a new copy, so callers may change it without touching the cache, though the
        // Device objects in it are the cached ones.
        if (mDeviceCacheMap != null) {
            return new ArrayList<>(mDeviceCacheMap.values());
        }
        return new ArrayList<>();
    }

    /**
     * 只有自己的设备以及具有"收到警告推送"分享权限的共享设备
     *
     * @return
     */
    public List<Device> getAllDynamicDevices() {
        // The user's own devices are always included; shared devices only when the helper reports
        // the alarm-push permission.
        List<Device> dynamicDevices = new ArrayList<>();
        if (mDeviceCacheMap != null) {
            for (Device device : mDeviceCacheMap.values()) {
                if (DeviceHelper.isMyDevice(device)) {//自己的设备直接加入
                    dynamicDevices.add(device);
                } else {
                    if (DeviceSharePermissionHelper.isGivenAlarmPushPermission(device)) {//有收到警报推送的分享设备，加入
                        dynamicDevices.add(device);
                    }
                }
            }
        }

        return dynamicDevices;
    }

    public List<Device> getAllMyDevices() {
        List<Device> myDevices = new ArrayList<>();
        if (mDeviceCacheMap != null) {
            for (Device device : mDeviceCacheMap.values()) {
                if (DeviceHelper.isMyDevice(device)) {
                    myDevices.add(device);
                }
            }
        }
        return myDevices;
    }

    /**
     * Returns null for a null or uncached id; containDevice handles the null key before the map is
     * read.
     */
    public synchronized Device getDevice(String deviceId) {
        Device oldDevice = null;
        if (containDevice(deviceId)) {
            oldDevice = mDeviceCacheMap.get(deviceId);
        }
        return oldDevice;
    }


    /**
     * 根据ProductType查找设备
     *
     * @param productType
     * @param isMyDevice
     * @return
     */
    public List<Device> getDeviceByProductType(ProductType productType, boolean isMyDevice) {
        return getDeviceByProductType(productType, isMyDevice, false);
    }


    /**
     * Hands out the live map, so changes made through it skip the synchronized methods of this
     * class.
     */
    public ConcurrentHashMap<String, Device> getDeviceCacheMap() {
        return mDeviceCacheMap;
    }

    /**
     * 获取该设备指定的功能的约束,不会改变源数据
     *
     * @param deviceId 设备Id
     * @param funcName 功能名 {@link BaseFunc }
     * @return
     */
    public synchronized HashMap<SupportControlCmd, IotDeviceConstraint> getIotDeviceConstraint(String deviceId,
                                                                                  Class<? extends BaseFunc> funcName) {
        // Result is null when the device is not cached, has no constraint map, or has no entry for
        // funcName.
        HashMap<SupportControlCmd, IotDeviceConstraint> iotDeviceConstraintHashMapList = null;
        if (containDevice(deviceId)) {
            HashMap<Class<? extends BaseFunc>, HashMap<SupportControlCmd, IotDeviceConstraint>> allIotDeviceConstraintHashMapList
                    = getDevice(deviceId).getConstraintHashMap();
            if (allIotDeviceConstraintHashMapList != null) {
                iotDeviceConstraintHashMapList =
                        allIotDeviceConstraintHashMapList.get(funcName);
            }
        }
        return iotDeviceConstraintHashMapList;
    }

    /**
     * 获取该设备的IOT功能约束,不会改变源数据
     *
     * @param deviceId 设备Id
     * @return
     */
    public synchronized HashMap<Class<? extends BaseFunc>, HashMap<SupportControlCmd, IotDeviceConstraint>> getIotDeviceConstraintMap(String deviceId) {
        if (containDevice(deviceId)) {
            return getDevice(deviceId).getConstraintHashMap();
        }
        return null;
    }

    /**
     * Delegates with isSingleProduct false, so devices with several product types are kept.
     */
    public List<Device> getDeviceByProductType(ProductType productType, boolean isMyDevice, boolean onlineOnly) {
        return getDeviceByProductType(productType, isMyDevice, onlineOnly, false);
    }

    /**
     * 筛选ProductTpye的设备
     *
     * @param productType      指定ProductTpye
     * @param isMyDevice       是否我的设备
     * @param isSingleProduct  是否只获取单ProductType的设备
     * @return 筛选后的设备列表
     */
    public List<Device> getDeviceByProductType(ProductType productType, boolean isMyDevice, boolean onlineOnly, boolean isSingleProduct) {
        // Filters run in order: ownership, online state, single product, then product type.
        // onlineOnly drops only OFFLINE devices, unlike getDeviceByDeviceType, which keeps only
        // ONLINE ones. Example: types [IPC, HUB] with isSingleProduct true are skipped even when
        // productType is IPC.
        List<Device> deviceList = new ArrayList<Device>();
        if (mDeviceCacheMap != null && mDeviceCacheMap.values() != null) {
            for (Device device : mDeviceCacheMap.values()) {
                if (isMyDevice && !DeviceHelper.isMyDevice(device)) {
                    continue;
                }

                if (onlineOnly && device.getOnlineType() == OnlineType.OFFLINE) {
                    continue;
                }

                List<ProductType> types = device.getProductTypes();
                if (isSingleProduct && types.size() > 1) {//只获取单ProductType的设备
                    continue;
                }

                if (types != null && types.contains(productType)) {
                    deviceList.add(device);
                }
            }
        }
        return deviceList;
    }

    /**
     * 根据设备类型DeviceType筛选设备
     *
     * @param deviceType  指定类型
     * @param isMyDevice  是否我的设置
     * @param onlineOnly  是否只包含在线设备
     * @return 筛选后的设备列表
     */
    public List<Device> getDeviceByDeviceType(DeviceType deviceType, boolean isMyDevice, boolean onlineOnly) {
        List<Device> deviceList = new ArrayList<Device>();
        if (mDeviceCacheMap != null && mDeviceCacheMap.values() != null) {
            for (Device device : mDeviceCacheMap.values()) {
                if (isMyDevice && !DeviceHelper.isMyDevice(device)) {
                    continue;
                }

                // Stricter than getDeviceByProductType: any state other than ONLINE is excluded.
                if (onlineOnly && device.getOnlineType() != OnlineType.ONLINE) {
                    continue;
                }

                // Enum identity comparison; a device whose type was never set matches only a null
                // deviceType.
                if (deviceType == device.getDeviceType()) {
                    deviceList.add(device);
                }
            }
        }
        return deviceList;
    }

    public List<Device> getSubDeviceList(String hubDeviceId) {
        List<Device> subDeviceList = new ArrayList<>();
        if (hubDeviceId == null) return subDeviceList;

        // Hub ids are compared case-insensitively, and the hub itself is excluded when its own
        // hubDeviceId equals its device id. Example: for hub "AB12", a camera with hubDeviceId
        // "ab12" is returned, the hub "AB12" is not.
        if (mDeviceCacheMap != null && mDeviceCacheMap.values() != null && !mDeviceCacheMap.isEmpty()) {
            for (Device subDevice : mDeviceCacheMap.values()) {
                if (hubDeviceId.equalsIgnoreCase(subDevice.getHubDeviceId())
                        && !hubDeviceId.equalsIgnoreCase(subDevice.getDeviceId())) {
                    subDeviceList.add(subDevice);
                }
            }
        }
        return subDeviceList;

    }


    public boolean isEmpty() {
        return mDeviceCacheMap.isEmpty();
    }

    /**
     * 只做增加设备操作<br/>
     * 此方法不具备修改db的功能!!!!!
     *
     * @param device
     */
    public synchronized void putDevice(Device device) {
        // Add-only: if an entry with the same id exists, it is kept and the passed device is
        // discarded. To replace a device, use updateDevice or removeDevice first. The map is
        // recreated if release left it null.
        if (device == null) return;
        if (mDeviceCacheMap == null) {
            mDeviceCacheMap = new ConcurrentHashMap<>();
        }
        Device oldDevice = mDeviceCacheMap.get(device.getDeviceId());
        if (oldDevice == null) {
            mDeviceCacheMap.put(device.getDeviceId(), device);
        }
    }

    /**
     * After this, the next getInstance builds a new cache with a fresh map; code still holding the
     * old instance sees a null map.
     */
    public synchronized void release() {
        mDeviceCacheMap.clear();
        mDeviceCacheMap = null;
        mInstance = null;
    }

    /**
     * A null list means the account has no devices, so everything is cleared. Otherwise ids absent
     * from the new list are removed; new ids are not added here. Example: cache {A, B, C} and list
     * [A, C, D] leave {A, C}.
     */
    public void removeDeleteDevice(List<UserDeviceListResponse.DeviceInfo> newDeviceInfoList) {
        if (mDeviceCacheMap != null) {
            if (newDeviceInfoList == null) {//说明当前设备列表为空
                mDeviceCacheMap.clear();
                return;
            }

            // A copy of the keys is taken so that ids can be crossed off while the map itself is
            // changed afterwards.
            List<String> dbDeviceidS = new ArrayList<>(mDeviceCacheMap.keySet());
            for (UserDeviceListResponse.DeviceInfo newInfo : newDeviceInfoList) {
                if (mDeviceCacheMap.containsKey(newInfo.device_id)) {
                    dbDeviceidS.remove(newInfo.device_id);
                }
            }
            for (String oldDeviceid : dbDeviceidS) {
                mDeviceCacheMap.remove(oldDeviceid);
            }
        }
    }

    /**
     * Same pruning as removeDeleteDevice, driven by plug device info; a null list clears the
     * cache.
     */
    public void removeDeletePlugDevice(List<PlugGetDeviceInfoResponse.PlugDeviceInfo> newDeviceInfoList) {
        if (mDeviceCacheMap != null) {
            if (newDeviceInfoList == null) {//说明当前设备列表为空
                mDeviceCacheMap.clear();
                return;
            }

            List<String> dbDeviceidS = new ArrayList<>(mDeviceCacheMap.keySet());
            for (PlugGetDeviceInfoResponse.PlugDeviceInfo newInfo : newDeviceInfoList) {
                if (mDeviceCacheMap.containsKey(newInfo.device_id)) {
                    dbDeviceidS.remove(newInfo.device_id);
                }
            }
            for (String oldDeviceid : dbDeviceidS) {
                mDeviceCacheMap.remove(oldDeviceid);
            }
        }

    }

    /**
     * True only when an entry for the id existed and was removed.
     */
    public boolean removeDevice(String deviceId) {
        if (mDeviceCacheMap != null) {
            Device device = mDeviceCacheMap.remove(deviceId);
            return device != null;
        }
        return false;
    }

    /**
     * 用从平台获取的设备信息，更新该设备
     * 成员表里有的资源不会全部抹掉, 此方法不具备修改db的功能!!!!!
     *
     * @param deviceInfo
     * @return
     */
    public synchronized boolean updateDevice(PlugGetDeviceInfoResponse.PlugDeviceInfo deviceInfo) {
        // An existing Device object is reused, so fields this overload does not set, such as sn,
        // share type, hub id and constraints, keep their values; an unknown id gets a new Device.
        // The current user from UserCache must be present.
        if (deviceInfo == null) return false;
        if (mDeviceCacheMap == null) {
            mDeviceCacheMap = new ConcurrentHashMap<>();
        }
        Device device = mDeviceCacheMap.get(deviceInfo.device_id);
        if (device == null) {
            device = new Device();
            device.setDeviceId(deviceInfo.device_id);
        }
        // Every device refreshed here gets the current user's id and password as its access
        // credentials.
        User user = UserCache.getCache().getUser();
        device.setAccessAuth(user.getUserId(), user.getPassword());
        device.setAlias(deviceInfo.like_name);
        // IPC is a default; setDeviceType below overrides it only when one of its branches
        // matches.
        device.setDeviceType(DeviceType.IPC);
        device.setGetType(GetType.getGetType(deviceInfo.get_type));
        device.setIp(deviceInfo.ipaddr);
        device.setOnlineType(OnlineType.getOnlineType(deviceInfo.online));
        device.setOwnerAccount(deviceInfo.owner_name);
        device.setOwnerAlias(deviceInfo.owner_like_name);
        device.setProductTypes(ProductType.handleDeviceProductCodeArg(deviceInfo.class_code));
        device.setChannelNum(deviceInfo.channel_num);
        device.setLocation(deviceInfo.location);
        device.setFeatures(Feature.handlerDeviceFeatures(deviceInfo.device_feature));
        device.setProductConfig(deviceInfo.product_config);

        // setDeviceType must run after product types and features are set, since it reads them,
        // and before setProductType, so it still sees the full type list.
        setDeviceType(device);
        setProductType(device);
        mDeviceCacheMap.put(device.getDeviceId(), device);
        return true;
    }

    /**
     * 根据ownerAccount更新属于该分享设备链接人的昵称
     *
     * @param deviceOwnerAccount
     * @param ownerAlias
     */
    public synchronized void updateDeviceAccountAlias(String deviceOwnerAccount, String ownerAlias) {
        // Owner accounts are compared case-insensitively, and every device of that owner gets the
        // new alias.
        if (mDeviceCacheMap != null && mDeviceCacheMap.values() != null && deviceOwnerAccount != null) {
            for (Device device : mDeviceCacheMap.values()) {
                if (device.getOwnerAccount().toLowerCase().equals(deviceOwnerAccount.toLowerCase())) {
                    device.setOwnerAlias(ownerAlias);
                }
            }
        }
    }

    /**
     * 更新设备别名
     *
     * @param deviceId 需更新的设备id
     * @param newAlias 需更新的新别名
     */
    public synchronized void updateDeviceAlias(String deviceId, String newAlias) {

        // No-op when the device is not cached.
        Device device = getDevice(deviceId);
        if (device != null) {
            device.setAlias(newAlias);
        }

    }

    /**
     * 跟新设备Iot的约束,会对已有的Device对象进行修改
     *
     * @param deviceId                 目标设备id
     * @param iotDeviceConstraintsList 该设备的IOT功能约束
     */
    public synchronized void updateIotDeviceConstraint(String deviceId, HashMap<Class<? extends BaseFunc>,
                                                          HashMap<SupportControlCmd, IotDeviceConstraint>> iotDeviceConstraintsList) {
        // Replaces the whole constraint map of a cached device; uncached ids are ignored.
        if (containDevice(deviceId)) {
            getDevice(deviceId).setConstraintHashMap(iotDeviceConstraintsList);
        }
    }

    /**
     * 更新设备固件信息,会对已有的Device对象进行修改
     */
    public void updateRomState(List<RomCheckEntity> entityList) {
        // Each entity's deviceId is expected to be cached already, and its Device is updated in
        // place.
        if (entityList != null) {
            for (RomCheckEntity entity : entityList) {
                getDevice(entity.deviceId).setRomInfo(entity);
            }
        }
    }

    /**
     * 用从平台获取的设备信息，更新该设备
     * 成员表里有的资源不会全部抹掉, 此方法不具备修改db的功能!!!!!
     *
     * @param deviceInfo
     * @return
     */
    public synchronized boolean updateDevice(UserDeviceListResponse.DeviceInfo deviceInfo) {
        // Refreshes more fields than the plug variant: sn, collection type, share type, network
        // configure methods, hub id, offline time and product code. The Device object is reused in
        // the same way, and the current user must be present.
        if (deviceInfo == null) return false;
        if (mDeviceCacheMap == null) {
            mDeviceCacheMap = new ConcurrentHashMap<>();
        }
        Device device = mDeviceCacheMap.get(deviceInfo.device_id);
        if (device == null) {
            device = new Device();
            device.setDeviceId(deviceInfo.device_id);
        }
        User user = UserCache.getCache().getUser();
        device.setAccessAuth(user.getUserId(), user.getPassword());
        device.setAlias(deviceInfo.like_name);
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

        setDeviceType(device);
        setProductType(device);
        device.setHubDeviceId(deviceInfo.hub_id);
        device.setOfflineTime(deviceInfo.offline_time);
        device.setProduct_code(deviceInfo.product_code);

        mDeviceCacheMap.put(device.getDeviceId(), device);
        return true;
    }

    /**
     * Sub-device variant: setDeviceType and setProductType are not called, so the type stays IPC
     * and product types are not narrowed. Example: a sub-device with class code for NVR is still
     * typed IPC. Get type is not set either.
     */
    public synchronized boolean updateDevice(SubDeviceListResponse.SubDeviceInfo subDeviceInfo) {
        if (subDeviceInfo == null) return false;
        if (mDeviceCacheMap == null) {
            mDeviceCacheMap = new ConcurrentHashMap<>();
        }
        Device device = mDeviceCacheMap.get(subDeviceInfo.device_id);
        if (device == null) {
            device = new Device();
            device.setDeviceId(subDeviceInfo.device_id);
        }
        User user = UserCache.getCache().getUser();
        device.setAccessAuth(user.getUserId(), user.getPassword());
        device.setDeviceType(DeviceType.IPC);
        device.setSn(subDeviceInfo.sn);
        device.setCollectionType(CollectionType.getCollectionType(subDeviceInfo.is_like));
        device.setIp(subDeviceInfo.ipaddr);
        device.setOnlineType(OnlineType.getOnlineType(subDeviceInfo.online));
        device.setOwnerAccount(subDeviceInfo.owner_name);
        device.setOwnerAlias(subDeviceInfo.owner_like_name);
        device.setShareType(ShareType.getShareType(subDeviceInfo.share_type));
        device.setProductTypes(ProductType.handleDeviceProductCodeArg(subDeviceInfo.class_code));
        device.setAlias(subDeviceInfo.like_name);
        device.setChannelNum(subDeviceInfo.channel_num);
        device.setLocation(subDeviceInfo.location);
        device.setSupportNetworkConfigureMethods(NetworkConfigureMethod.handleDeviceNetworkConfigure(subDeviceInfo.sup_netset));
        device.setFeatures(Feature.handlerDeviceFeatures(subDeviceInfo.device_feature));
        // The hub id links this device to its hub for getSubDeviceList.
        device.setHubDeviceId(subDeviceInfo.hub_id);
        mDeviceCacheMap.put(device.getDeviceId(), device);

        return true;
    }

}
