/*
 * Base for the NAT commands. buildPacket sizes and allocates sendBuffer from payloadLength and
 * sets the packet type. parseResponse extracts the reply type, length, opcode and status, which
 * each subclass checks before reading its own fields.
 */
package com.realsil.sdk.core.usb.connector.cmd.impl;

import android.util.Log;

import com.realsil.sdk.core.usb.connector.UsbCommand;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class NatCommand extends UsbCommand {
    static final byte DEFAULT_OPCODE = 0;
    short opcode;
    short responseOpcode;
    byte statusCode = -1;

    @Override
    public void buildPacket() {
        int len2 = 1 + 1;
        // payloadLength must already be set by initPayloadLength; a value of 3 gives a 5-byte
        // buffer.
        this.sendLength = payloadLength + len2;
        this.sendBuffer = new byte[sendLength];
        // packet type
        this.packetType = 0x04;
    }

    @Override
    public void parseResponse(byte[] packet) {
        this.responseType = packet[0];
        // Packets of 8 bytes or fewer leave responseOpcode and statusCode unchanged.
        if (packet.length > 8) {
            this.responseLength = packet[1] & 0xFF;
            ByteBuffer byteBufferHeader = ByteBuffer.wrap(packet);
            byteBufferHeader.order(ByteOrder.LITTLE_ENDIAN);
            responseOpcode = byteBufferHeader.getShort(5);
            statusCode = byteBufferHeader.get(7);
            Log.d("NAT", String.format("response_opcode=%02X, status_code=%02X", responseOpcode, statusCode));
        }
    }
}
