/*
 * Walks a raw BLE advertisement as a run of length-type-data structures and returns the first
 * manufacturer-specific block, wrapped in a BleManufacturer. Flags, service UUID lists and local
 * names found before it are decoded only for logging, and other types are skipped. Returns null
 * for null input, for a truncated structure, or when no manufacturer block appears.
 */
package com.fenrofen.sdk.ble;

import androidx.annotation.Nullable;

import com.fenrofen.sdk.utils.Logger;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

public class BleAdParser {

    @Nullable
    public static BleManufacturer getManufacturerData(byte[] data) {
        if (data == null) {
            return null;
        }
        byte[] manufacturerData = null;
        ByteBuffer allData = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // A structure needs a length byte, a type byte and data, so the walk ends once two or
        // fewer bytes remain.
        while (allData.remaining() > 2) {
            int length = allData.get() & 0xFF;
            if (length == 0) {
                break;
            }
            byte type = allData.get();
            // length counts the type byte plus the data. For example, 02 01 06 gives length 2,
            // type 1 and one data byte, 06. A structure claiming more data than remains ends the
            // walk.
            int data_length = length - 1;
            if (data_length > allData.remaining()) {
                break;
            }
            // 0xFF: manufacturer specific data
            if (type == -1) {
                // A block holding only the type byte passes null to BleManufacturer. For example,
                // 03 FF 34 12 yields the two bytes 34 12.
                if (data_length > 0) {
                    manufacturerData = new byte[data_length];
                    allData.get(manufacturerData, 0, data_length);
                }
                BleManufacturer manufacturer = new BleManufacturer(manufacturerData);
                Logger.i("ble-log", "manufacturer data: " + manufacturer);
                return manufacturer;
            }
            switch (type) {
                case 1:
                    if (data_length >= 1) {
                        int flags = allData.get();
                        data_length = data_length - 1;
                        Logger.i("ble-log", data_length + "-------flags-" + flags);
                    }
                    break;
                case 2:
                case 3:
                case 20:
                    while (data_length >= 2) {
                        // The buffer is little-endian, so bytes 34 12 read as 0x1234, which is
                        // placed into the Bluetooth base UUID.
                        UUID uuid = UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", new Object[]{Short.valueOf(allData.getShort())}));
                        Logger.i("ble-log", "服务搜寻16 bit UUID列表: " + uuid);
                        data_length = data_length - 2;
                    }
                    break;
                case 4:
                case 5:
                    while (data_length >= 4) {
                        UUID uuid2 = UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", new Object[]{Integer.valueOf(allData.getInt())}));
                        Logger.i("ble-log", "完整的32 bit UUID列表: " + uuid2);
                        data_length = data_length - 4;
                    }
                    break;
                case 6:
                case 7:
                case 21:
                    while (data_length >= 16) {
                        // A 128-bit UUID is sent low half first, so the first long read is the
                        // least significant one.
                        long lsb = allData.getLong();
                        UUID uuid3 = new UUID(allData.getLong(), lsb);
                        Logger.i("ble-log", "服务搜寻128 bit UUID列表: " + uuid3);
                        data_length = data_length - 16;
                    }
                    break;
                case 8:
                case 9:
                    byte[] bytes = new byte[data_length];
                    allData.get(bytes, 0, data_length);
                    String name = new String(bytes).trim();
                    Logger.i("ble-log", "type-" + type + " 名字: " + name);
                    // The name used up the whole structure, so zeroing this stops the skip below
                    // from moving past it.
                    data_length = 0;
                    break;
            }
            // Jumps over any data the switch did not read, such as unknown types or leftover
            // bytes, so the next length byte lines up. The Buffer cast binds to
            // Buffer.position(int), not the covariant override added in Java 9.
            if (data_length > 0) {
                ((Buffer) allData).position(allData.position() + data_length);
            }
        }
        return null;
    }
}
