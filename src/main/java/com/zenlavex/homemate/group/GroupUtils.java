/*
 * Group helpers. They narrow device lists to products that can join a group, and map group types
 * to titles, hints and a comma-separated type filter used in DAO queries. They also check whether
 * the current user has anything to add or manage. The default mode uses group types 3, 4, 9 and
 * 10. Titles and hints come from resources through an application context read when the class is
 * loaded.
 */
package com.zenlavex.homemate.group;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.device.light.LightHelper;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceTypeUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupUtils {
    /**
     * Application context captured once, when the class is initialised; all title and hint strings
     * are read from its resources.
     */
    private static Context context = ViHomeProApp.getStaticContext();

    /**
     * Keeps the devices for which ProductManager reports needsRefresh. A null or empty input comes
     * back as the same reference; otherwise a new list holds only the matches, so three devices
     * with one match give a one-element list.
     */
    private static List<Device> filterDevices(List<Device> singleTypeDeviceList) {
        List<Device> deviceList = singleTypeDeviceList;
        List<Device> eligibleDevices = new ArrayList<>();
        if (CollectionUtils.isNotEmptyCollection(deviceList)) {
            for (Device device : deviceList) {
                if (ProductManager.getInstance().needsRefresh(device)) {
                    eligibleDevices.add(device);
                }
            }
            deviceList = eligibleDevices;
        }
        return deviceList;
    }

    /**
     * Same filtering as filterDevices for dimmer candidates, using isFlagSupported; the log then
     * prints the size of the result.
     */
    public static List<Device> filterDimmerDevices(List<Device> singleTypeDeviceList) {
        List<Device> deviceList = singleTypeDeviceList;
        List<Device> eligibleDevices = new ArrayList<>();
        if (CollectionUtils.isNotEmptyCollection(deviceList)) {
            for (Device device : deviceList) {
                if (ProductManager.getInstance().isFlagSupported(device)) {
                    eligibleDevices.add(device);
                }
            }
            deviceList = eligibleDevices;
        }
        MyLogger.hzqLog().d("eligible dimmer device: " + deviceList.size());
        return deviceList;
    }

    /**
     * Same filtering for RGB candidates, using isT3OrO4.
     */
    public static List<Device> filterRgbDevices(List<Device> singleTypeDeviceList) {
        List<Device> deviceList = singleTypeDeviceList;
        List<Device> eligibleDevices = new ArrayList<>();
        if (CollectionUtils.isNotEmptyCollection(deviceList)) {
            for (Device device : deviceList) {
                if (ProductManager.getInstance().isT3OrO4(device)) {
                    eligibleDevices.add(device);
                }
            }
            deviceList = eligibleDevices;
        }
        MyLogger.hzqLog().d("eligible rgb device: " + deviceList.size());
        return deviceList;
    }

    /**
     * Type -2 maps to index 1 and every other type maps to 0.
     */
    public static int groupTypeToIndex(int groupType) {
        int index = 0;
        switch (groupType) {
            case -2:
                index = 1;
                break;
            default:
                index = 0;
                break;
        }
        return index;
    }

    public static String getGroupTitle(String modelKey) {
        Object[] bindArgs = {LightHelper.getLightTypeLabel(modelKey)};
        // R.string.group is a format string whose single argument is the light type label for
        // modelKey.
        return String.format(context.getResources().getString(R.string.group), bindArgs);
    }

    public static final int DEFAULT_GROUP_MODE = 1;

    public static int[] getGroupTypes(int mode) {
        List<Integer> typeList = new ArrayList<>();
        // Only the default mode has types; any other mode gives an empty array, and so an empty
        // type string.
        if (mode == DEFAULT_GROUP_MODE) {
            typeList.add(3);
            typeList.add(4);
            typeList.add(9);
            typeList.add(10);
        }
        int[] groupTypes = new int[typeList.size()];
        for (int i = 0; i < groupTypes.length; i++) {
            groupTypes[i] = typeList.get(i);
        }
        return groupTypes;
    }

    /**
     * Types 4, 3 and 9 get the "add" text followed by their group name. Any other type, including
     * 10, returns an empty string.
     */
    public static String getAddGroupTitle(int type) {
        String title = "";
        if (type == 4) {
            title = context.getResources().getString(R.string.add) + context.getResources().getString(R.string.color_temperature_group);
        } else if (type == 3) {
            title = context.getResources().getString(R.string.add) + context.getResources().getString(R.string.device_group_dimmer);
        } else if (type == 9) {
            title = context.getResources().getString(R.string.add) + context.getResources().getString(R.string.device_group_rgb);
        }
        return title;
    }

    /**
     * 添加组的提示
     */
    public static String getAddGroupHint(String lightTypeCode) {
        Object[] objects = new Object[1];
        objects[0] = LightHelper.getLightTypeLabel(lightTypeCode);
        // The label for lightTypeCode fills the single placeholder of R.string.add_group.
        return String.format(context.getString(R.string.add_group), objects);
    }

    public static String getGroupTypesString(int mode) {
        StringBuffer typeStringBuffer = new StringBuffer();
        int[] groupTypes = getGroupTypes(mode);
        // A comma follows every type except the last, so the default mode gives "3,4,9,10" with no
        // trailing comma.
        int lastTypeIndex = groupTypes.length - 1;
        for (int i = 0; i < groupTypes.length; i++) {
            int type = groupTypes[i];
            if (i == lastTypeIndex) {
                typeStringBuffer.append(type);
            } else {
                typeStringBuffer.append(type + ",");
            }
        }
        return typeStringBuffer.toString();
    }

    public static boolean hasGroup(String groupId) {
        // True only when the DAO finds a group with this id.
        DeviceGroup deviceGroup = DeviceGroupDao.getInstance().getGroupById(groupId);
        return deviceGroup != null;
    }

    public static boolean hasGroupsToAdd() {
        // Only family admins can add groups, so everyone else gets false before any query runs.
        if (!FamilyHelper.isCurrentUserAdmin()) {
            return false;
        }
        // Loads candidate lights for each type, newest first. Type 4 lights are kept if
        // needsRefresh holds, type 3 if isFlagSupported holds, and type 9 if isT3OrO4 holds.
        List<Device> tcLights = DeviceDao2.getInstance().queryByFamilyAndTypes(FamilyHelper.getCurrentFamilyId(), DeviceTypeUtil.getTypeString(4), DeviceTypeUtil.getOrderByCreateTimeDesc());
        tcLights = filterDevices(tcLights);
        List<Device> dimmerLights = DeviceDao2.getInstance().queryByFamilyAndTypes(FamilyHelper.getCurrentFamilyId(), DeviceTypeUtil.getTypeString(3), DeviceTypeUtil.getOrderByCreateTimeDesc());
        dimmerLights = filterDimmerDevices(dimmerLights);
        List<Device> rgbLights = DeviceDao2.getInstance().queryByFamilyAndTypes(FamilyHelper.getCurrentFamilyId(), DeviceTypeUtil.getTypeString(9), DeviceTypeUtil.getOrderByCreateTimeDesc());
        rgbLights = filterRgbDevices(rgbLights);
        List<com.zenlavex.homemate.bo.group.DeviceGroup> deviceGroups = DeviceGroupDao.getInstance().getGroupsByTypes(FamilyHelper.getCurrentFamilyId(), GroupUtils.getGroupTypesString(GroupUtils.DEFAULT_GROUP_MODE), true);
        // True when any filtered light list is non-empty or the family already has groups of the
        // default types. Existing groups alone are enough, even with no eligible lights.
        return !CollectionUtils.isEmptyCollection(tcLights) ||
                !CollectionUtils.isEmptyCollection(dimmerLights) || !CollectionUtils.isEmptyCollection(deviceGroups)
                || !CollectionUtils.isEmptyCollection(rgbLights);
    }
}
