/*
 * Reads a one-byte flag from the device with opcode 0xFC84. The result is reported through
 * CmdFlagListener.onFlag as a status plus a mapped state; this command has no separate error
 * callback.
 */
package com.realsil.sdk.core.usb.connector.cmd.impl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import listener.CmdFlagListener;

public class GetFlagCommand extends NatCommand{
    private static final byte FLAG_ON = 1;
    private static final byte FLAG_OFF = 0;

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
            if (statusCode == 0) { //success
                int index = 8;
                // Only the value 1 counts as on and is reported as state 2. Every other byte,
                // including FLAG_OFF, is reported as state 0.
                byte flag = packet[index];
                if(getListener()!=null){
                    getListener().onFlag(0,flag==FLAG_ON?2:0);
                }
            } else if (getListener() != null) {
                // A failure passes the non-zero status as the first argument, with state 0.
                getListener().onFlag(statusCode,0);
            }
        } else if (getListener() != null) {
            // On an opcode mismatch, the first argument is whatever statusCode last held, which is
            // -1 if no header has been parsed yet.
            getListener().onFlag(statusCode,0);
        }
    }

    @Override
    public void initPayloadLength() {
        payloadLength = 4 - 1;
    }

    @Override
    public void initOpcode() {
        this.opcode = (short) 0xFC84;
    }

    public void setListener(CmdFlagListener listener) {
        this.listener = listener;
    }

    public CmdFlagListener getListener() {
        return (CmdFlagListener) listener;
    }

}
