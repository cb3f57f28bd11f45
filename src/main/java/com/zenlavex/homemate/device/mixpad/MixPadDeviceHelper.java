/*
 * Groups MixPad devices by type code into classifications and list-order positions, sorts device
 * lists by those positions, and expands a sorted list into display rows with separator rows
 * between neighbouring devices. getMixpadDeviceSortPosition feeds sortBoundDevices (and
 * sortSelectSupportDevices through it). Its output then goes to getBoundDeviceItems, which splits
 * runs by classification, or to getSelectSupportDeviceItems, which splits runs by room id. It also
 * reads the MixPad app version from a gateway's software version string and compares it with a
 * fixed threshold to decide voice control scope support. All members are static, and the only
 * outside state read is gateway data loaded through GatewayDao.
 */
package com.zenlavex.homemate.device.mixpad;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.bo.item.RoomItem;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MixPadDeviceHelper {

   /**
    * These are the classification codes returned by getMixpadDeviceClassification; the values
    * match the classification constants in MixpadHomeMateConstant.
    */
   public static final int MIXPAD_DEVICE_CLASSIFICATION_LIGHT = 0;//灯控
    public static final int MIXPAD_DEVICE_CLASSIFICATION_SOCKET = 1;//插座
    public static final int MIXPAD_DEVICE_CLASSIFICATION_CURTAIN = 2;//窗帘
    public static final int MIXPAD_DEVICE_CLASSIFICATION_AC = 3;//空调
    public static final int MIXPAD_DEVICE_CLASSIFICATION_FRESH_AIR = 4;//新风
    public static final int MIXPAD_DEVICE_CLASSIFICATION_FLOOR_HEATING = 5;//地暖
    public static final int MIXPAD_DEVICE_CLASSIFICATION_RELAY = 6;//继电器

    /**
     * 获取mixpad设备的分类
     *
     * @param deviceType 设备类型
     * @return 分类
     */
    public static int getMixpadDeviceClassification(int deviceType) {
        // Starts at 0, so any type code not listed below returns the light classification and
        // isSameClassification treats it as a light; for example types 0 and 7 compare as the same
        // classification.
        int classification = 0;
        switch (deviceType) {
            case 0:
            case 1:
            case 19:
            case 38:
                //灯光
                classification = MIXPAD_DEVICE_CLASSIFICATION_LIGHT;
                break;
            case 2:
            case 29:
            case 43:
                //插座
                classification = MIXPAD_DEVICE_CLASSIFICATION_SOCKET;
                break;
            case 3:
            case 4:
            case 8:
            case 34:
            case 35:
            case 37:
            case 39:
            case 42:
            case 105:
            case 109:
            case 110:
            case 111:
                //窗帘
                classification = MIXPAD_DEVICE_CLASSIFICATION_CURTAIN;
                break;
            case 5:
            case 36:
            case 81:
                //空调
                classification = MIXPAD_DEVICE_CLASSIFICATION_AC;
                break;
            case 9:
            case 10:
                //继电器
                classification = MIXPAD_DEVICE_CLASSIFICATION_RELAY;
                break;
            case 108:
                classification = MIXPAD_DEVICE_CLASSIFICATION_FRESH_AIR;
                break;
            case 112:
                classification = MIXPAD_DEVICE_CLASSIFICATION_FLOOR_HEATING;
                break;
            default:
                break;
        }
        return classification;
    }

    /**
     * 判断两个设备是否属于同一个分类
     *
     * @param deviceType1 设备类型
     * @param deviceType2 设备类型
     * @return true 属于，false 不属于
     */
    public static boolean isSameClassification(int deviceType1, int deviceType2) {
        // Compares classifications, not raw type codes: types 3 and 110 both map to the curtain
        // class and give true, while 5 (AC class 3) and 9 (relay class 6) give false.
        return getMixpadDeviceClassification(deviceType1) == getMixpadDeviceClassification(deviceType2);
    }


    /**
     * 已经绑定的设备进行排序
     * @param devices 设备列表
     * @return 排序后的
     */
    public static List<Device> sortBoundDevices(List<Device> devices) {
        //排序
        Map<Integer, List<Device>> sortDeviceMap = new HashMap<>();
        // Buckets devices by sort position, and each bucket keeps the input order of its devices,
        // so devices sharing a position stay in their original relative order. The list must be
        // non-null.
        for (Device device : devices) {
            int position = getMixpadDeviceSortPosition(device);
            List<Device> tmpDevices = sortDeviceMap.get(position);
            if (tmpDevices == null) {
                tmpDevices = new ArrayList<>();
            }
            tmpDevices.add(device);
            // Putting the list back is what registers a newly created bucket; for an existing
            // bucket it replaces the list with itself.
            sortDeviceMap.put(position, tmpDevices);
        }

        List<Device> sortDevices = new ArrayList<>();
        // Walks positions in ascending order from 0 up to AC_RELAY (16), which is what makes the
        // output sorted; getMixpadDeviceSortPosition only returns values in this range, so no
        // bucket is skipped. Example: types 2, 1, 0 get positions 6, 0, 1 and come out as 1, 0, 2.
        for (int i = 0; i <= MixpadHomeMateConstant.MIXPAD_DEVICE_SORT_POSITION_AC_RELAY; i++) {
            if (sortDeviceMap.containsKey(i)) {
                List<Device> tmpDevices = sortDeviceMap.get(i);
                if (CollectionUtils.isNotEmpty(tmpDevices)) {
                    sortDevices.addAll(tmpDevices);
                }
            }
        }
        return sortDevices;
    }

    /**
     * 选择支持设备
     *
     * @param devices 设备
     * @return 排序后的
     */
    public static List<Device> sortSelectSupportDevices(List<Device> devices) {
        //排序
        return sortBoundDevices(devices);
    }

    /**
     * 获取已经绑定的设备列表
     * @param sortedDevices 排序后的设备列表
     * @param roomItems 房间
     * @param defaultRoomItem 默认房间
     * @return 设备列表项
     */
    public static List<DeviceItem> getBoundDeviceItems(List<Device> sortedDevices, Map<String, RoomItem> roomItems, RoomItem defaultRoomItem) {
        // Builds one row of type 0 per device and, between each pair of neighbours, one separator
        // row: type 1 when both share a classification, type 2 when they don't. Example: types 1,
        // 0, 2 have classes 0, 0, 1 and yield device, 1, device, 2, device.
        DeviceItem lineItem;
        List<DeviceItem> items = new ArrayList<>();
        int deviceCount = sortedDevices.size();
        for (int i = 0; i < deviceCount; i++) {
            Device device = sortedDevices.get(i);
            DeviceItem item = new DeviceItem();
            item.setDevice(device);
            String roomId = device.getRoomId();
            RoomItem tmpRoomItem = null;
            // Room details come from the map entry for the device's room id, or from
            // defaultRoomItem when the id has no entry; when neither is available the row gets no
            // room or floor name.
            if (roomItems.containsKey(roomId)) {
                tmpRoomItem = roomItems.get(roomId);
            } else if (defaultRoomItem != null) {
                tmpRoomItem = defaultRoomItem;
            }
            if (tmpRoomItem != null) {
                item.setMultiFloors(tmpRoomItem.isMultiFloors());
                Room room = tmpRoomItem.getRoom();
                if (room != null) {
                    item.setRoomName(room.getRoomName());
                }
                item.setFloorName(tmpRoomItem.getFloorName());
            }
            item.setItemType(0);
            items.add(item);
            // Skipped for the last device, so the list never ends with a separator; the bound also
            // keeps get(i + 1) inside the list.
            if (i < deviceCount - 1) {
                Device nextDevice = sortedDevices.get(i + 1);
                if (nextDevice != null) {
                    int devieType = device.getDeviceType();
                    int nextDeviceType = nextDevice.getDeviceType();
                    boolean isSameType = isSameClassification(devieType, nextDeviceType);

                    if (isSameType) {
                        lineItem = new DeviceItem();
                        lineItem.setItemType(1);
                        items.add(lineItem);
                    } else {
                        lineItem = new DeviceItem();
                        lineItem.setItemType(2);
                        items.add(lineItem);
                    }
                }
            }
        }
        return items;
    }

    /**
     * 允许选择的设备列表
     *
     * @param sortedDevices   排序之后的设备
     * @param roomItems       房间
     * @param defaultRoomItem 默认
     * @return 设备列表项
     */
    public static List<DeviceItem> getSelectSupportDeviceItems(List<Device> sortedDevices, Map<String, RoomItem> roomItems, RoomItem defaultRoomItem) {
        // Uses the same row layout as getBoundDeviceItems, but a type 1 separator joins neighbours
        // with equal room ids and type 2 is used otherwise. Because the input is ordered by sort
        // position rather than by room, one room's devices form a single run only where they
        // happen to be adjacent.
        DeviceItem lineItem;
        List<DeviceItem> items = new ArrayList<DeviceItem>();
        int deviceCount = sortedDevices.size();
        for (int i = 0; i < deviceCount; i++) {
            Device device = sortedDevices.get(i);
            DeviceItem item = new DeviceItem();
            item.setDevice(device);
            String roomId = device.getRoomId();
            RoomItem tmpRoomItem = null;
            if (roomItems.containsKey(roomId)) {
                tmpRoomItem = roomItems.get(roomId);
            } else if (defaultRoomItem != null) {
                tmpRoomItem = defaultRoomItem;
            }
            if (tmpRoomItem != null) {
                item.setMultiFloors(tmpRoomItem.isMultiFloors());
                Room room = tmpRoomItem.getRoom();
                if (room != null) {
                    item.setRoomName(room.getRoomName());
                }
                item.setFloorName(tmpRoomItem.getFloorName());
            }
            item.setItemType(0);
            items.add(item);
            if (i < deviceCount - 1) {
                Device nextDevice = sortedDevices.get(i + 1);
                // The null check must come first so that a null next device takes the type 2
                // branch instead of being dereferenced.
                if (nextDevice != null && StringUtil.isEqual(device.getRoomId(), nextDevice.getRoomId())) {
                    lineItem = new DeviceItem();
                    lineItem.setItemType(1);
                    items.add(lineItem);
                } else {
                    lineItem = new DeviceItem();
                    lineItem.setItemType(2);
                    items.add(lineItem);
                }
            }
        }
        return items;
    }

    /**
     * 获取设备在列表中的排序位置，数值越小越靠前
     *
     * @param device 设备
     * @return 排序位置
     */
    public static int getMixpadDeviceSortPosition(Device device) {
        // Starts at 0, the light position, so unlisted type codes sort first alongside type 1,
        // while type 0 itself maps to the dimmer position 1.
        int position = 0;
        switch (device.getDeviceType()) {
            case 0:
                position = MixpadHomeMateConstant.MIXPAD_DEVICE_SORT_POSITION_DIMMER;
                break;
            case 1:
                position = MixpadHomeMateConstant.MIXPAD_DEVICE_SORT_POSITION_LIGHT;
                break;
            case 2:
                position = MixpadHomeMateConstant.MIXPAD_DEVICE_SORT_POSITION_ZIGBEE_SOCKET;
                break;
            case 3:
            case 8:
            case 37:
            case 39:
            case 42:
            case 105:
                // For these curtain types, devices that ProductManager.isRFSonDevice reports go to
                // position 9, after the others at 8; the next group puts its non-RF devices at 7,
                // ahead of both.
                if (ProductManager.isRFSonDevice(device)) {
                    position = MixpadHomeMateConstant.MIXPAD_DEVICE_SORT_POSITION_RF_CURTAIN;
                } else {
                    position = MixpadHomeMateConstant.MIXPAD_DEVICE_SORT_POSITION_CURTAIN;
                }
                break;
            case 4:
            case 34:
            case 35:
            case 109:
            case 110:
            case 111:
                if (ProductManager.isRFSonDevice(device)) {
                    position = MixpadHomeMateConstant.MIXPAD_DEVICE_SORT_POSITION_RF_CURTAIN;
                } else {
                    position = MixpadHomeMateConstant.MIXPAD_DEVICE_SORT_POSITION_PERCENT_CURTAIN;
                }
                break;
            case 5:
                // Type 5 splits by ProductManager.isRFDevice into position 10 or 11, so RF units
                // of this type are listed before the others.
                if (ProductManager.isRFDevice(device)) {
                    position = MixpadHomeMateConstant.MIXPAD_DEVICE_SORT_POSITION_AC_ALLONE_PRO;
                } else {
                    position = MixpadHomeMateConstant.MIXPAD_DEVICE_SORT_POSITION_AC_XIAOFANG;
                }
                break;
            case 9:
            case 10:
                position = MixpadHomeMateConstant.MIXPAD_DEVICE_SORT_POSITION_AC_RELAY;
                break;
            case 19:
                position = MixpadHomeMateConstant.MIXPAD_DEVICE_SORT_POSITION_RGB;
                break;
            case 29:
                position = MixpadHomeMateConstant.MIXPAD_DEVICE_SORT_POSITION_WIFI_SOCKET;
                break;
            case 36:
                // Type 36 goes to position 13, the same slot as type 81, when
                // ProductManager.isVrvAc is true, and to 12 otherwise.
                if (ProductManager.isVrvAc(device)) {
                    position = MixpadHomeMateConstant.MIXPAD_DEVICE_SORT_POSITION_VRV;
                } else {
                    position = MixpadHomeMateConstant.MIXPAD_DEVICE_SORT_POSITION_AC_PANEL;
                }
                break;
            case 38:
                position = MixpadHomeMateConstant.MIXPAD_DEVICE_SORT_POSITION_COLOR_TEMPERATURE_LIGHT;
                break;
            case 43:
                position = MixpadHomeMateConstant.MIXPAD_DEVICE_SORT_POSITION_COCO;
                break;
            case 81:
                position = MixpadHomeMateConstant.MIXPAD_DEVICE_SORT_POSITION_VRV;
                break;
            case 108:
                position = MixpadHomeMateConstant.MIXPAD_DEVICE_SORT_POSITION_FRESH_AIR;
                break;
            case 112:
                position = MixpadHomeMateConstant.MIXPAD_DEVICE_SORT_POSITION_FLOOR_HEATING;
                break;
            default:
                break;
        }
        return position;
    }

    /**
     * V2.5.0之后的版本支持的语音控制范围
     */
    public static final String SUPPORT_VOICE_CONTROL_SCOPE_VERSION = "2.5.0";

    /**
     * 是否支持语音控制范围
     *
     * @param uid 网关uid
     * @return true 支持
     */
    public static boolean isSupportVoiceControlScope(String uid) {
        // An empty app version gives false. getMixPadAppVersion returns one for an unknown gateway
        // or a software version with no usable segment. Otherwise the result is what
        // StringUtil.isGreaterThanCritialVersion returns for the version against
        // SUPPORT_VOICE_CONTROL_SCOPE_VERSION.
        String appVer = getMixPadAppVersion(uid);
        return !TextUtils.isEmpty(appVer) ? StringUtil.isGreaterThanCritialVersion(appVer, SUPPORT_VOICE_CONTROL_SCOPE_VERSION) : false;
    }

    /**
     * 获取mixpad的app版本
     *
     * @param uid 网关uid
     * @return app版本，获取不到时为空字符串
     */
    public static String getMixPadAppVersion(String uid) {
        // Looks the gateway up by uid through the GatewayDao singleton, then reuses the Gateway
        // overload, which turns a null result into an empty string.
        Gateway gateway = GatewayDao.getInstance().selGatewayByUid(uid);
        return getMixPadAppVersion(gateway);
    }

    /**
     * 从软件版本号中"_"后的部分获取mixpad的app版本
     *
     * @param gateway 网关
     * @return app版本，获取不到时为空字符串
     */
    public static String getMixPadAppVersion(Gateway gateway) {
        // The empty default is what comes back for a null gateway, an empty software version, or
        // one without an underscore.
        String appVersion = "";
        if (gateway != null) {
            String softwareVersion = gateway.getSoftwareVersion();
            if (!TextUtils.isEmpty(softwareVersion) && softwareVersion.contains("_")) {
                // split takes a regex, but an underscore matches itself, and the second segment is
                // used: X_2.6.1_Y gives 2.6.1 and _2.5 gives 2.5. split drops trailing empty
                // segments, so abc_ yields one element and the length check keeps the empty
                // default.
                String[] split = softwareVersion.split("_");
                if (split.length > 1) {
                    appVersion = split[1];
                }
            }
        }
        return appVersion;
    }

}
