/*
 * Requests a single byte value from the device. It builds a five-byte request that carries opcode
 * 0xFC6D and no arguments. The reply is decoded only after the shared header parse has matched the
 * opcode and found a zero status, and then the byte at offset 8 is read.
 */
package com.realsil.sdk.core.usb.connector.cmd.impl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import listener.ShortValueListener;

public class GetByteValueCommand extends NatCommand {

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
        // The opcode is written little-endian at bytes 2-3, and byte 4 of the five-byte buffer
        // stays zero.
        byteBufferHeader.putShort(2, opcode);
    }

    @Override
    public void parseResponse(byte[] packet) {
        super.parseResponse(packet);

        if (responseOpcode == opcode) {
            if (statusCode == 0) { //success
                ByteBuffer byteBufferHeader = ByteBuffer.wrap(packet);
                byteBufferHeader.order(ByteOrder.LITTLE_ENDIAN);

                // The mask keeps the value in 0..255, so a byte of 0xF0 is reported as 240 rather
                // than -16.
                int hightValue = byteBufferHeader.get(8) & 0xff;
                if (getListener() != null) {
                    getListener().onSuccess(hightValue);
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
        // Three payload bytes give a sendBuffer of 3 + 2 = 5 bytes in NatCommand.buildPacket.
        payloadLength = 4 - 1;
    }

    @Override
    public void initOpcode() {
        this.opcode = (short) 0xFC6D;
    }

    public void setListener(ShortValueListener listener) {
        this.listener = listener;
    }

    public ShortValueListener getListener() {
        return (ShortValueListener) listener;
    }
}
