/*
 * Sorts devices newest first by a sort time. For a gateway device the sort time is the create time
 * of its gateway bind record, looked up by uid on every comparison, or the device's own create
 * time when no record exists.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.UserGatewayBindDao;

import java.util.Comparator;

/**
 * 按创建时间从新到旧对设备进行排序
 */
public class DeviceCreateTimeComparator implements Comparator<Device> {

    @Override
    public int compare(Device d1, Device d2) {
        // Only the sign of d2 minus d1 matters. Times 200 for d1 and 100 for d2 give -100, so
        // compare returns -1 and d1 sorts first.
        long value = getSortTime(d2) - getSortTime(d1);
        if (value > 0) {
            return 1;
        } else if (value == 0) {
            return 0;
        } else {
            return -1;
        }
    }

    long getSortTime(Device d) {
        long time = 0;
        // A null device counts as time 0.
        if (d == null) return time;
        if (ProductManager.getInstance().isGatewayDevice(d)) {
            BaseBo baseBo = UserGatewayBindDao.getInstance().selectByUid(d.getUid());
            if (baseBo != null) {
                time = baseBo.getCreateTime();
            } else {
                time = d.getCreateTime();
            }
        } else {
            time = d.getCreateTime();
        }
        return time;
    }
}
