/*
 * Builds the device lists for a pad's device screen. It can drop certain devices from a family's
 * list, order the rest into numeric sort buckets, and wrap each one in a DeviceItem that carries
 * room and floor data, with optional divider rows between items. The usual path is
 * getFilteredDevices, then sortDevices (bucketing by getSortGroup), then one of the build methods
 * with a roomId-to-RoomItem map. Other helpers read a gateway's software version through
 * GatewayDao to decide firmware upgradability, and find a device's ObjectLimit by type. Every
 * member is static, and the class keeps no state beyond the version constant.
 */
package com.zenlavex.homemate.device.mixpad;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.ObjectLimit;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.bo.item.RoomItem;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.data.om.set.event.ObjectLimitListMap;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.LowSystemVersionUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备列表数据构建工具类
 */
public class DeviceItemHelper {
    /**
     * Minimum version that isVersionSupported compares against the text after the first underscore
     * in the gateway's software version.
     */
    public static final String REQUIRED_VERSION = "2.5.0";


    /**
     * 对设备进行排序和分组
     *
     * @param devices 设备列表
     * @return 排序分组后的设备列表
     */
    public static List<Device> sortDevices(List<Device> devices) {
        // Delegates with no extra step, so the whole ordering rule lives in getSortGroup and
        // sortDevicesByGroup.
        return sortDevicesByGroup(devices);
    }

    /**
     * 处理不同品类之间的items插入分割线dividerItem2，同一品类插入dividerItem1，
     * 这里最后一个item后不插入dividerItem1或者dividerItem2
     */
    public static List<DeviceItem> buildItemsWithDividers(List<Device> devices,
                                                          Map<String, RoomItem> roomMap, RoomItem mCurrentRoomItem) {
        // Item types used here: 0 is a device row, 1 is a divider between devices of the same
        // category, and 2 is a divider between different categories. Example: categories [A=0, B
        // skipped by isCompanyType5, C=0] give A, divider 1, C, because B gets no row and the
        // lookahead compares A with C.
        List<DeviceItem> deviceItems = new ArrayList<DeviceItem>();
        int deviceSize = devices.size();
        for (int i = 0; i < deviceSize; i++) {
            Device device = devices.get(i);
            MyLogger.kLog().v("i=" + i + "," + device);
            // Devices matching isCompanyType5 get no row at all, so the output can hold fewer
            // device rows than the input has devices.
            if (ProductManager.isCompanyType5(device)) {
                continue;
            }
            DeviceItem deviceItem = new DeviceItem();
            deviceItem.setDevice(device);
            String roomId = device.getRoomId();
            RoomItem roomItem = null;
            // Room data comes from the map entry for the device's room id, or else from
            // mCurrentRoomItem. If neither exists, room name and floor stay unset. roomMap must
            // not be null.
            if (roomMap.containsKey(roomId)) {
                roomItem = roomMap.get(roomId);
            } else if (mCurrentRoomItem != null) {
                roomItem = mCurrentRoomItem;
            }
            if (roomItem != null) {
                deviceItem.setMultiFloors(roomItem.isMultiFloors());
                Room room = roomItem.getRoom();
                if (room != null) {
                    deviceItem.setRoomName(room.getRoomName());
                }
                deviceItem.setFloorName(roomItem.getFloorName());
            }

            deviceItem.setItemType(0);
            deviceItems.add(deviceItem);

            // The last kept device gets no divider. A null next entry also adds none here.
            int j = i + 1;
            // Afterwards j points at the next device that will get its own row, or equals
            // deviceSize if every remaining device is skipped.
            while (j < deviceSize && devices.get(j) != null
                    && ProductManager.isCompanyType5(devices.get(j))) {
                j++;
            }
            if (j < deviceSize) {
                Device next = devices.get(j);
                if (next != null) {
                    // Categories come from getDeviceCategory without the sub-device flag, so only
                    // its main mapping applies.
                    if (isSameCategory(device, next)) {
                        DeviceItem dividerItem = new DeviceItem();
                        dividerItem.setItemType(1);
                        deviceItems.add(dividerItem);
                    } else {
                        DeviceItem dividerItem = new DeviceItem();
                        dividerItem.setItemType(2);
                        deviceItems.add(dividerItem);
                    }
                }
            }
        }
        return deviceItems;
    }

