/*
 * Decides which UserGateway devices (type 107) are hidden from linkage device lists. As in
 * DeviceFilter, a gateway is hidden when its blue extended address is empty or has no bind row in
 * the current family. A bound gateway is also hidden unless ProductManager.isEmberHub accepts its
 * uid, so only bound Ember hubs stay. Other device types are kept.
 */
package com.zenlavex.homemate.filter.linkage;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.filter.IFilter;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.StringUtil;

/**
 * 联动过滤器
 */

public class LinkageFilter implements IFilter<Device> {
    @Override
    public boolean filter(Device device) {
        if (device != null && device.getDeviceType() == 107) { // 过滤UserGateway
            if (StringUtil.isEmpty(device.getBlueExtAddr())) {
                return true;
            }
            String familyId = FamilyManager.getCurrentFamilyId();
            final UserGatewayBind userGatewayBind = UserGatewayBindDao.getInstance().selUserGatewayBind(familyId, device.getBlueExtAddr());
            if (userGatewayBind == null) {
                return true;
            } else {
                // Reached only when a bind row exists. The result is true (hide) for any bound
                // gateway whose uid is not recognised as an Ember hub.
                return !ProductManager.isEmberHub(ViHomeApplication.getContext(), device.getUid());
            }
        }
        return false;
    }
}
