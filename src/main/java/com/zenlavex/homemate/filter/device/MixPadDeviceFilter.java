/*
 * Device filter that never matches, so adding it to a Filter removes nothing.
 */
package com.zenlavex.homemate.filter.device;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.filter.IFilter;

public class MixPadDeviceFilter implements IFilter<Device> {
    @Override
    public boolean filter(Device device) {
        return false;
    }
}
