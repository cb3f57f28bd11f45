/*
 * Orders DeviceGroup objects by ascending sequence value for use in sorting.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.group.DeviceGroup;

import java.util.Comparator;

public class DeviceGroupComparator2 implements Comparator<DeviceGroup> {

    @Override
    public int compare(DeviceGroup lhs, DeviceGroup rhs) {
        // A negative result puts lhs first.
        return lhs.getSequence() - rhs.getSequence();
    }
}
