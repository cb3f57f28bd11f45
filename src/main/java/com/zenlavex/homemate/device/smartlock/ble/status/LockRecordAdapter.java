/*
 * Declares the base list adapter for lock records, whose subclasses must accept a device, records
 * grouped under string keys in insertion order, and a key.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.widget.BaseAdapter;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.StatusRecord;

import java.util.LinkedHashMap;
import java.util.List;

public abstract class LockRecordAdapter extends BaseAdapter {
    abstract void updateRecords(Device device, LinkedHashMap<String, List<StatusRecord>> linkedHashMap, String key);
}
