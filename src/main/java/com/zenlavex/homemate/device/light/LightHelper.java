/*
 * Static light utilities. They classify a device into a type string, either from its device
 * descriptor (dimming lights) or from its model ID, and map types and model IDs to localized
 * labels. Group membership is read through DeviceGroupDao and GroupMemberDao, and a room's devices
 * are filtered down to the ungrouped ones of the same type. Two kinds of state live in
 * SharedPreferences: a per-room set of ignored types and a set of device IDs flagged for the
 * grouping mark. markGroupIgnored and addIgnoredLightType write the ignore set.
 * getUngroupedDimmingLights and getUngroupedColorTempLights read it before returning a candidate
 * list of at least three devices, capped at 50.
 */
package com.zenlavex.homemate.device.light;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 功能：灯相关的实用方法
 */

public class LightHelper {

    /**
     * Prefix for the per-room ignore key. It is joined with "_" and the room ID, so room "r1"
     * gives "Ignore_r1".
     */
    public static final String IGNORE = "Ignore";
    /**
     * SharedPreferences key for the device ID set that getGroupFlagDeviceIds, isGroupFlagShown and
     * addGroupFlagDevice all share.
     */
    public static final String SHOW_SET_GROUP_FLAG_KEY = "show_set_group_flag";

    /**
     * Type strings produced by getLightTypeByModel. They are stored in the per-room ignore set and
     * turned into text by getLightTypeLabel.
     */
    public class LightType {
        public static final String SPOT_LIGHT = "Spot_Light";//射灯
        public static final String DOWN_LIGHT = "Down_Light";//筒灯
        public static final String BELT_LIGHT = "Belt_Light";//灯带
        public static final String MAGNETIC_ABSORPTION_LIGHT = "Magnetic_Absorption_Light";//磁吸灯
        public static final String BULB_LIGHT = "Bulb_Light";//球泡灯
        public static final String CEILING_LIGHT = "Ceiling_Light";//吸顶灯
    }

    /**
     * Type strings produced by getDimmingLightType. markGroupIgnored also writes them into the
     * ignore set.
     */
    public class DimmingLightType {
        public static final String DIMMING_SPOT_LIGHT = "dimming_spot_Light";//调光射灯
        public static final String DIMMING_DOWN_LIGHT = "dimming_down_Light";//调光筒灯
    }

    /**
     * 根据设备描述获取调光灯的类型
     *
     * @param device
     * @return 不是调光灯时返回null
     */
    public static String getDimmingLightType(Device device) {
        // Only device type 0 is classified; any other type returns null before the descriptor
        // lookup.
        if (device == null || device.getDeviceType() != 0) {
            return null;
        }
        String model = device.getModel();
        DeviceDescDao deviceDescDao = new DeviceDescDao();
        DeviceDesc deviceDesc = deviceDescDao.getDeviceDescByModel(model);
        if (deviceDesc != null) {
            // Flag 7 means spot and flag 6 means down outright. Flag 1 depends on the sub-device
            // type, 6 for spot and 4 for down, and then only when ProductManager's version check
            // on device.getVersion() passes. Example: flag 1, sub type 4, check passes gives
            // DIMMING_DOWN_LIGHT. A failing check, or any other flag, falls through to null.
            int deviceFlag = deviceDesc.getDeviceFlag();
            if (deviceFlag == 7) {
                return DimmingLightType.DIMMING_SPOT_LIGHT;
            } else if (deviceFlag == 1 && device.getSubDeviceType() == 6 &&
                    ProductManager.getInstance().isVersionAtLeast500(device.getVersion())) {
                return DimmingLightType.DIMMING_SPOT_LIGHT;
            } else if (deviceFlag == 6) {
                return DimmingLightType.DIMMING_DOWN_LIGHT;
            } else if (deviceFlag == 1 && device.getSubDeviceType() == 4 &&
                    ProductManager.getInstance().isVersionAtLeast500(device.getVersion())) {
                return DimmingLightType.DIMMING_DOWN_LIGHT;
            }
        }
        return null;
    }

