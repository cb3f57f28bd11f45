/*
 * Queries the link status with opcode 0xFC88 and unpacks five fields from a reply of at least 16
 * bytes: the MTU at byte 8, the interval at 9-10, the vendor id at 11, the codec type at 12-13 and
 * the version at 14-15. All fields are little-endian and unsigned. A short reply, a non-zero
 * status or a different opcode goes to onError.
 */
package com.realsil.sdk.core.usb.connector.cmd.impl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import listener.StatusInfoListener;

public class GetStatusInfoCommand extends NatCommand {

    @Override
    public void buildPacket() {
        super.buildPacket();
        ByteBuffer byteBufferHeader = ByteBuffer.wrap(sendBuffer);
        byteBufferHeader.order(ByteOrder.LITTLE_ENDIAN);

        // packet type
        packetType = 0x04;
        byteBufferHeader.put(packetType);

        // data length
        byteBufferHeader.put(1, (byte) payloadLength);
        byteBufferHeader.putShort(2, opcode);
    }

    @Override
    public void parseResponse(byte[] packet) {
        super.parseResponse(packet);

        if (responseOpcode == opcode) {
            // Sixteen bytes are needed to cover the last field at offsets 14-15.
            if (statusCode == 0 && packet.length >= 16) { //success
                ByteBuffer byteBufferHeader = ByteBuffer.wrap(packet);
                byteBufferHeader.order(ByteOrder.LITTLE_ENDIAN);

                int segmentIndex = 8;
                // The post-increment leaves segmentIndex at 9, where the interval starts.
                int mtu = byteBufferHeader.get(segmentIndex++) & 0xFF;
                // Masking with 0xFFFF keeps values above 32767 positive; for example, bytes 0x18,
                // 0x00 give 24.
                int interval = byteBufferHeader.getShort(segmentIndex) & 0xFFFF;
                segmentIndex = 0xC;
                // The vendor id is read at the fixed offset 11, the byte between the interval and
                // the codec type; segmentIndex is not used for it.
                int vendorId = byteBufferHeader.get(11) & 0xFF;
                int codecType = byteBufferHeader.getShort(segmentIndex) & 0xFFFF;

                segmentIndex = 0xE;
                int versionMajor = byteBufferHeader.getShort(segmentIndex) & 0xFFFF;

                if (getListener() != null) {
                    // The argument order differs from the byte layout, because the version is
                    // passed before the codec type.
                    getListener().onSuccess(mtu, interval, vendorId, versionMajor, codecType);
                }
            } else if (getListener() != null) {
                getListener().onError();
            }
        } else if (getListener() != null) {
            getListener().onError();
        }
    }

    @Override
    public void initPayloadLength() {
        payloadLength = 4 - 1;
    }

    @Override
    public void initOpcode() {
        this.opcode = (short) 0xFC88;
    }

    public void setListener(StatusInfoListener listener) {
        this.listener = listener;
    }

    public StatusInfoListener getListener() {
        return (StatusInfoListener) listener;
    }
}