    /**
     * 判断两个设备是否属于同一品类
     *
     * @param dev1 设备1
     * @param dev2 设备2
     * @return true: 同品类，false: 不同品类
     */
    public static boolean isSameCategory(Device dev1, Device dev2) {
        // Any two unlisted types both map to 0, so they count as the same category, and also as
        // the same category as types 0, 1, 19 and 38.
        int category1 = getDeviceCategory(dev1);
        int category2 = getDeviceCategory(dev2);
        return category1 == category2;
    }

    /**
     * Maps a device type to a display category number. When the first vararg is true, some types
     * map to the sub-device category 4 first. Example: type 108 gives 4 as a sub-device and 7
     * otherwise. Omitting the argument, or passing false, uses only the main mapping.
     */
    public static int getDeviceCategory(Device dev, boolean... isSub) {
        int deviceType = dev.getDeviceType();

        // 作为子设备时的分类
        if (isSub != null && isSub.length > 0 && isSub[0]) {
            switch (deviceType) {

                case 5:
                    // A type-5 sub-device that does match isCompanyType5 breaks out of the inner
                    // switch only, so it falls through to the main mapping and gets 3.
                    if (!ProductManager.isCompanyType5(dev)) {
                        return 4;
                    }
                    break;

                case 36:
                case 108:
                case 112:
                case 141:
                case 142:
                case 144:
                case 10001002:
                case 19999002:
                    return 4;
            }
        }

        switch (deviceType) {

            case 0:
            case 1:
            case 19:
            case 38:
                return 0;
            case 2:
            case 29:
            case 43:
                return 1;
            case 3:
            case 4:
            case 8:
            case 34:
            case 35:
            case 37:
            case 39:
            case 42:
            case 70:
            case 73:
            case 74:
            case 75:
            case 76:
            case 105:
            case 109:
            case 110:
            case 111:
            case 126:
            case 127:
                return 2;
            case 5:
            case 36:
            case 507:
            case 10001002:
            case 19999002:
                return 3;
            case 19999001:
                return 5;
            case 19999012:
                return 6;
            case 108:
                return 7;
            case 112:
                return 8;
            case 9:
            case 10:
                return 9;
            case 19999013:
                return 10;
            case 19999014:
                return 11;
            case 19999015:
                return 12;
            case 52:
                return 13;
            case 139:
            case 154:
                return 14;
            case 145:
                return 15;

            case 153:
                // Type 153 is decided by its sub type. If no branch matches, control leaves the
                // switch and the method returns 0.
                if (dev.getSubDeviceType() == 147) {
                    return 10;
                } else if (dev.getSubDeviceType() == 108) {
                    return 7;
                } else if (ProductManager.isType153Sub142Or140(dev)) {
                    return 3;
                }
        }
        // Default for every unlisted type, so unknown types share category 0.
        return 0;
    }

    /**
     * Returns the sort bucket, from 0 to 26, that sortDevicesByGroup uses; lower buckets come
     * first. Example: type 1 maps to 0 and type 0 maps to 1, so type-1 devices are listed before
     * type-0 devices. Unlisted types also get 0 and are listed in the same bucket as type 1.
     */
    public static int getSortGroup(Device dev) {
        int deviceType = dev.getDeviceType();
        switch (deviceType) {
            case 0:
                return 1;
            case 1:
                return 0;
            case 2:
                return 7;
            case 19:
                return 4;
            case 29:
                return 6;
            case 38:
                return 3;
            case 43:
                return 5;
            case 81:
                return 14;
            case 9:
            case 10:
                return 19;
            case 10001001:
            case 19999001:
                return 15;
            case 139:
            case 154:
                return 20;
            case 145:
                return 26;

            case 3:
            case 8:
            case 37:
            case 39:
            case 42:
            case 105:
                // Any of these types that is a type-67 hub moves to bucket 10, the same bucket as
                // the hub case in the next group of types.
                if (ProductManager.isHubOfType67(dev)) {
                    return 10;
                } else {
                    return 9;
                }

            case 4:
            case 34:
            case 35:
            case 109:
            case 110:
            case 111:
                if (ProductManager.isHubOfType67(dev)) {
                    return 10;
                } else {
                    return 8;
                }

            case 5:
                if (ProductManager.isType5Or52Variant(dev)) {
                    return 11;
                } else {
                    return 12;
                }

            case 52:
                if (ProductManager.isType5Or52Variant(dev)) {
                    return 25;
                } else {
                    return 24;
                }

            case 36:
                if (ProductManager.isType36Variant(dev)) {
                    return 14;
                } else {
                    return 13;
                }

            case 108:
                return 17;
            case 112:
                return 18;
            case 19999012:
                return 16;
            case 19999013:
                return 21;
            case 19999014:
                return 22;
            case 19999015:
                return 23;

            case 153:
                if (dev.getSubDeviceType() == 147) {
                    return 21;
                } else if (dev.getSubDeviceType() == 108) {
                    return 17;
                } else if (ProductManager.isType153Sub142Or140(dev)) {
                    return 13;
                }
                // A type-153 device with no matching sub type leaves the switch, fails the -2
                // check and ends in bucket 0.
                break;
        }
        // Type -2 is handled outside the switch and gets bucket 2.
        if (deviceType == -2) {
            return 2;
        }
        return 0;
    }

