// Stand-in for Realtek rtk-core (not served): a GATT characteristic reached over the USB connector.
package com.realsil.sdk.core.usb;

import java.util.UUID;

/**
 * Holds one characteristic's UUID, instance id, properties and permissions, fixed at construction.
 */
public class UsbGattCharacteristic {

    private final UUID uuid;
    private final int instanceId;
    private final int properties;
    private final int permissions;

    public UsbGattCharacteristic(UUID uuid, int instanceId, int properties, int permissions) {
        this.uuid = uuid;
        this.instanceId = instanceId;
        this.properties = properties;
        this.permissions = permissions;
    }

    public UUID getUuid() {
        return uuid;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public int getProperties() {
        return properties;
    }

    public int getPermissions() {
        return permissions;
    }
}
