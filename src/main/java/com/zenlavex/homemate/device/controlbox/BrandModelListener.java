/*
 * Callback that hands over a loaded list of brands together with their models grouped under string
 * keys.
 */
package com.zenlavex.homemate.device.controlbox;

import com.zenlavex.homemate.bo.controlbox.bean.BrandModel;
import com.zenlavex.homemate.bo.controlbox.bean.ModBusDeviceBrand;

import java.util.List;
import java.util.Map;

public interface BrandModelListener {
    void onBrandsLoaded(List<ModBusDeviceBrand> list, Map<String, List<BrandModel>> productMap);
}
