/*
 * Fetches the device's list of GATT characteristics. It sends a five-byte request with opcode
 * 0xFC82 and then walks the reply from byte 23. Each entry there is a UUID length byte, that many
 * UUID bytes and a two-byte instance id. parseUuid widens 16- and 32-bit UUIDs onto BASE_UUID and
 * reads 128-bit ones little-endian. A truncated entry or an unsupported length reports onError and
 * drops the entries already parsed; otherwise the full list goes to onSuccess.
 */
package com.realsil.sdk.core.usb.connector.cmd.impl;

import android.os.ParcelUuid;
import android.util.Log;

import com.realsil.sdk.core.usb.UsbGattCharacteristic;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import listener.CharacteristicsListener;

public class GetCharacteristicsCommand extends NatCommand {
    private static final byte UUID16_LENGTH = 0x02;
    private static final byte UUID32_LENGTH = 0x04;
    private static final byte UUID128_LENGTH = 0x10;

    private static final int ARG_ONE = 1;
    private static final int ARG_TWO = 0x02;
    private static final int ARG_THREE = 0x02;
    private static final int ARG_FOUR = 0x04;
    private static final int ARG_SIXTEEN = 0x10;

    /**
     * 16- and 32-bit UUIDs are expanded into this base by adding their value into the top 32 bits.
     */
    private static final ParcelUuid BASE_UUID =
            ParcelUuid.fromString("00000000-0000-1000-8000-00805F9B34FB");

    /**
     * Maps the length byte from the reply to an empty buffer of 2, 4 or 16 bytes. Any other value,
     * including a negative signed byte, gives null, which parseResponse treats as a malformed
     * reply.
     */
    private static byte[] createUuidBytes(int size) {
        byte[] uuidBytes;
        switch (size) {
            case UUID16_LENGTH:
                uuidBytes = new byte[ARG_TWO];
                break;
            case UUID32_LENGTH:
                uuidBytes = new byte[ARG_FOUR];
                break;
            case UUID128_LENGTH:
                uuidBytes = new byte[ARG_SIXTEEN];
                break;
            default:
                uuidBytes = null;
                break;
        }

        return uuidBytes;
    }

    /**
     * Decodes little-endian UUID bytes. For 16-byte input, bytes 8-15 form the high half and bytes
     * 0-7 form the low half.
     */
    private static ParcelUuid parseUuid(byte[] uuidBytes) {
        if (uuidBytes == null) {
            throw new IllegalArgumentException("uuidBytes cannot be null");
        } else {
            int length = uuidBytes.length;
            if (length != ARG_TWO && length != ARG_FOUR && length != ARG_SIXTEEN) {
                throw new IllegalArgumentException("uuidBytes length invalid - " + length);
            } else if (length == ARG_SIXTEEN) {
                ByteBuffer buffer = ByteBuffer.wrap(uuidBytes).order(ByteOrder.LITTLE_ENDIAN);
                long msb = buffer.getLong(ARG_SIXTEEN / 2);
                long lsb = buffer.getLong(0);
                return new ParcelUuid(new UUID(msb, lsb));
            } else {
                long shortUuid;
                if (length == ARG_TWO) {
                    // Example: bytes 0x34, 0x12 give 0x1234, which becomes
                    // 00001234-0000-1000-8000-00805F9B34FB after the shift below.
                    shortUuid = (long)(uuidBytes[0] & 255) + ((long)(uuidBytes[1] & 255) << 8);
                } else {
                    // This is a little-endian 32-bit value: byte 0 goes to bits 0-7, byte 2 to
                    // bits 16-23 and byte 3 to bits 24-31, and the next line adds byte 1 at bits
                    // 8-15.
                    shortUuid = (long)(uuidBytes[0] & 255) + ((long)(uuidBytes[ARG_TWO] & 255) << 4 * ARG_FOUR) + ((long)(uuidBytes[3] & 255) << 6 * ARG_FOUR);
                    shortUuid += (long)(uuidBytes[1] & 255) << 8;
                }

                // Shifting the short value into the top 32 bits of the high half fills the base's
                // leading zeros, while the low half is kept unchanged.
                long mostSigBits = BASE_UUID.getUuid().getMostSignificantBits() + (shortUuid << 32);
                long leastSigBits = BASE_UUID.getUuid().getLeastSignificantBits();
                return new ParcelUuid(new UUID(mostSigBits, leastSigBits));
            }
        }
    }

