/*
 * Reads a signed 16-bit value with opcode 0xFC86, sending a request that carries only the opcode.
 * A reply with a matching opcode, zero status and at least 10 bytes yields the little-endian short
 * at offsets 8-9. Anything else goes to onError.
 */
package com.realsil.sdk.core.usb.connector.cmd.impl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import listener.CmdResultListener;

public class GetShortValueCommand extends NatCommand{

    @Override
    public void buildPacket() {
        super.buildPacket();
        ByteBuffer byteBufferHeader = ByteBuffer.wrap(sendBuffer);
        byteBufferHeader.order(ByteOrder.LITTLE_ENDIAN);

        // packet type
        byteBufferHeader.put(packetType);

        // data length
        byteBufferHeader.put(1,(byte) payloadLength);
        byteBufferHeader.putShort(2,opcode);
    }

    @Override
    public void parseResponse(byte[] packet) {
        super.parseResponse(packet);
        if (responseOpcode == opcode) {
            // The length test guarantees that bytes 8 and 9 exist, and a shorter reply is reported
            // the same way as a failed status.
            if (statusCode == 0 && packet.length >= 10) { //success
                ByteBuffer byteBufferHeader = ByteBuffer.wrap(packet);
                byteBufferHeader.order(ByteOrder.LITTLE_ENDIAN);
                int index = 8;
                // The value is signed and unmasked, so bytes 0xFE, 0xFF give -2, not 65534.
                short value = byteBufferHeader.getShort(index);

                if (getListener() != null) {
                    getListener().onSuccess(value);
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
        // The request is the type, length and opcode plus one unused zero byte, five bytes in all.
        payloadLength = 4 - 1;
    }

    @Override
    public void initOpcode() {
        this.opcode = (short) 0xFC86;
    }

    public void setListener(CmdResultListener listener) {
        this.listener = listener;
    }

    public CmdResultListener getListener() {
        return (CmdResultListener) listener;
    }
}
