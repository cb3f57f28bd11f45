/*
 * Hides UserGateway devices (device type 107, per the inline comment) that cannot be matched to a
 * bind record. It hides one when its blue extended address is empty, or when UserGatewayBindDao
 * has no row for that address in the current family. Every other device type, and a null device,
 * returns false and is kept.
 */
package com.zenlavex.homemate.filter.device;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.filter.IFilter;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.StringUtil;

/**
 * 设备过滤器(不显示没有绑定数据的UserGateway设备)
 */

public class DeviceFilter implements IFilter<Device> {
    @Override
    public boolean filter(Device device) {
        if (device != null && device.getDeviceType() == 107) { // 过滤UserGateway
            // The address is the lookup key below, so an empty one is treated as unbound without
            // querying.
            if (StringUtil.isEmpty(device.getBlueExtAddr())) {
                return true;
            }
            String familyId = FamilyManager.getCurrentFamilyId();
            // The lookup is scoped to FamilyManager's current family, so the same gateway can pass
            // in one family and be hidden in another.
            final UserGatewayBind userGatewayBind = UserGatewayBindDao.getInstance().selUserGatewayBind(familyId, device.getBlueExtAddr());
            if (userGatewayBind == null) {
                MyLogger.hlog().w("UserGatewayBind中没有对应" + device.getBlueExtAddr() + "的数据");
                return true;
            }
        }
        return false;
    }
}