    /**
     * 通过设备的uid筛选出对应的网关，并判断版本是否支持
     *
     * @param device 设备
     * @return
     */
    public static boolean isFirmwareUpgradable(Device device) {
        if (device == null) {
            return false;
        }
        // These models return false before any gateway lookup, whatever their gateway version is.
        if (ProductManager.getInstance().isType114V3(device)
                || ProductManager.getInstance().isZ3Model(device)
                || ProductManager.getInstance().isType114V2(device)
                || ProductManager.getInstance().isZ1Model(device)
                || ProductManager.getInstance().isH2Device(device)
                || ProductManager.getInstance().isType114K1(device)
                || ProductManager.getInstance().isX2Model(device)
                || ProductManager.getInstance().isV1Model(device)) {
            return false;
        }
        String uid = device.getUid();
        // The decision rests on the gateway that has the same uid as the device.
        return isVersionSupported(uid);
    }


    /**
     * 提取版本后缀的公共方法
     *
     * @param uid 设备唯一标识
     * @return 版本后缀，未找到时返回空字符串
     */
    public static String getVersionSuffixByUid(String uid) {
        // If no gateway exists for the uid, getVersionSuffix receives null and the result is an
        // empty string.
        Gateway gateway = GatewayDao.getInstance().getByUid(uid);
        return getVersionSuffix(gateway);
    }

    /**
     * 检查版本是否符合要求
     *
     * @param uid 设备唯一标识
     * @return true表示版本满足2.5.0的要求且语言环境符合
     */
    public static boolean isVersionSupported(String uid) {
        String versionSuffix = getVersionSuffixByUid(uid);
        // An empty suffix means no gateway, no version, or no underscore. Otherwise the suffix
        // must be at least REQUIRED_VERSION and the locale check must also pass.
        if (TextUtils.isEmpty(versionSuffix)) {
            return false;
        } else {
            // 比对版本号
            return StringUtil2.isVersionAtLeast(versionSuffix, REQUIRED_VERSION)
                    && (CommonUtil2.isChinese() || CommonUtil2.isChineseOrTaiwan());

        }
    }

    /**
     * 辅助方法：提取版本后缀
     *
     * @param gateway 对应网关
     * @return 版本后缀，未找到时返回空字符串
     */
    public static String getVersionSuffix(Gateway gateway) {
        // Takes the second piece after splitting on underscores. Example: "x_1.2_y" gives "1.2"
        // and "_abc" gives "abc". "abc_" gives "", because split drops trailing empty strings and
        // leaves one piece.
        if (gateway != null) {
            String softwareVersion = gateway.getSoftwareVersion();
            if (!TextUtils.isEmpty(softwareVersion) && softwareVersion.contains("_")) {
                String[] parts = softwareVersion.split("_");
                if (parts.length > 1) {
                    return parts[1]; // 返回后缀部分
                }
            }
        }
        return "";
    }