    /**
     * 获取显示“成组”字样的设备ID集合
     *
     * @return
     */
    public static Set<String> getGroupFlagDeviceIds() {
        // Returns whatever is stored under the shared key. The write paths treat this as possibly
        // null, so callers should null-check.
        return SharedPreferencesUtil.getStringSet2(SHOW_SET_GROUP_FLAG_KEY);
    }

    public static Set<String> getIgnoredLightTypes(String roomId) {
        // The key is built the same way as in addIgnoredLightType, so reads and writes agree. A
        // null roomId becomes the text "null" in the key.
        return SharedPreferencesUtil.getStringSet2(IGNORE + "_" + roomId);
    }

    /**
     * 根据型号获取灯的类型。
     *
     * @param model
     * @return 无法确定类型时返回null
     * @see LightType
     */
    public static String getLightTypeByModel(String model) {
        String type = null;
        // A switch on a String throws NullPointerException for a null model. A model not listed
        // leaves type null. The same model groups are repeated in getModelLabel and
        // getLightFunctionList, so all three must change together.
        switch (model) {
            case "b2eb998d9aa94b19a9c05cd227f522ce":
            case "ccb9f56837ab41dcad366fb1452096b6":
            case "af22cef59b2543d1be1dfab4f1c9c920":
            case "4a33f5ea766a4c96a962b371ffde9943":
                type = LightType.SPOT_LIGHT;
                break;
            case "ba22449669e446488f81888c27b1977b":
            case "250bccf66c41421b91b5e3242942c164":
                type = LightType.DOWN_LIGHT;
                break;
            case "84f9ee9f330c4b929fac11ab633edd7d":
            case "13da53959fca4bc881242a39733ea7cc":
                type = LightType.BULB_LIGHT;
                break;
            case "0d6bbf6b9b8e42b8be5bd7725f999311":
            case "713db8fb08dd41cb96f97949aec1bcf2":
                type = LightType.CEILING_LIGHT;
                break;
            case "9d97c8b34c924dde979f130848baacbf":
            case "2b6cf37f879045a7bd0f90cce3b41255":
                type = LightType.MAGNETIC_ABSORPTION_LIGHT;
                break;
            case "adbf1a42ffcf4996bc1b0536c7eaa685":
            case "aad960b86b834def87693e13173d0928":
                type = LightType.BELT_LIGHT;
                break;
        }
        return type;
    }

    public static String getLightTypeLabel(String lightType) {
        Context context = ViHomeProApp.getAppContext();
        String label = null;
        // Both dimming types share the labels of plain spot and down lights. Any unmatched string
        // gets the default label, never null, but a null lightType throws in the switch.
        switch (lightType) {
            case LightType.SPOT_LIGHT:
            case DimmingLightType.DIMMING_SPOT_LIGHT:
                label = context.getString(R.string.spotlight);
                break;
            case LightType.DOWN_LIGHT:
            case DimmingLightType.DIMMING_DOWN_LIGHT:
                label = context.getString(R.string.tube_lamp);
                break;
            case LightType.BELT_LIGHT:
                label = context.getString(R.string.led_strip);
                break;
            case LightType.CEILING_LIGHT:
                label = context.getString(R.string.ceiling_lamp);
                break;
            case LightType.MAGNETIC_ABSORPTION_LIGHT:
                label = context.getString(R.string.magnetic_absorption_Lamp);
                break;
            case LightType.BULB_LIGHT:
                label = context.getString(R.string.bulb_light);
                break;
            default:
                label = context.getString(R.string.COLOR_TEMPERATURE_LAMP_38);
        }
        return label;
    }

