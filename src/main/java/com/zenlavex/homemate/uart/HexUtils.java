package com.zenlavex.homemate.uart;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Build;

/**
 * Hex formatting for logs. Digits are uppercase, and null or empty input gives "".
 */
public class HexUtils {

    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    /**
     * Converts the characteristic value to HEX format. Each byte will be separated by a ' ' (space).
     *
     * @param characteristic the characteristic which value will be converted.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static String characteristicToHex(final BluetoothGattCharacteristic characteristic) {
        final byte[] data = characteristic.getValue();
        return bytesToSpacedHex(data);
    }

    /**
     * Converts the descriptor value to HEX format. Each byte will be separated by a ' ' (space).
     *
     * @param descriptor the descriptor which value will be converted to HEX.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static String descriptorToHex(final BluetoothGattDescriptor descriptor) {
        final byte[] data = descriptor.getValue();
        return bytesToSpacedHex(data);
    }


    /**
     * Converts the byte array to HEX string.
     *
     * @param bytes the array of bytes to be converted
     * @return the HEX representation with bytes separated by spaces
     */
    public static String bytesToSpacedHex(final byte[] bytes) {
        if (bytes == null || bytes.length == 0) return "";

        // Two digits per byte plus one space between bytes, none trailing: 3n-1 chars. For
        // example, {0x0A, 0xFF} gives "0A FF" (5 chars). The empty check above keeps the length
        // from being -1.
        final char[] hexChars = new char[bytes.length * 3 - 1];
        for (int j = 0; j < bytes.length; j++) {
            // Masking gives 0..255, so a negative byte never becomes a negative index; (byte)-1
            // gives 255, shown as "FF".
            int v = bytes[j] & 0xFF;

            hexChars[j * 3] = HEX_CHARS[v >>> 4];
            hexChars[j * 3 + 1] = HEX_CHARS[v & 0x0F];
            if (j != bytes.length - 1) {
                hexChars[j * 3 + 2] = ' ';
            }

        }
        return new String(hexChars);
    }

    /**
     * Converts the byte array to a "0x"-prefixed HEX string without spaces.
     */
    public static String bytesToHex(final byte[] bytes) {
        if (bytes == null || bytes.length == 0) return "";

        final char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;

            hexChars[j * 2] = HEX_CHARS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_CHARS[v & 0x0F];

        }
        // Prefix added once, not per byte: {0x0A, 0xFF} gives "0x0AFF".
        return "0x" + new String(hexChars);
    }
}
