/*
 * Gathers a family's devices and hubs for display lists. The room path runs
 * getHubAllDeviceListFilterSort over each room id. That calls getHubDeviceListByRoomIdFilterSort,
 * which loads a room's devices from DeviceDao, strips unwanted ones in filterNoShowDevice and
 * sorts the rest with DeviceSort. The hub path, getHubAndMixPad, lists the current family's MixPad
 * devices first and the other hubs after them, sorted by bind creation time, optionally each group
 * under a placeholder title row of type -1. getHubAndMixPadWithoutNXP narrows that list to the
 * hubs ProductManager reports as Ember.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.model.family.FamilyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HubUtil extends BaseUtil {

    /**
     * 获取一个主机下所有房间的设备
     *
     * @param roomIdList（房间列表）
     * @return
     */
    public static List<Device> getHubAllDeviceListFilterSort(List<String> roomIdList, String familyId, String mainUid) {
        List<Device> deviceList = new ArrayList<>();
        List<Device> tempList;
        // A null or empty room list yields an empty list, never null; empty room ids are skipped,
        // and rooms contribute in the order given, so the result is grouped room by room.
        if (roomIdList != null && roomIdList.size() > 0) {
            for (String roomId : roomIdList) {
                if (!StringUtil.isEmpty(roomId)) {
                    tempList = getHubDeviceListByRoomIdFilterSort(familyId, roomId, mainUid);
                    if (tempList != null && tempList.size() > 0) {
                        deviceList.addAll(tempList);
                    }
                }
            }
        }
        return deviceList;
    }

    /**
     * 按房间获取主机下的设备，过滤不显示的设备后排序
     *
     * @param familyId
     * @param roomId
     * @param mainUid
     * @return
     */
    public static List<Device> getHubDeviceListByRoomIdFilterSort(String familyId, String roomId, String mainUid) {
        List<Device> hubDeviceList = DeviceDao.getInstance().getHubDevicesByRoom(familyId, roomId, mainUid, DeviceUtil.getOrderBySQL(), true);
        // Filtering runs before sorting, so DeviceSort only sees devices that will be shown.
        hubDeviceList = DeviceSort.sortHomeDevices(filterNoShowDevice(mainUid, hubDeviceList));
        return hubDeviceList;
    }

    /**
     * Removes entries from the list passed in, so the caller's list is modified, and then returns
     * whatever DeviceDao.filterZigbeeDevices makes of the remainder.
     */
    public static List<Device> filterNoShowDevice(String mainUid, List<Device> hubDeviceList) {
        List<Integer> notShowDeviceType = DeviceUtil.getHubBindNotShowDeviceTypes();
        if (hubDeviceList != null && hubDeviceList.size() > 0) {
            for (int i = 0; i < hubDeviceList.size(); i++) {
                Device device = hubDeviceList.get(i);
                // The && terms bind tighter than ||, so a device is dropped when its type is in
                // the not-shown list, or whenever ProductManager.isMultipleMainDevice returns
                // false for it.
                if (device != null && notShowDeviceType != null && notShowDeviceType.contains(device.getDeviceType())
                        || !ProductManager.isMultipleMainDevice(device, false)) {
                    hubDeviceList.remove(device);
                    // Stepping i back after a removal keeps the index on the element that shifted
                    // into the freed slot; removing index 2 of [a,b,c,d] moves d to index 2, i
                    // drops to 1 and the loop's increment returns it to 2, so d is still checked.
                    i--;
                }
            }
        }
        // A null or empty list still goes through filterZigbeeDevices.
        return DeviceDao.getInstance().filterZigbeeDevices(mainUid, hubDeviceList);
    }

    /**
     * 获取MixPad与主机的列表，只保留Ember主机
     *
     * @param context
     * @param familyId
     * @return
     */
    public static List<Device> getHubAndMixPadWithoutNXP(Context context, String familyId) {
        // Title rows are not requested here, so every entry checked below is a real device.
        List<Device> mixPadAndHubList = getHubAndMixPad(familyId, false);
        List<Device> retList = new ArrayList<>();
        for (Device device : mixPadAndHubList) {
            if (ProductManager.isEmberHub(context, device.getUid())) {
                retList.add(device);
            }
        }
        // Only the intermediate list is emptied; retList is a separate list holding the kept
        // devices.
        mixPadAndHubList.clear();
        return retList;
    }

    public static List<Device> getHubAndMixPad(String familyId, boolean addTitle) {
        List<Device> mixPadAndHubList = new ArrayList<>();
        // MixPads are read for FamilyManager's current family; the familyId argument is only used
        // to order the hubs by bind time.
        List<Device> mixPadList = DeviceDao.getInstance().getFamilyMixpadDevices(FamilyManager.getCurrentFamilyId());
        if (CollectionUtils.isNotEmpty(mixPadList)) {
            // With addTitle, a header row precedes each non-empty group, giving [title,
            // mixpads..., title, hubs...] when both groups exist.
            if (addTitle)
                mixPadAndHubList.add(getEmptyItem(getString(R.string.mixpad)));
            mixPadAndHubList.addAll(mixPadList);
        }
        List<String> allHubStrList = FamilyManager.getCurrentFamilyHubUidsExceptMixPad();
        List<Device> hubList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(allHubStrList)) {
            if (addTitle)
                mixPadAndHubList.add(getEmptyItem(getString(R.string.hub_list_title)));
            Device device;
            // Each uid is resolved through DeviceTool.getHubDeviceInfo into hubList, so only the
            // hub group is sorted; MixPads keep the order the DAO returned.
            for (String uid : allHubStrList) {
                device = DeviceTool.getHubDeviceInfo(uid);
                hubList.add(device);
            }
            sortHostList(familyId, hubList);
            mixPadAndHubList.addAll(hubList);
        }
        return mixPadAndHubList;
    }

    /**
     * Only the name and type -1 are set, so list consumers can tell a title row from a real device
     * by its type.
     */
    private static Device getEmptyItem(String itemName) {
        Device item = new Device();
        item.setDeviceName(itemName);
        item.setDeviceType(-1);
        return item;
    }

    //设置排序功能
    private static void sortHostList(String familyId, List<Device> hostList) {
        if (hostList != null) {
            Collections.sort(hostList, new Comparator<Device>() {
                @Override
                public int compare(Device s1, Device s2) {
                    // Hubs are ordered by the family's bind create time, earliest first; if either
                    // bind record is missing, the pair counts as equal. With times 200 and 100 the
                    // result is 1, so the second hub goes first. Each comparison makes two DAO
                    // lookups.
                    int result = 0;
                    UserGatewayBind s1GatewayBind = UserGatewayBindDao.getInstance().selUserGatewayBind(familyId, s1.getUid());
                    UserGatewayBind s2GatewayBind = UserGatewayBindDao.getInstance().selUserGatewayBind(familyId, s2.getUid());
                    if (s1GatewayBind != null && s2GatewayBind != null) {
                        if (s1GatewayBind.getCreateTime() > s2GatewayBind.getCreateTime()) {
                            result = 1;
                        } else if (s1GatewayBind.getCreateTime() < s2GatewayBind.getCreateTime()) {
                            result = -1;
                        }
                    }

                    return result;
                }
            });
        }
    }
}
