package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.GatewayDao;

/**
 * Bluetooth lock checks shared by the lock connection flows.
 */
public class LockUtil {

    /**
     * Whether the lock at this Bluetooth address can sync its users. An empty address gives false.
     * A T1C device always gives true. Otherwise the answer comes from the system version of the
     * gateway whose uid equals the address, and is false when there is no such gateway.
     */
    public static boolean isT1SupportSync(String blueExtAddr) {
        boolean supportSync = false;
        if (!StringUtil.isEmpty(blueExtAddr)) {
            Device device = DeviceDao.getInstance().getDeviceByColumn("blueExtAddr", blueExtAddr);
            if (ProductManager.isModelC5a3Or77d7(device)) {
                supportSync = true;
            } else {
                Gateway gateway = GatewayDao.getInstance().selGatewayByUid(blueExtAddr);
                if (gateway != null) {
                    supportSync = SceneLinkageOperateTool.isT1SupportSync(gateway.getSystemVersion());
                }
            }
        }
        return supportSync;
    }
}
