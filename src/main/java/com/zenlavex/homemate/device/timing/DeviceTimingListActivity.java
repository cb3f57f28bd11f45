package com.zenlavex.homemate.device.timing;

/**
 * The timing list of a device ("device") or a scene ("scene"), under the name the device screens
 * open it by; the list itself is {@link DeviceTimingTypeListActivity}.
 */
public class DeviceTimingListActivity extends DeviceTimingTypeListActivity {
}
