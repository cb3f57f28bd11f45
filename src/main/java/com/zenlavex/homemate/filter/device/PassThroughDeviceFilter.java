/*
 * Device filter that keeps every device, because filter always returns false.
 */
package com.zenlavex.homemate.filter.device;

import com.zenlavex.homemate.bo.Device;

import com.zenlavex.homemate.filter.IFilter;

/**
 * 不需要过滤
 */
public class PassThroughDeviceFilter implements IFilter<Device> {


    @Override
    public boolean filter(Device device) {
        return false;
    }
}
