/*
 * Base list adapter that holds devices and a per-device online map, keeps both under one lock, and
 * answers isOn for subclasses drawing rows. Construction and refresh replace both from fresh
 * lists, while onDeviceStatusChanged updates the map from status pushes and spreads each change to
 * related devices. "DeviceLock" and LOCK_TAG are the same interned string literal, so every
 * synchronized block here shares one monitor.
 */
package com.zenlavex.homemate.device;

import android.app.Activity;
import android.database.DataSetObserver;
import android.widget.BaseAdapter;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class DeviceListAdapter extends BaseAdapter {

    private static final String LOCK_TAG = "DeviceLock";

    protected Activity activity;
    protected DeviceDao2 dao;
    protected List<Device> devices = Collections.synchronizedList(new ArrayList<>());
    private Map<String, Boolean> deviceStates = new ConcurrentHashMap<>();

    public DeviceListAdapter(Activity activity, List<Device> devices, List<DeviceStatus> deviceStatuses) {
        this.activity = activity;
        dao = DeviceDao2.getInstance();
        resetData(devices, deviceStatuses);
    }

    private void resetData(List<Device> devices, List<DeviceStatus> deviceStatuses) {
        synchronized ("DeviceLock") {
            this.devices.clear();
            this.devices.addAll(devices);
            deviceStates.clear();
            deviceStates.putAll(DeviceTypeUtil.getOnlineStatusMap(devices, deviceStatuses));
        }
    }

    /**
     * Empty IDs and IDs missing from the map count as on, so a device shows as online until a
     * status says otherwise.
     */
    public boolean isOn(String deviceId) {
        if (!StringUtil2.isEmpty(deviceId)) {
            Boolean isOn;
            synchronized (LOCK_TAG) {
                isOn = deviceStates.get(deviceId);
            }
            return isOn == null || isOn;
        }
        return true;
    }

    public void onDeviceStatusChanged(String uid, String deviceId, int onlineStatus) {
        if (deviceId == null) {
            return;
        }

        // The database lookup runs before taking the lock, which keeps the query out of the
        // critical section.
        Device device = dao.findByDeviceId(deviceId);
        synchronized (LOCK_TAG) {
            // Only 1 means online, and any other value stores false.
            boolean isOnline = onlineStatus == 1;
            deviceStates.put(deviceId, isOnline);

            // When the adapter has no devices, only the reporting device's own state is stored.
            if (devices == null || devices.isEmpty()) {
                return;
            }

            String extAddr = null;
            for (Device d : devices) {
                if (deviceId.equals(d.getDeviceId())) {
                    extAddr = d.getExtAddr();
                    break;
                }
            }
            // Devices sharing an extAddr take the same state: if A and B both have extAddr "x" and
            // A reports 0, both map to false. Without an extAddr, a type 30 device spreads its
            // state to every device of its uid that is not type 30, and any other device spreads
            // it to the list from findRelatedByDeviceId.
            if (!StringUtil2.isEmpty(extAddr)) {
                for (Device d : devices) {
                    if (extAddr.equals(d.getExtAddr())) {
                        deviceStates.put(d.getDeviceId(), isOnline);
                    }
                }
            } else if (device != null && device.getDeviceType() == 30) {
                List<Device> deviceList = dao.queryByUidExcludingType(device.getUid(), 30);
                if (deviceList != null && !deviceList.isEmpty()) {
                    for (Device d : deviceList) {
                        deviceStates.put(d.getDeviceId(), isOnline);
                    }
                }
            } else {
                List<Device> deviceList = dao.findRelatedByDeviceId(deviceId);
                if (deviceList != null && !deviceList.isEmpty()) {
                    for (Device d : deviceList) {
                        deviceStates.put(d.getDeviceId(), isOnline);
                    }
                }
            }
        }
    }

    protected void refresh(List<Device> devices, List<DeviceStatus> deviceStatuses) {
        resetData(devices, deviceStatuses);
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices == null ? null : devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored instead of being passed to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
