// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served): one GATT service and its characteristics.
package com.inuker.bluetooth.library.model;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleGattService implements Comparable<BleGattService> {

    private final UUID uuid;
    private final List<BleGattCharacter> characters;

    public BleGattService(UUID uuid, List<BleGattCharacter> characters) {
        this.uuid = uuid;
        this.characters = characters != null ? characters : new ArrayList<>();
    }

    public UUID getUUID() {
        return uuid;
    }

    public List<BleGattCharacter> getCharacters() {
        return characters;
    }

    @Override
    public int compareTo(BleGattService another) {
        return uuid.compareTo(another.uuid);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Service: ").append(uuid).append('\n');
        for (BleGattCharacter character : characters) {
            sb.append(">>> ").append(character).append('\n');
        }
        return sb.toString();
    }
}
