package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;

import java.util.Comparator;

/**
 * Sorts devices by ascending sequence (the order the user set).
 */
public class DeviceSequenceComparator implements Comparator<Device> {

    @Override
    public int compare(Device lhs, Device rhs) {
        return Integer.compare(lhs.getSequence(), rhs.getSequence());
    }
}
