/*
 * Builds a firmware-version query for the current family and passes its outcome to a
 * DeviceManagerView. queryFamilyNewVersion joins three lists of DeviceVersion entries: Wi-Fi
 * devices, hubs, and devices of type 107. Each list is built fresh from the current family id, and
 * one request is sent only when the joined list is non-empty. The QueryFamilyDeviceVersion created
 * in the constructor receives the result and calls showDeviceNewVersion on result 0, or queryError
 * with any other code. A null view makes that callback do nothing.
 */
package com.zenlavex.homemate.device.hub;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceVersion;
import com.zenlavex.homemate.model.device.queryDeviceVersion.QueryFamilyDeviceVersion;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 设备Presenter
 */
public class DeviceManagerPresenter {
    /**
     * Created once in the constructor and reused by every query; its callback is the only path by
     * which results reach the view.
     */
    private QueryFamilyDeviceVersion queryFamilyDeviceVersion;

    public DeviceManagerPresenter(final DeviceManagerView deviceManagerView) {
        // The anonymous subclass captures the view given here, so the results of every later
        // request go to that same view.
        queryFamilyDeviceVersion = new QueryFamilyDeviceVersion() {
            @Override
            public void onQueryResult(int result, List<DeviceNewVersionInfo> deviceNewVersionInfos) {
                // Zero counts as success; any other value, such as 1 or a negative code, is passed
                // unchanged to queryError.
                if (result == 0) {
                    if (deviceManagerView != null) {
                        deviceManagerView.showDeviceNewVersion(deviceNewVersionInfos);
                    }
                } else {
                    if (deviceManagerView != null){
                        deviceManagerView.queryError(result);
                    }
                }

            }
        };
    }
    /**
     * 查询设备固件的需要固件版本
     */
    public boolean queryFamilyNewVersion() {
        // Stays false when nothing was sent, so callers can tell a family with nothing to check
        // from a request in flight; no result callback comes in that case.
        boolean isValidQuery = false;
        String familyId = FamilyManager.getCurrentFamilyId();
        if (queryFamilyDeviceVersion != null) {
            // The request carries an empty uid; device identifiers travel in the entries of
            // deviceVersionList.
            String uid = "";
            // Entries come in this order: Wi-Fi, then hubs, then type-107 devices. For example,
            // two qualifying Wi-Fi devices, one hub and no type-107 devices give three entries,
            // with the hub last.
            List<DeviceVersion> deviceVersionList = new ArrayList<>();
            deviceVersionList.addAll(getQueryWifiList());
            deviceVersionList.addAll(getQueryHubList());
            deviceVersionList.addAll(getBleLockList());
            // With an empty list no request is made, so neither showDeviceNewVersion nor
            // queryError reaches the view.
            if(CollectionUtils.isNotEmpty(deviceVersionList)) {
                isValidQuery = true;
                queryFamilyDeviceVersion.request(familyId, uid, deviceVersionList);
            }
        }
        return isValidQuery;
    }

    /**
     * 获取要返回的蓝牙锁设备的data信息
     * @return
     */
    public List<DeviceVersion> getBleLockList() {
        List<DeviceVersion> lockVersionList = new ArrayList<>();
        String familyId = FamilyManager.getCurrentFamilyId();
        // Only devices of type 107 in the current family are collected.
        List<Device> bleDeviceList = DeviceDao.getInstance().getDevicesByDeviceType(familyId, 107);
        if(CollectionUtils.isNotEmpty(bleDeviceList)) {
            for (Device device : bleDeviceList) {
                DeviceVersion deviceVersion = new DeviceVersion();
                // Unlike the Wi-Fi and hub entries, these use target type 0, address the device by
                // its extAddr, and also set uid to the device's own uid.
                deviceVersion.setTargetType(0);
                deviceVersion.setUid(device.getUid());
                deviceVersion.setTarget(device.getExtAddr());
                List<Integer> firmwareType = new ArrayList<>();
                // Each entry asks for firmware type 12 only, in a new single-element list per
                // device.
                firmwareType.add(12);
                deviceVersion.setFirmwareTypeArray(firmwareType);
                lockVersionList.add(deviceVersion);
            }
        }
        return lockVersionList;
    }

    /**
     * 获取要返回的wifi设备的data信息
     * @return
     */
    public List<DeviceVersion> getQueryWifiList() {
        List<DeviceVersion> deviceVersionList = new ArrayList<>();
        String familyId = FamilyManager.getCurrentFamilyId();
        //查询家庭下的wifi设备
        List<Device> wifiDevicesByFamilyId = DeviceDao.getInstance().getWifiDevicesByFamilyId(familyId);
        if(CollectionUtils.isNotEmpty(wifiDevicesByFamilyId)) {
            for (Device device : wifiDevicesByFamilyId) {
                // A Wi-Fi device is kept only when its type is not 14 and neither
                // isAlloneOrRfHubSunDevice nor isBackMusic holds for it. For example, of three
                // devices where one has type 14, at most two entries result.
                if(device.getDeviceType() != 14
                        && !ProductManager.isAlloneOrRfHubSunDevice(device)
                        && !ProductManager.getInstance().isBackMusic(device)) {
                    DeviceVersion deviceVersion = new DeviceVersion();
                    // Wi-Fi entries use target type 1 with the device uid as target and ask for
                    // firmware type 4.
                    deviceVersion.setTargetType(1);
                    deviceVersion.setTarget(device.getUid());
                    List<Integer> firmwareType = new ArrayList<>();
                    firmwareType.add(4);
                    deviceVersion.setFirmwareTypeArray(firmwareType);
                    deviceVersionList.add(deviceVersion);
                }
            }
        }
        return deviceVersionList;
    }

    /**
     * 返回网关类型的信息
     * @return
     */
    public List<DeviceVersion> getQueryHubList() {
        List<DeviceVersion> deviceVersionList = new ArrayList<>();
        //获取家庭下除混音器外的网关
        ArrayList<String> hubUids = (ArrayList<String>) FamilyManager.getCurrentFamilyHubUidsExceptMixPad();
        if (CollectionUtils.isNotEmpty(hubUids)) {
            for (String uid : hubUids) {
                // Each hub uid is checked again with isMixpadUid, so a uid it matches yields no
                // entry even if it is in the returned list.
                if (!ProductManager.getInstance().isMixpadUid(uid)) {//不是混音器
                    DeviceVersion deviceVersion = new DeviceVersion();
                    deviceVersion.setTargetType(1);
                    deviceVersion.setTarget(uid);
                    List<Integer> firmwareType = new ArrayList<>();
                    // Each hub entry asks for four firmware types, in the order 0, 2, 5, 6, under
                    // target type 1 with the hub uid as target.
                    firmwareType.add(0);
                    firmwareType.add(2);
                    firmwareType.add(5);
                    firmwareType.add(6);
                    deviceVersion.setFirmwareTypeArray(firmwareType);
                    deviceVersionList.add(deviceVersion);
                }
            }
        }
        return deviceVersionList;
    }
}