    public static String getModelLabel(String modelId) {
        Context context = ViHomeProApp.getAppContext();

        String label = null;

        // Same model groups as getLightTypeByModel, resolved straight to a label. Unlike
        // getLightTypeLabel there is no default, so an unknown model yields null.
        switch (modelId) {
            case "b2eb998d9aa94b19a9c05cd227f522ce":
            case "ccb9f56837ab41dcad366fb1452096b6":
            case "af22cef59b2543d1be1dfab4f1c9c920":
            case "4a33f5ea766a4c96a962b371ffde9943":
                label = context.getString(R.string.spotlight);
                break;
            case "ba22449669e446488f81888c27b1977b":
            case "250bccf66c41421b91b5e3242942c164":
                label = context.getString(R.string.tube_lamp);
                break;
            case "84f9ee9f330c4b929fac11ab633edd7d":
            case "13da53959fca4bc881242a39733ea7cc":
                label = context.getString(R.string.bulb_light);
                break;
            case "0d6bbf6b9b8e42b8be5bd7725f999311":
            case "713db8fb08dd41cb96f97949aec1bcf2":
                label = context.getString(R.string.ceiling_lamp);
                break;
            case "9d97c8b34c924dde979f130848baacbf":
            case "2b6cf37f879045a7bd0f90cce3b41255":
                label = context.getString(R.string.magnetic_absorption_Lamp);
                break;
            case "adbf1a42ffcf4996bc1b0536c7eaa685":
            case "aad960b86b834def87693e13173d0928":
                label = context.getString(R.string.led_strip);
                break;
        }

        return label;
    }

    /**
     * 获取某个房间下已成组设备的设备ID
     *
     * @param uid
     * @param roomId
     * @param deviceType
     * @return 已成组设备的设备ID，没有则返回null
     */
    public static Set<String> getGroupedDeviceIds(String uid, String roomId, int deviceType) {
        // Unions the member IDs of every group that matches room and type. The HashSet drops a
        // device that sits in several groups. When there are no groups the result is null, not an
        // empty set.
        List<DeviceGroup> deviceGroups = DeviceGroupDao.getInstance()
                .getGroupsByRoomAndType(uid, roomId, deviceType, false);
        if (CollectionUtils.isNotEmptyCollection(deviceGroups)) {
            Set<String> groupedDeviceIds = new HashSet<>();
            for (DeviceGroup group : deviceGroups) {
                String groupId = group.getGroupId();
                List<String> deviceIds = GroupMemberDao.getInstance().getDeviceIdsByGroupId(groupId);
                groupedDeviceIds.addAll(deviceIds);
            }
            return groupedDeviceIds;
        }
        return null;
    }

    /**
     * 获取某个房间下已成组设备的设备ID
     *
     * @param uid
     * @param roomId
     * @param deviceTypes
     * @return 已成组设备的设备ID，没有则返回null
     */
    public static Set<String> getGroupedDeviceIdsByKey(String uid, String roomId, String deviceTypes) {
        // Same union as getGroupedDeviceIds, except the groups are chosen by the deviceTypes
        // string passed to getGroupsByRoomAndTypes.
        List<DeviceGroup> deviceGroups = DeviceGroupDao.getInstance()
                .getGroupsByRoomAndTypes(uid, roomId, deviceTypes, false);
        if (CollectionUtils.isNotEmptyCollection(deviceGroups)) {
            Set<String> groupedDeviceIds = new HashSet<>();
            for (DeviceGroup group : deviceGroups) {
                String groupId = group.getGroupId();
                List<String> deviceIds = GroupMemberDao.getInstance().getDeviceIdsByGroupId(groupId);
                groupedDeviceIds.addAll(deviceIds);
            }
            return groupedDeviceIds;
        }
        return null;
    }

    /**
     * 获取某个房间下已成组设备的设备ID
     *
     * @param uid
     * @param roomId
     * @param groupMode
     * @return 已成组设备的设备ID，没有则返回null
     */
    public static Set<String> getGroupedDeviceIdsByMode(String uid, String roomId, int groupMode) {
        // Same union again, with the groups chosen by groupMode through getGroupsInRooms.
        List<DeviceGroup> deviceGroups = DeviceGroupDao.getInstance()
                .getGroupsInRooms(uid, roomId, groupMode, false);
        if (CollectionUtils.isNotEmptyCollection(deviceGroups)) {
            Set<String> groupedDeviceIds = new HashSet<>();
            for (DeviceGroup group : deviceGroups) {
                String groupId = group.getGroupId();
                List<String> deviceIds = GroupMemberDao.getInstance().getDeviceIdsByGroupId(groupId);
                groupedDeviceIds.addAll(deviceIds);
            }
            return groupedDeviceIds;
        }
        return null;
    }

