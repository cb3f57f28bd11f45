// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served): one characteristic of a GATT service.
package com.inuker.bluetooth.library.model;

import java.util.UUID;

public class BleGattCharacter {

    private final UUID uuid;
    private final int property;
    private final int permissions;

    public BleGattCharacter(UUID uuid, int property, int permissions) {
        this.uuid = uuid;
        this.property = property;
        this.permissions = permissions;
    }

    public UUID getUuid() {
        return uuid;
    }

    public int getProperty() {
        return property;
    }

    public int getPermissions() {
        return permissions;
    }

    @Override
    public String toString() {
        return "BleGattCharacter{uuid=" + uuid + ", property=" + property + ", permissions=" + permissions + '}';
    }
}