    /**
     * 通过uid筛选出对应的网关，并拿出网关的版本号
     *
     * @param uid
     * @return 网关的版本
     */
    public static String getGatewaySoftwareVersion(String uid) {
        // Hub uids return only the version suffix, while other gateways return the full software
        // version string, so the format of the result depends on the uid.
        if (ProductManager.getInstance().isUidHub(uid)) {
            return getVersionSuffixByUid(uid);
        }
        Gateway gateway = GatewayDao.getInstance().getByUid(uid);
        if (gateway != null) {
            return gateway.getSoftwareVersion();
        }
        // An empty string is returned when no gateway is stored for the uid.
        return "";
    }

    /**
     * Returns true for only three models. This check works on the Device object and is separate
     * from ProductManager.isUidHub, which getGatewaySoftwareVersion uses.
     */
    public static boolean isHubDevice(Device device) {
        if (device == null) {
            return false;
        }

        if (ProductManager.getInstance().isType114V2(device) || ProductManager.getInstance().isType114K1(device) || ProductManager.getInstance().isX2Model(device)) {
            return true;
        }

        return false;
    }

    /**
     * 获取设备对应类型的对象限制信息
     *
     * @param device 设备
     * @param type   类型
     * @return 匹配的限制信息，未找到时返回null
     */
    public static ObjectLimit findObjectLimit(Device device, String type) {
        // Returns null right away for a null device or an empty type.
        if (device == null || TextUtils.isEmpty(type)) {
            return null;
        }

        // The limits list is read by device id from a newly built ObjectLimitListMap on every
        // call.
        ObjectLimitListMap map = new ObjectLimitListMap();
        List<ObjectLimit> objectLimits = map.getObjectValue(device.getDeviceId());

        if (CollectionUtil.isNotEmptyCollection(objectLimits)) {
            // The first limit whose type list holds an exact match wins, so list order decides
            // between duplicates.
            for (ObjectLimit objectLimit : objectLimits) {
                List<String> types = objectLimit.getType();
                if (CollectionUtil.isNotEmptyCollection(types)) {
                    for (String t : types) {
                        if (!TextUtils.isEmpty(t) && t.equals(type)) {
                            return objectLimit;
                        }
                    }
                }
            }
        }

        return null;
    }


    /**
     * 构建设备列表项，不插入分割线
     */
    public static List<DeviceItem> buildItems(List<Device> devices,
                                              Map<String, RoomItem> roomMap, RoomItem mCurrentRoomItem) {
        // Resolves rooms the same way as buildItemsWithDividers, but skips no devices and adds no
        // dividers, so there is one item per input device.
        List<DeviceItem> deviceItems = new ArrayList<DeviceItem>();
        int deviceSize = devices.size();
        for (int i = 0; i < deviceSize; i++) {
            Device device = devices.get(i);
            DeviceItem deviceItem = new DeviceItem();
            deviceItem.setDevice(device);
            String roomId = device.getRoomId();
            RoomItem roomItem = null;
            if (roomMap.containsKey(roomId)) {
                roomItem = roomMap.get(roomId);
            } else if (mCurrentRoomItem != null) {
                roomItem = mCurrentRoomItem;
            }
            if (roomItem != null) {
                deviceItem.setMultiFloors(roomItem.isMultiFloors());
                Room room = roomItem.getRoom();
                if (room != null) {
                    deviceItem.setRoomName(room.getRoomName());
                }
                deviceItem.setFloorName(roomItem.getFloorName());
            }

            deviceItem.setItemType(0);
            deviceItems.add(deviceItem);
        }
        return deviceItems;
    }