    /**
     * The single model is wrapped in a list so toQuotedList can build the extra filter. Only
     * devices of type 38 are returned, newest created first; that order decides which devices
     * survive the 50-item cap in getUngroupedColorTempLights.
     */
    public static List<Device> queryLightDevices(String uid, String roomId, String modelId) {
        List<String> modelIdList = new ArrayList<>(1);
        modelIdList.add(modelId);
        String extra = DeviceDescUtils.toQuotedList(modelIdList);
        return DeviceDao2.getInstance().queryByRoomTypeModelExtra(
                uid, roomId, 38, extra,
                DeviceTypeUtil.getOrderByCreateTimeDesc());
    }

    public static List<String> getLightFunctionList(String modelId) {
        List<String> list = null;
        // Maps a model to one of LightModelIds' lists, following the same model grouping as
        // getLightTypeByModel. An unknown model returns null, and a null model throws in the
        // switch.
        switch (modelId) {
            case "adbf1a42ffcf4996bc1b0536c7eaa685":
            case "aad960b86b834def87693e13173d0928":
                list = LightModelIds.getModelIdGroupA();
                break;
            case "84f9ee9f330c4b929fac11ab633edd7d":
            case "13da53959fca4bc881242a39733ea7cc":
                list = LightModelIds.getModelIdGroupB();
                break;
            case "9d97c8b34c924dde979f130848baacbf":
            case "2b6cf37f879045a7bd0f90cce3b41255":
                list =    LightModelIds.getModelIdGroupE();
                break;

            case "b2eb998d9aa94b19a9c05cd227f522ce":
            case "ccb9f56837ab41dcad366fb1452096b6":
            case "af22cef59b2543d1be1dfab4f1c9c920":
            case "4a33f5ea766a4c96a962b371ffde9943":
                list = LightModelIds.getModelIdGroupF();
                break;

            case "ba22449669e446488f81888c27b1977b":
            case "250bccf66c41421b91b5e3242942c164":
                list = LightModelIds.getModelIdGroupD();
                break;

            case "0d6bbf6b9b8e42b8be5bd7725f999311":
            case "713db8fb08dd41cb96f97949aec1bcf2":
                list = LightModelIds.getModelIdGroupC();
                break;
        }
        return list;
    }

    /**
     * 获取未成组的设备列表
     *
     * @param uid
     * @param roomId
     * @param modelId 设备型号
     * @return 该型号下排除已成组设备后的设备列表
     */
    public static List<Device> getUngroupedLightDevices(String uid, String roomId, String modelId) {
        // A null model returns before any query runs, which also keeps it away from
        // queryLightDevices.
        if (modelId == null) {
            return null;
        }
        // Grouped IDs are looked up with the fixed room argument "allRoom" and type 4, not with
        // roomId, while the device query below does use roomId.
        Set<String> groupedDeviceIds = getGroupedDeviceIds(uid, "allRoom", 4);
        List<Device> allDevices = queryLightDevices(uid, roomId, modelId);
        // With no grouped IDs the query result is returned unchanged, which may be null or empty.
        // With grouped IDs but no devices, the method falls through to null.
        if (CollectionUtils.isEmptyCollection(groupedDeviceIds)) {
            return allDevices;
        } else if (CollectionUtils.isNotEmptyCollection(allDevices)) {
            // Removal goes through the iterator so the list can be pruned in place without a
            // ConcurrentModificationException.
            Iterator<Device> it = allDevices.iterator();
            while (it.hasNext()) {
                Device device = it.next();
                if(groupedDeviceIds.contains(device.getDeviceId())) {
                    it.remove();
                }
            }
            return allDevices;
        }


        return null;
    }

