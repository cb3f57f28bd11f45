// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served): the GATT services a connected BLE device offers.
package com.inuker.bluetooth.library.model;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleGattProfile {

    private final List<BleGattService> services;

    public BleGattProfile(List<BleGattService> services) {
        this.services = services != null ? services : new ArrayList<>();
    }

    public List<BleGattService> getServices() {
        return services;
    }

    /**
     * @return the service with this uuid, or null
     */
    public BleGattService getService(UUID serviceId) {
        if (serviceId == null) {
            return null;
        }
        for (BleGattService service : services) {
            if (serviceId.equals(service.getUUID())) {
                return service;
            }
        }
        return null;
    }

    public boolean containsCharacter(UUID serviceId, UUID characterId) {
        BleGattService service = getService(serviceId);
        if (service != null && characterId != null) {
            for (BleGattCharacter character : service.getCharacters()) {
                if (characterId.equals(character.getUuid())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (BleGattService service : services) {
            sb.append(service);
        }
        return sb.toString();
    }
}