    /**
     * 同一房间的设备之间插入dividerItem1，其余情况插入dividerItem2
     */
    public static List<DeviceItem> buildItemsWithRoomDividers(List<Device> devices,
                                                              Map<String, RoomItem> roomMap, RoomItem mCurrentRoomItem) {
        // Unlike the category version, no devices are skipped here. A divider goes between every
        // adjacent pair: type 1 when StringUtil2.isSameValue holds for the two room ids, otherwise
        // type 2. Example: rooms [r1, r1, r2] give A, 1, B, 2, C. A null next entry also gets type
        // 2.
        List<DeviceItem> deviceItems = new ArrayList<DeviceItem>();
        int deviceSize = devices.size();
        for (int i = 0; i < deviceSize; i++) {
            Device device = devices.get(i);
            DeviceItem deviceItem = new DeviceItem();
            deviceItem.setDevice(device);
            String roomId = device.getRoomId();
            RoomItem roomItem = null;
            if (roomMap.containsKey(roomId)) {
                roomItem = roomMap.get(roomId);
            } else if (mCurrentRoomItem != null) {
                roomItem = mCurrentRoomItem;
            }
            if (roomItem != null) {
                deviceItem.setMultiFloors(roomItem.isMultiFloors());
                Room room = roomItem.getRoom();
                if (room != null) {
                    deviceItem.setRoomName(room.getRoomName());
                }
                deviceItem.setFloorName(roomItem.getFloorName());
            }

            deviceItem.setItemType(0);
            deviceItems.add(deviceItem);

            // Only the final device gets no divider after it.
            if (i < deviceSize - 1) {
                Device next = devices.get(i + 1);
                if (next != null && StringUtil2.isSameValue(device.getRoomId(), next.getRoomId())) {
                    DeviceItem dividerItem = new DeviceItem();
                    dividerItem.setItemType(1);
                    deviceItems.add(dividerItem);
                } else {
                    DeviceItem dividerItem = new DeviceItem();
                    dividerItem.setItemType(2);
                    deviceItems.add(dividerItem);
                }
            }
        }
        return deviceItems;
    }

    /**
     * 过滤设备列表
     *
     * @param mixPadDevice 平板设备
     * @param familyId     家庭ID
     * @return 过滤后的设备列表
     */
    public static List<Device> getFilteredDevices(Device mixPadDevice, String familyId) {
        // Devices are removed only when mixPadDevice is not null and the loaded list is non-empty.
        // Otherwise the list is returned as loaded.
        List<Device> devices = DeviceDao2.getInstance().queryRoomDevicesWithNames(familyId);

        // A device is kept only when its Q1 classification matches the pad's own.
        boolean isMixPadQ1 = ProductManager.getInstance().isQ1NonSpecial(mixPadDevice);
        if (mixPadDevice != null && CollectionUtil.isNotEmptyCollection(devices)) {
            int deviceSize = devices.size();
            // Matches are collected and removed after the indexed loop, because removing inside
            // the loop would shift indices and skip elements.
            List<Device> removes = new ArrayList<>();
            for (int i = 0; i < deviceSize; i++) {
                Device device = devices.get(i);
                // The checks run in order, so each device is added to removes at most once. The
                // first check drops the pad itself, found by its uid.
                if (device.getUid().equals(mixPadDevice.getUid())) {
                    removes.add(device);
                } else if (isMixPadQ1 != ProductManager.getInstance().isQ1NonSpecial(device)) {
                    removes.add(device);
                } else if (!LowSystemVersionUtil.isSystemVersionSupported(device)) {
                    removes.add(device);
                } else if (ProductManager.getInstance().isType114Wifi(device)) {
                    removes.add(device);
                }
            }
            // removeAll drops every list element equal to one that was collected.
            devices.removeAll(removes);
        }
        return devices;
    }


    /**
     * Groups devices into buckets by getSortGroup, keeping input order within each bucket, then
     * joins buckets 0 to 26 in order. Example: types [2, 1, 0] map to buckets 7, 0 and 1, so the
     * output is [type 1, type 0, type 2].
     */
    public static List<Device> sortDevicesByGroup(List<Device> devices) {
        Map<Integer, List<Device>> mapLists = new HashMap<>();
        for (Device dev : devices) {
            int group = getSortGroup(dev);
            List<Device> list = mapLists.get(group);
            if (list == null) list = new ArrayList<>();
            list.add(dev);
            mapLists.put(group, list);
        }
        List<Device> result = new ArrayList<>();
        // 26 is the largest value getSortGroup returns and 0 the smallest, so every device lands
        // in the result.
        for (int j = 0; j <= 26; j++) {
            if (mapLists.containsKey(j)) {
                List<Device> lits = mapLists.get(j);
                if (CollectionUtil.isNotEmptyCollection(lits)) {
                    result.addAll(lits);
                }
            }
        }
        return result;
    }

}