    @Override
    public void buildPacket() {
        super.buildPacket();
        ByteBuffer byteBufferHeader = ByteBuffer.wrap(sendBuffer);
        byteBufferHeader.order(ByteOrder.LITTLE_ENDIAN);

        // packet type
        byteBufferHeader.put(packetType);

        // data length
        byteBufferHeader.put(1, (byte) payloadLength);
        byteBufferHeader.putShort(2, opcode);
    }

    @Override
    public void parseResponse(byte[] packet) {
        super.parseResponse(packet);

        if (responseOpcode == opcode) {
            if (statusCode == 0) { //success
                ByteBuffer byteBufferHeader = ByteBuffer.wrap(packet);
                byteBufferHeader.order(ByteOrder.LITTLE_ENDIAN);

                // Byte 22 holds the entry count, so the reply needs at least 23 bytes before any
                // entry can be read.
                if (packet.length < 23) {
                    notifyError();
                    return;
                }

                int characteristicCount = packet[22] & 0xFF;
                Log.d("NAT", String.format("characteristic_num=%d", characteristicCount));
                List<UsbGattCharacteristic> characteristics = new ArrayList<>();
                // Each entry advances index by 1 + the UUID length + 2, so a 16-bit UUID entry
                // starting at 23 moves index to 28.
                int index = 23;
                for (int i = 0; i < characteristicCount; i++) {
                    if (index >= packet.length) {
                        notifyError();
                        return;
                    }
                    // This is a signed read, so lengths above 127 come back negative and fall into
                    // the null case of createUuidBytes.
                    int uuidLength = byteBufferHeader.get(index);
                    byte[] uuidBytes = createUuidBytes(uuidLength);
                    index++;

                    // Checks that both the UUID bytes and the two-byte instance id lie inside the
                    // packet before anything is copied.
                    if (uuidBytes == null || index + uuidBytes.length + 2 > packet.length) {
                        notifyError();
                        return;
                    }

                    System.arraycopy(packet, index, uuidBytes, 0, uuidBytes.length);
                    index += uuidBytes.length;

                    // The instance id is little-endian because of the buffer order set above.
                    short instanceId = byteBufferHeader.getShort(index);
                    index += 2;

                    UUID uuid = parseUuid(uuidBytes).getUuid();

                    // The last two constructor arguments are passed as zero for every entry.
                    characteristics.add(new UsbGattCharacteristic(
                            uuid, instanceId, 0, 0));
                }

                Log.d("NAT", String.format("characteristic.size=%d", characteristics.size()));
                if (characteristics.size() > 0) {
                    for (UsbGattCharacteristic characteristic : characteristics) {
                        Log.v("NAT", String.format("instanceId=%d, uuid=%s", characteristic.getInstanceId(), characteristic.getUuid()));
                    }
                }

                if (getListener() != null) {
                    getListener().onSuccess(characteristics);
                }
            } else if (getListener() != null) {
                getListener().onError();
            }
        } else if (getListener() != null) {
            getListener().onError();
        }
    }

    /**
     * Reports failure for malformed replies and is called only after the opcode and status have
     * matched.
     */
    private void notifyError() {
        if (getListener() != null) {
            getListener().onError();
        }
    }

    @Override
    public void initPayloadLength() {
        // The request has no arguments beyond the opcode: 3 payload bytes make a 5-byte request.
        payloadLength = 4 - 1;
    }

    @Override
    public void initOpcode() {
        this.opcode = (short) 0xFC82;
    }

    public void setListener(CharacteristicsListener listener) {
        this.listener = listener;
    }

    public CharacteristicsListener getListener() {
        return (CharacteristicsListener) listener;
    }
}
