package com.velravik.util;

import com.velravik.entity.DeviceInfoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The devices found by the current search, by device id, in the order they were first seen.
 */
public class DevInfoEntityCache {
    private static final DevInfoEntityCache INSTANCE = new DevInfoEntityCache();

    private final Map<String, DeviceInfoEntity> entities = new LinkedHashMap<>();

    public static DevInfoEntityCache getInstance() {
        return INSTANCE;
    }

    public synchronized DeviceInfoEntity getDeviceInfoEntity(String deviceId) {
        return entities.get(deviceId);
    }

    /** Adds the device, or replaces the entry with the same id. */
    public synchronized void updateDevInfo(DeviceInfoEntity entity) {
        if (entity != null && entity.getDeviceId() != null) {
            entities.put(entity.getDeviceId(), entity);
        }
    }

    /** Merges queried details into the cache; entries not in the list stay as they are. */
    public synchronized void updateSearchDevList(List<DeviceInfoEntity> list) {
        if (list != null) {
            for (DeviceInfoEntity entity : list) {
                updateDevInfo(entity);
            }
        }
    }

    /** A copy of the cached devices. */
    public synchronized List<DeviceInfoEntity> getDeviceInfoEntityList() {
        return new ArrayList<>(entities.values());
    }

    /** Devices with known details (a model) first, then by device id. */
    public void sortList(List<DeviceInfoEntity> list) {
        if (list == null) {
            return;
        }
        Collections.sort(list, (a, b) -> {
            boolean aKnown = a.getModel() != null;
            boolean bKnown = b.getModel() != null;
            if (aKnown != bKnown) {
                return aKnown ? -1 : 1;
            }
            String aId = a.getDeviceId() == null ? "" : a.getDeviceId();
            String bId = b.getDeviceId() == null ? "" : b.getDeviceId();
            return aId.compareTo(bId);
        });
    }

    public synchronized void clear() {
        entities.clear();
    }
}
