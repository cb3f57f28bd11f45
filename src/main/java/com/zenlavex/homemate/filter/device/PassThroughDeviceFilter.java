package com.zenlavex.homemate.filter.device;

import com.zenlavex.homemate.bo.Device;

import filtering.Filter;

/**
 * 不需要过滤
 */
public class PassThroughDeviceFilter implements Filter<Device> {


    /**
     * Always returns false, so no device is ever filtered out.
     */
    @Override
    public boolean filter(Device device) {
        return false;
    }
}
