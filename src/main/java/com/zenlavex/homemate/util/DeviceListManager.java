/*
 * Builds Device lists for the current family's rooms and gateways from DAO, FamilyHelper and
 * ProductManager queries. Room lists go from a DAO query through filterDeviceList, which removes
 * hidden entries in place and then hands off to DeviceDao2.filterBoundDevices, before
 * DeviceListUtil sorts them. getDevicesByUids joins those per-room results. Gateway lists are
 * fetched uid by uid and ordered by sortByCreateTime. getDeviceListWithTitles can insert type -1
 * placeholder devices as section headers. DeviceListManager declares no fields, and its methods
 * are static.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AppConfigInfoDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.model.device.AppConfigInfo;
import com.zenlavex.homemate.model.family.FamilyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DeviceListManager extends ResourceUtil {

    /**
     * 通过uid获取单个房间的设备列表
     *
     * @param familyId         家庭 ID
     * @param uid              房间 uid
     * @param broadcastAddress 广播地址
     * @param isCameraPrior    是否保留摄像机
     * @return 房间中设备列表
     */
    public static List<Device> getFilteredDevices(String familyId, String uid, String broadcastAddress, boolean... isCameraPrior) {
        // The DAO query is ordered newest first, but that order only matters until
        // sortDevicesBySequenceAndType re-sorts the filtered list.
        List<Device> deviceList = DeviceDao2.getInstance().queryByRoomAndUid(familyId, uid, broadcastAddress, DeviceTypeUtil.getOrderByCreateTimeDesc(), true);
        deviceList = filterDeviceList(broadcastAddress, deviceList, isCameraPrior);
        return DeviceListUtil.sortDevicesBySequenceAndType(deviceList);
    }

    /**
     * 过滤掉不需要展示的设备
     *
     * @param broadcastAddress 设备广播地址
     * @param deviceList       设备列表
     * @param isCameraPrior    是否保留摄像机; 默认false
     * @return 过滤后的设备列表
     */
    public static List<Device> filterDeviceList(String broadcastAddress, List<Device> deviceList, boolean... isCameraPrior) {
        // A null exclusion list disables only the type-list check; the other exclusion rules still
        // apply.
        final List<Integer> precludeDevTypeList = DeviceTypeUtil.getSpecialList();
        boolean isIncludeCamera = false;
        // A missing or empty varargs array leaves the flag false, and only the first element is
        // ever read.
        if (isCameraPrior != null && isCameraPrior.length > 0) {
            isIncludeCamera = isCameraPrior[0];
        }
        if (deviceList != null && deviceList.size() > 0) {
            for (int i = 0; i < deviceList.size(); i++) {
                // A device is removed only when both parts hold: it is not a type-140 camera kept
                // by the flag, and at least one exclusion matches. For example, type 140 with the
                // flag true gives (false || false), so it is kept even if it is listed; type 150
                // with the flag true is removed.
                Device device = deviceList.get(i);
                // 开启[摄像机选择]功能时, 摄像机(类型140)不过滤;
                if ((!isIncludeCamera || device.getDeviceType() != 140)
                        && (device != null
                        && precludeDevTypeList != null
                        && precludeDevTypeList.contains(device.getDeviceType())
                        || !ProductManager.isValidDevice(device, false)
                        || ProductManager.isModelB74(device.getModel())
                        || ProductManager.isTypeMatch(device.getModel(), device.getDeviceType())
                        || (ProductManager.getInstance().isType93Flag1(device.getModel()) && (device.getSubDeviceType() == -1 || device.getSubDeviceType() == -2))
                        || device.getDeviceType() == 150
                        || ProductManager.isHubType150(device)
                        || (device.getDeviceType() == 511 && device.getSubDeviceType() == 413))
                ) {
                    // deviceList is changed in place, so the caller's list shrinks too.
                    deviceList.remove(device);
                    // After a removal the later elements shift left, so stepping back one
                    // re-checks the element that moved into index i.
                    i--;
                }
            }
        }
        // This also runs for a null or empty list, and the method returns whatever
        // filterBoundDevices gives back.
        return DeviceDao2.getInstance().filterBoundDevices(broadcastAddress, deviceList);
    }

    /**
     * Collects migration targets for device. When device is a no-WiFi gateway, the family's other
     * no-WiFi hubs come first, ordered by bind time. Then come camera-query devices that pass the
     * model checks below. device must be non-null whenever the camera query returns entries, since
     * equals is called on it.
     */
    public static List<Device> getMigrationDevices(String broadcastAddress, Device device) {
        MyLogger.commLog().i("数据迁移，开始整理网关数据：" + System.currentTimeMillis());
        List<Device> devices = new ArrayList<>();
        // The cast requires FamilyHelper.getCurrentHubUidsDirect() to return an ArrayList; any
        // other List type throws ClassCastException here.
        ArrayList<String> currentHubUids = (ArrayList<String>) FamilyHelper.getCurrentHubUidsDirect();
        List<Device> noWifiGateways = new ArrayList<>();
        if (CollectionUtil.isNotEmptyCollection(currentHubUids)) {
            if (ProductManager.getInstance().isNoWifi(device)) {
                for (String hubUid : currentHubUids) {
                    Device gateway = DeviceUtil.getDeviceByUid(hubUid);
                    // The equals check keeps the gateway being replaced out of its own target
                    // list.
                    if (ProductManager.getInstance().isNoWifi(gateway) && !device.equals(gateway)) {
                        noWifiGateways.add(gateway);
                    }
                }
                sortByCreateTime(broadcastAddress, noWifiGateways);
                devices.addAll(noWifiGateways);
            }
        }
        List<Device> doorbellDevices = DeviceDao2.getInstance().queryCameraDevices(FamilyManager.getCurrentFamilyId());
        if (CollectionUtil.isNotEmptyCollection(doorbellDevices)) {
            for (Device devicei : doorbellDevices) {
                // The source device and devices with multiple uids are never targets.
                if (device.equals(devicei) || ProductManager.getInstance().hasMultipleUid(devicei)) {
                    continue;
                }

                // For non-MixPad devices, a gatewayReplaceConfig record keyed by model decides on
                // its own: the device is added only if migration is enabled, and skipped
                // otherwise. Without a record, the device falls through to the model checks.
                if (LowSystemVersionUtil.isNonMixPadDevice(devicei)) {
                    AppConfigInfo info = new AppConfigInfoDao().getByParamIdAndObjId("gatewayReplaceConfig", devicei.getModel());
                    if (info != null) {
                        if (LowSystemVersionUtil.isDataMigrationEnabled(info)) {
                            devices.add(devicei);
                        }
                        continue;
                    }
                }

                // Each check from here on adds the device and moves to the next one; a device
                // matching none of them is left out.
                if (ProductManager.getInstance().isMixpadHostSe(devicei) || ProductManager.getInstance().isFlag15Or2(devicei)
                 || ProductManager.getInstance().isType114Z2(devicei)||ProductManager.getInstance().isType114Flag16(devicei)
                ) {
                    devices.add(devicei);
                    continue;
                }

                if (ProductManager.getInstance().isMixpadHostE(devicei)) {
                    devices.add(devicei);
                    continue;
                }

                if (ProductManager.getInstance().isMixpadHostS2(devicei)) {
                    devices.add(devicei);
                    continue;
                }

                if (ProductManager.getInstance().isType114V3(devicei)
                        || ProductManager.getInstance().isZ3Model(devicei)) {
                    devices.add(devicei);
                    continue;
                }

                if (ProductManager.getInstance().isNoWifi(devicei)) {
                    devices.add(devicei);
                    continue;
                }

                if (ProductManager.getInstance().isType114Flag0(devicei)) {
                    devices.add(devicei);
                    continue;
                }
            }
        }
        MyLogger.commLog().i("数据迁移，整理网关数据完成：" + System.currentTimeMillis());

        return devices;
    }

    /**
     * 创建占位设备
     */
    private static Device createPlaceholderDevice(String value) {
        // Only the name and type -1 are set; getDeviceListWithTitles uses such entries as section
        // title rows inside a Device list.
        Device placeholderDevice = new Device();
        String name = value;
        placeholderDevice.setDeviceName(name);
        placeholderDevice.setDeviceType(-1);
        return placeholderDevice;
    }

    /**
     * 通过房间uid列表批量获取指定家庭的设备.
     * 注意：此方法严禁调用在主线程.
     *
     * @param uidList          uid 列表
     * @param familyId         家庭 ID
     * @param broadcastAddress 家庭的广播地址
     * @param isCameraPrior    是否保留摄像机
     * @return 设备列表
     */
    public static List<Device> getDevicesByUids(List<String> uidList, String familyId, String broadcastAddress, boolean... isCameraPrior) {
        List<Device> hubList = new ArrayList<>();
        if (uidList != null && uidList.size() > 0) {
            for (String uid : uidList) {
                // Empty uids are skipped rather than queried.
                if (StringUtil2.isEmpty(uid)) {
                    continue;
                }
                // Each room is queried, filtered and sorted separately, so the result is grouped
                // room by room in uidList order and is not sorted across rooms.
                List<Device> filteredDevices = getFilteredDevices(familyId, uid, broadcastAddress, isCameraPrior);
                if (filteredDevices != null && filteredDevices.size() > 0) {
                    hubList.addAll(filteredDevices);
                }
            }
        }
        return hubList;
    }

    /**
     * 获取包含标题的设备列表
     * @param broadcastAddress 当前家庭的广播地址
     * @param isTitleNeeded    标题是否显示
     * @return  包含标题的设备列表
     */
    public static List<Device> getDeviceListWithTitles(String broadcastAddress, boolean isTitleNeeded) {
        List<Device> dataList = new ArrayList<>();

        // The MixPad title is added only when room devices exist, so no empty section header
        // appears.
        List<Device> roomDevices = DeviceDao2.getInstance().queryRoomDevicesWithNames(FamilyManager.getCurrentFamilyId());
        if (CollectionUtil.isNotEmptyCollection(roomDevices)) {
            if (isTitleNeeded) {
                dataList.add(createPlaceholderDevice(ResourceUtil.getString(R.string.mixpad)));
            }
            dataList.addAll(roomDevices);
        }

        // Same ArrayList cast requirement as in getMigrationDevices, here for
        // FamilyHelper.getCurrentHubUids().
        ArrayList<String> hubUids = (ArrayList<String>) FamilyHelper.getCurrentHubUids();
        List<Device> hubDevices = new ArrayList<>();
        if (CollectionUtil.isNotEmptyCollection(hubUids)) {
            // The hub title likewise appears only when at least one hub uid exists; hubs follow
            // the room devices.
            if (isTitleNeeded) {
                dataList.add(createPlaceholderDevice(ResourceUtil.getString(R.string.hub_list_title)));
            }
            for (String hubUid : hubUids) {
                Device hubDevice = DeviceUtil.getDeviceByUid(hubUid);
                hubDevices.add(hubDevice);
            }
            // Hubs are ordered by bind create time, oldest first, before being appended.
            sortByCreateTime(broadcastAddress, hubDevices);
            dataList.addAll(hubDevices);
        }
        return dataList;
    }


    /**
     * 仅获取与mixpad互通的设备
     * @param mContext         当前上下文
     * @param broadcastAddress 当前家庭的广播地址
     * @return 可互通的设备列表
     */
    public static List<Device> getReachableDevices(Context mContext, String broadcastAddress) {
        // Titles are turned off so that no placeholder rows reach the hub check.
        List<Device> deviceList = DeviceListManager.getDeviceListWithTitles(broadcastAddress, false);
        List<Device> temList = new ArrayList<>();
        Iterator<Device> iterator = deviceList.iterator();
        while (iterator.hasNext()) {
            BaseBo device = iterator.next();
            if (ProductManager.isHubById(mContext, device.getUid())) {
                temList.add((Device) device);
            }
        }
        // This empties only the local list built by getDeviceListWithTitles; temList keeps its own
        // references to the hub devices.
        deviceList.clear();
        return temList;
    }

    /**
     * 获取支持的设备列表
     */
    public static List<Device> getSupportedDevices() {
        List<Device> deviceList = new ArrayList<>();
        // Only room devices that pass the isO2OrD2 check are returned, in query order; an empty or
        // null query gives an empty list.
        List<Device> roomDevices = DeviceDao2.getInstance().queryRoomDevicesWithNames(FamilyManager.getCurrentFamilyId());
        if (CollectionUtil.isNotEmptyCollection(roomDevices)) {
            for (Device device : roomDevices) {
                if (ProductManager.getInstance().isO2OrD2(device)) {
                    deviceList.add(device);
                }
            }
        }
        return deviceList;
    }

    /**
     * 查询当前家庭是否存在绑定的设备(过滤部分类型的设备)
     * 注意：此方法严禁调用在主线程.
     * @param broadcastAddress 当前家庭的广播地址
     */
    public static boolean hasBindDevices(String broadcastAddress) {
        List<Device> validDeviceList = new ArrayList<>();
        List<String> roomIdList = RoomDao.getInstance().getRoomIds(FamilyManager.getCurrentFamilyId());
        // No camera flag is passed, so type-140 cameras are filtered out like other excluded
        // types.
        List<Device> deviceList = getDevicesByUids(roomIdList, FamilyManager.getCurrentFamilyId(), broadcastAddress);
        for (Device device : deviceList) {
            // These exclusions apply on top of filterDeviceList; matching devices do not count as
            // bound.
            if (ProductManager.getInstance().isSelfTypeMatch(device)
                    || ProductManager.getInstance().isType511Sub413(device)
                    || ProductManager.getInstance().isModel0000000101(device)
                    || ProductManager.isType501Linked(device)) {
                continue;
            }
            validDeviceList.add(device);
        }
        int totalCount = validDeviceList.size();
        MyLogger.hzqLog().d("hasBindDevices-> totalCount: " + totalCount);
        // The result is true when at least one device survives; a family with no rooms yields
        // false.
        if (totalCount > 0) {
            return true;
        }
        return false;
    }

    /**
     * 按照创建时间排序设备列表
     * @param familyId   当前家庭
     * @param deviceList 待排序的设备列表
     */
    private static void sortByCreateTime(final String familyId, List<Device> deviceList) {
        if (deviceList != null) {
            // The sort is ascending by bind create time, so times 300 and 100 return 1 and put the
            // 100 device first. When either bind record is missing, the pair compares equal, and
            // the stable Collections.sort keeps their previous order. Every comparison makes two
            // DAO lookups.
            Collections.sort(deviceList, new Comparator<Device>() {
                @Override
                public int compare(Device d1, Device d2) {

                    BaseBo bo1 = UserGatewayBindDao.getInstance().findByFamilyAndUid(familyId, d1.getUid());
                    BaseBo bo2 = UserGatewayBindDao.getInstance().findByFamilyAndUid(familyId, d2.getUid());
                    if ((bo1 != null) && (bo2 != null)) {
                        if (bo1.getCreateTime() > bo2.getCreateTime()) {
                            return 1;
                        }
                        if (bo1.getCreateTime() < bo2.getCreateTime()) {
                            return -1;
                        }
                    }
                    return 0;
                }
            });
        }
    }
}
