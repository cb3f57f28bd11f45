/*
 * Filters a list of firmware upgrade entries down to those whose new version differs from the
 * version stored on the matching gateway record, and builds small version-info objects for
 * uploads. The gateway record is looked up by the device uid for family-model or isSub400 devices,
 * and by the device's Bluetooth extended address for all others. When no record is found, only a
 * warning is logged and an empty list comes back.
 */
package com.zenlavex.homemate.device.smartlock.ble.set;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareVersionInfo;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 固件查询升级管理类
 */

public class FirmwareUpgradeHelper {

    /**
     * Entries are kept by type: "softwareVersion" is compared with the gateway software version,
     * "systemVersion" with its system version, and for family devices "mcuVersion" is also
     * compared with the system version; any other type is dropped. For example, a systemVersion
     * entry with new version "2.1" against a gateway system version "2.0" is kept, but against
     * "2.1" it is skipped. data must be non-null whenever a gateway is found, since it is iterated
     * directly.
     */
    public static List<FirmwareUpGrateInfo> filterFirmwareByGateway(Device device, List<FirmwareUpGrateInfo> data) {
        List<FirmwareUpGrateInfo> firmwareList = new ArrayList<>();
        GatewayDao gatewayDao = GatewayDao.getInstance();
        boolean isFamily = ProductManager.getInstance().isFamilyModel(device.getModel()) || ProductManager.getInstance().isSub400(device);
        // The lookup key decides which gateway versions the entries are compared with, so a wrong
        // key silently yields an empty or wrong result.
        Gateway mGateway = gatewayDao.getByUid(isFamily ? device.getUid() : device.getBlueExtAddr());
        if (null != mGateway) {//网关为空的情况 没处理
            MyLogger.wulog().i("查询升级回来了4444444444");
            String gateWaySysVersion = mGateway.getSystemVersion();
            String gateWaySoftVersion = mGateway.getSoftwareVersion();
            for (FirmwareUpGrateInfo mInfo : data) {
                if (isFamily) {
                    // This check runs before the softwareVersion/systemVersion chain, so an
                    // mcuVersion entry is only ever added here and only once.
                    if ("mcuVersion".equals(mInfo.getType())) {
                        if (!StringUtil2.isEqual(mInfo.getNewVersion(), gateWaySysVersion)) {//版本相等说明已经是最新的版本了，所以不需要更新
                            firmwareList.add(mInfo);
                        }
                    }
                }
                if ("softwareVersion".equals(mInfo.getType())) {
                    if (!StringUtil2.isEqual(mInfo.getNewVersion(), gateWaySoftVersion)) {//版本相等说明已经是最新的版本了，所以不需要更新
                        firmwareList.add(mInfo);
                    }
                } else if ("systemVersion".equals(mInfo.getType())) {
                    if (!StringUtil2.isEqual(mInfo.getNewVersion(), gateWaySysVersion)) {//版本相等说明已经是最新的版本了，所以不需要更新
                        firmwareList.add(mInfo);
                    }
                }
            }
        } else {
            MyLogger.wulog().w("Gateway is null which uid is " + device.getUid());
        }
        return firmwareList;
    }

    /**
     * Pairs a type string with a version string for the server upload list; nulls are stored as
     * given.
     */
    public static FirmwareVersionInfo createFirmwareInfo(String type, String versionNew) {
        FirmwareVersionInfo firmwareVersionInfo = new FirmwareVersionInfo();
        firmwareVersionInfo.setType(type);
        firmwareVersionInfo.setVersion(versionNew);
        return firmwareVersionInfo;
    }
}
