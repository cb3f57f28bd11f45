/*
 * Builds lists of firmware versions for the lock. getNewVersions keeps the server's upgrade
 * entries whose target differs from the software or system version stored on the lock's gateway
 * record, and getVerInfo packs a type label and version string for the server upload in
 * UploadVersionToServer.
 */
package com.zenlavex.homemate.device.smartlock.ble.set;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareVersionInfo;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class UpdateUtils {

    /**
     * 获取升级新版本列表
     *
     * @param mDevice             要升级的设备
     * @param updateInfoResponses 服务器返回来的需要升级的固件对象
     */
    public static List<FirmwareUpGrateInfo> getNewVersions(Device mDevice, List<FirmwareUpGrateInfo> updateInfoResponses) {
        // The gateway is found by the device's BLE ext address. Only the softwareVersion and
        // systemVersion types are compared and any other type is dropped; e.g. with softVer "1.2",
        // a softwareVersion entry for "1.3" is kept and one for "1.2" is not. Without a gateway
        // the list is empty, and when a gateway is found, updateInfoResponses must not be null or
        // the loop throws.
        List<FirmwareUpGrateInfo> newVersions = new ArrayList<>();
        GatewayDao gatewayDao = GatewayDao.getInstance();
        Gateway gateway = gatewayDao.selGatewayByUid(mDevice.getBlueExtAddr());
        if (gateway != null) {
            MyLogger.wulog().i("查询升级回来了4444444444");
            String sysVer = gateway.getSystemVersion();
            String softVer = gateway.getSoftwareVersion();
            for (FirmwareUpGrateInfo firmwareUpGrateInfo : updateInfoResponses) {
                if ("softwareVersion".equals(firmwareUpGrateInfo.getType())) {
                    if (!StringUtil.isEqual(firmwareUpGrateInfo.getNewVersion(), softVer)) {
                        newVersions.add(firmwareUpGrateInfo);
                    }
                } else if ("systemVersion".equals(firmwareUpGrateInfo.getType())) {
                    if (!StringUtil.isEqual(firmwareUpGrateInfo.getNewVersion(), sysVer)) {
                        newVersions.add(firmwareUpGrateInfo);
                    }
                }
            }
        } else {
            MyLogger.wulog().w("Gateway is null which uid is " + mDevice.getUid());
        }
        return newVersions;
    }

    public static FirmwareVersionInfo getVerInfo(String type, String ver) {
        FirmwareVersionInfo firmwareVersionInfo = new FirmwareVersionInfo();
        firmwareVersionInfo.setType(type);
        firmwareVersionInfo.setVersion(ver);
        return firmwareVersionInfo;
    }
}
