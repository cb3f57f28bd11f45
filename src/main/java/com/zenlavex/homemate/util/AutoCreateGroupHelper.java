/*
 * Records a device as a candidate for automatic group creation. judgeAutoCreateGroup stops early,
 * with an error log, unless the current user is the family admin, the device is non-null and
 * ProductManager reports it as a supported model. It then saves an AutoCreateGroup holding the
 * device's id and name through AutoCreateGroupDao.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.AutoCreateGroup;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AutoCreateGroupDao;
import com.zenlavex.homemate.model.family.FamilyHelper;

/**
 * 自动建组类
 */
public class AutoCreateGroupHelper {

    /**
     * 自动建组（设备）
     */
    public static void judgeAutoCreateGroup(Device newDevice) {
        MyLogger.hzqLog().d("judgeAutoCreateGroupGuild-> start, device: " + newDevice);
        // The admin check comes before the null check, so a null device from a non-admin user logs
        // only the admin error.
        if (!FamilyHelper.isCurrentUserAdmin()) {
            MyLogger.hzqLog().e("judgeAutoCreateGroupGuildDevice-> user is not admin.");
            return;
        }
        if (newDevice == null) {
            MyLogger.hzqLog().e("judgeAutoCreateGroupGuildDevice-> device is null.");
            return;
        }
        if (!ProductManager.getInstance().isAnyModel(newDevice)) {
            MyLogger.hzqLog().e("judgeAutoCreateGroupGuildDevice-> device not support group.");
            return;
        }
        // save AutoCreateGroup to DB.
        AutoCreateGroup autoCreateGroup = new AutoCreateGroup();
        // Only the id and name are copied from the device; no other AutoCreateGroup field is set
        // here.
        autoCreateGroup.setDeviceId(newDevice.getDeviceId());
        autoCreateGroup.setDeviceName(newDevice.getDeviceName());
        AutoCreateGroupDao.getInstance().save(autoCreateGroup);

        MyLogger.hzqLog().d("judgeAutoCreateGroupGuildDevice-> end, AutoCreateGroup info update success. autoCreateGroup: " + autoCreateGroup);
    }
}
