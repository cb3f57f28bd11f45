/*
 * Sends one 32-bit integer to the device with opcode 0xFC88. Success or failure is reported
 * through CmdAckListener, based only on an opcode match and a zero status; no value is read from
 * the reply.
 */
package com.realsil.sdk.core.usb.connector.cmd.impl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import listener.CmdAckListener;

public class SetIntParamCommand extends NatCommand {
    private static final int HEADER_SIZE = 4;
    private int value;

    public SetIntParamCommand(int value) {
        this.value = value;
    }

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

        // Byte 4 gives the argument size, and the int follows little-endian at offsets 5-8, so
        // 0x01020304 is sent as 04 03 02 01.
        int payloadSize = 4;
        // byte length
        byteBufferHeader.put(4, (byte) payloadSize);
        byteBufferHeader.putInt(5, value);
    }

    @Override
    public void parseResponse(byte[] packet) {
        super.parseResponse(packet);

        if (responseOpcode == opcode) {
            if (statusCode == 0) { //success
                if (getListener() != null) {
                    getListener().onSuccess();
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
        //payload length
        payloadLength = HEADER_SIZE + 3;
    }

    @Override
    public void initOpcode() {
        this.opcode = (short) 0xFC88;
    }

    public void setListener(CmdAckListener listener) {
        this.listener = listener;
    }

    public CmdAckListener getListener() {
        return (CmdAckListener) listener;
    }
}