    /**
     * 获取未成组的指定类型的设备
     *
     * @param uid
     * @param roomId 房间ID
     * @param type   调光灯类型，{@link com.zenlavex.homemate.device.light.LightHelper.DimmingLightType}
     * @return
     */
    public static List<Device> getUngroupedDevicesOfType(String uid, String roomId, String type) {
        // Grouped IDs come from "allRoom" with type 3. The candidates are every type-0 device in
        // the room, newest created first.
        Set<String> groupedDeviceIds = getGroupedDeviceIds(uid, "allRoom", 3);
        List<Device> allDevices = DeviceDao2.getInstance().queryByRoomTypeExtra(
                uid, roomId, 0, DeviceTypeUtil.getOrderByCreateTimeDesc());
        // Computed once so that contains is never called on a null set.
        boolean hasGroupedDevices = CollectionUtils.isNotEmptyCollection(groupedDeviceIds);
        if (CollectionUtils.isNotEmptyCollection(allDevices)) {
            Iterator<Device> iterator = allDevices.iterator();
            while (iterator.hasNext()) {
                Device device = iterator.next();
                if (hasGroupedDevices && groupedDeviceIds.contains(device.getDeviceId())) {
                    // 已成组
                    iterator.remove();
                } else {
                    // 不是需要的类型
                    if(!StringUtil2.isEqual(type, getDimmingLightType(device))) {
                        iterator.remove();
                    }
                }
            }
            return allDevices;
        }
        return null;
    }

    /**
     * 获取同一种类型并且未成组的设备
     *
     * @param uid      用户ID
     * @param roomId   房间ID
     * @param dimmingLightType 调光灯的类型，例如dimming_spot_Light
     * @return 至少需要两个设备，否则返回null
     */
    public static List<Device> getUngroupedDevicesIfMultiple(String uid, String roomId, String dimmingLightType) {
        // Both arguments must be non-null, because roomId feeds the device query and the type
        // drives the filter.
        if (dimmingLightType == null || roomId == null) {
            return null;
        }
        List<Device> deviceList = getUngroupedDevicesOfType(uid, roomId, dimmingLightType);

        // Fewer than two matching devices gives null rather than a short list.
        if (CollectionUtils.isNotEmptyCollection(deviceList) && deviceList.size() >= 2) {
            return deviceList;
        }
        return null;
    }


    /**
     * 设备是否在显示成组标记的设备ID集合中
     * @param device
     * @return
     */
    public static boolean isGroupFlagShown(Device device) {
        if (device == null) {
            return false;
        }
        // Uses the same key as getGroupFlagDeviceIds. A null or empty set means no device shows
        // the mark.
        Set<String> deviceIds = SharedPreferencesUtil.getStringSet2(SHOW_SET_GROUP_FLAG_KEY);
        if (CollectionUtils.isNotEmptyCollection(deviceIds)) {
            return deviceIds.contains(device.getDeviceId());
        }
        return false;
    }

    /**
     * 获取未成组的调光灯列表，至少要有三个
     *
     * @param uid
     * @param device
     * @return
     */
    public static List<Device> getUngroupedDimmingLights(String uid, Device device) {
        if (device == null) {
            return null;
        }
        String roomId = device.getRoomId();
        // Devices that are not dimming lights stop here, so the ignore check and the query never
        // run for them.
        String dimmingLightType = getDimmingLightType(device);
        if (dimmingLightType == null) {
            return null;
        }
        MyLogger.wlog().i("调光灯类型：" + dimmingLightType);
        Set<String> ignoredLightTypes = getIgnoredLightTypes(roomId);
        // markGroupIgnored writes both dimming types together, so ignoring one dimming light in a
        // room hides both spot and down suggestions.
        if (CollectionUtils.isNotEmptyCollection(ignoredLightTypes) && ignoredLightTypes.contains(dimmingLightType)) {
            MyLogger.wlog().i("该类型已忽略过成组");
            return null;
        }
        List<Device> ungroupedDevices = getUngroupedDevicesOfType(uid, roomId, dimmingLightType);
        // At least three ungrouped devices of the same dimming type are required; otherwise the
        // result is null.
        if (CollectionUtils.isNotEmptyCollection(ungroupedDevices) && ungroupedDevices.size() >= 3) {
            MyLogger.wlog().i("同房间下，相同类型的未成组调光灯" + ungroupedDevices.size());
            // Up to 50 devices are returned as they are. Example: 75 devices gives the first 50,
            // which are the newest created because of the query order. subList is only a view, so
            // it is copied into a new ArrayList.
            if(ungroupedDevices.size() < 51) {
                return ungroupedDevices;
            }
            return new ArrayList<Device>(ungroupedDevices.subList(0, 50));
        }
        return null;
    }

