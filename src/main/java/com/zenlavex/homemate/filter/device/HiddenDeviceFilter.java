/*
 * Decides whether a device is hidden from lists; true means filter it out. Type 107 devices are
 * checked first against the family model and the gateway bind records of the current family. Next,
 * a series of ProductManager type checks and device type 517 hide a device outright. Finally, a
 * per-device flag map hides any device whose flag is 1.
 */
package com.zenlavex.homemate.filter.device;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.HashMap;
import java.util.Map;

import com.zenlavex.homemate.filter.IFilter;

/**
 * 判断设备是否需要隐藏，返回true表示过滤掉
 */
public class HiddenDeviceFilter implements IFilter<Device> {

    /**
     * Maps a device id to a flag; only the value 1 hides a device. The map is empty until
     * setDeviceFlags replaces it.
     */
    Map<String, Integer> deviceFlags = new HashMap<>();

    @Override
    public boolean filter(Device device) {
        // A type 107 family model returns false at once and skips every later check; any other
        // type 107 device is hidden if its blue ext addr is empty or has no bind record in the
        // current family, and otherwise goes on to the checks below.
        if (device != null && (device.getDeviceType() == 107)) {
            if (ProductManager.getInstance().isFamilyModel(device.getModel())) {
                return false;
            }
            if (StringUtil2.isEmpty(device.getBlueExtAddr())) {
                return true;
            }
            String currentFamilyId = FamilyHelper.getCurrentFamilyId();
            if (UserGatewayBindDao.getInstance().findByFamilyAndUid(currentFamilyId, device.getBlueExtAddr()) == null) {
                MyLogger.hlog().w("UserGatewayBind中没有对应" + device.getBlueExtAddr() + "的数据");
                return true;
            }
        }

        // Each matching product type is hidden regardless of the flag map.
        if (ProductManager.isVirtualMirror(device)) {
            return true;
        }

        if (ProductManager.getInstance().isType581Sub1088(device)) {
            return true;
        }

        if (ProductManager.getInstance().isType300Sub412Or413(device)) {
            return true;
        }

        if (ProductManager.getInstance().isType590Sub(device)) {
            return true;
        }

        if (ProductManager.isType505Or503Sub(device)) {
            return true;
        }

        if (ProductManager.isType503Sub432(device)) {
            return true;
        }

        if (ProductManager.isType503Sub1069(device)) {
            return true;
        }

        if (device != null && device.getDeviceType() == 517) {
            return true;
        }

        // Example: with flags {"d1": 1, "d2": 0}, d1 is hidden and d2 is shown; a device absent
        // from the map is also shown.
        return (device != null
                && deviceFlags.containsKey(device.getDeviceId())
                && 1 == deviceFlags.get(device.getDeviceId()));
    }

    /**
     * Replaces the map by reference instead of merging it, so later changes to the passed map
     * change filtering.
     */
    public void setDeviceFlags(Map<String, Integer> flags) {
        deviceFlags = flags;
    }

}