    /**
     * 获取未成组的色温灯列表，至少要有三个
     *
     * @param uid
     * @param device
     * @return
     */
    public static List<Device> getUngroupedColorTempLights(String uid, Device device) {
        if (device == null) {
            return null;
        }
        String roomId = device.getRoomId();
        // The type comes from the model table, so a model outside it returns null here.
        String lightType = getLightTypeByModel(device.getModel());
        if (lightType == null) {
            return null;
        }
        MyLogger.wlog().i("色温灯类型：" + lightType);
        Set<String> ignoredLightTypes = getIgnoredLightTypes(roomId);
        if (CollectionUtils.isNotEmptyCollection(ignoredLightTypes) && ignoredLightTypes.contains(lightType)) {
            MyLogger.wlog().i("该类型已忽略过成组");
            return null;
        }
        // Candidates are matched by this device's exact model, not by its light type. Other models
        // that map to the same LightType are therefore not included.
        List<Device> ungroupedLightDevices = getUngroupedLightDevices(uid, roomId, device.getModel());
        // Same rule as getUngroupedDimmingLights: at least three devices, and the first 50 when
        // there are more.
        if (CollectionUtils.isNotEmptyCollection(ungroupedLightDevices) && ungroupedLightDevices.size() >= 3) {
            MyLogger.wlog().i("同房间下，相同类型的未成组色温灯" + ungroupedLightDevices.size());
            if(ungroupedLightDevices.size() < 51) {
                return ungroupedLightDevices;
            }
            return new ArrayList<Device>(ungroupedLightDevices.subList(0, 50));
        }
        return null;
    }

    /**
     * 标记某个类型不再提示成组
     *
     * @param device
     */
    public static void markGroupIgnored(Device device) {
        if (device == null) {
            return;
        }
        // Type 38 stores the model-derived type, provided it is known. A type-0 dimming light
        // stores both dimming types. Any other device type changes nothing.
        if (device.getDeviceType() == 38) {
            String lightType = getLightTypeByModel(device.getModel());
            if (lightType != null) {
                addIgnoredLightType(device.getRoomId(), lightType);
            }
        } else if (device.getDeviceType() == 0) {
            if (getDimmingLightType(device) != null) {
                addIgnoredLightType(device.getRoomId(), DimmingLightType.DIMMING_DOWN_LIGHT);
                addIgnoredLightType(device.getRoomId(), DimmingLightType.DIMMING_SPOT_LIGHT);
            }
        }
    }




    /**
     * 标记某个房间下的设备类型已忽略
     * @param roomId
     * @param type
     */
    public static void addIgnoredLightType(String roomId, String type) {
        // Read-modify-write on the per-room set. The write happens only when the type is new, so
        // repeated calls do not rewrite the preference.
        String key = IGNORE + "_" + roomId;
        Set<String> ignoredTypes = SharedPreferencesUtil.getStringSet2(key);
        if (ignoredTypes == null) {
            ignoredTypes = new HashSet<>();
        }
        if (!ignoredTypes.contains(type)) {
            ignoredTypes.add(type);
            SharedPreferencesUtil.putStringSet(key, ignoredTypes);
        }
    }

    /**
     * Same read-modify-write pattern as addIgnoredLightType, applied to the shared device ID set.
     * A null device is ignored.
     */
    public static void addGroupFlagDevice(Device device) {
        if (device != null) {
            Set<String> deviceIds = SharedPreferencesUtil.getStringSet2(SHOW_SET_GROUP_FLAG_KEY);
            if (deviceIds == null) {
                deviceIds = new HashSet<>();
            }
            if (!deviceIds.contains(device.getDeviceId())) {
                deviceIds.add(device.getDeviceId());
                SharedPreferencesUtil.putStringSet(SHOW_SET_GROUP_FLAG_KEY, deviceIds);
            }
        }
    }
}
