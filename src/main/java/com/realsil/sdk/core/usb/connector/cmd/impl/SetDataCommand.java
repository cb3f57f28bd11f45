/*
 * Sends a block of bytes with opcode 0xFC20, prefixed by a flags byte that combines an id with an
 * acknowledge bit. The constructor must run before initPayloadLength, because the payload size
 * comes from the data length it stores. The reply reports one byte at offset 8 through
 * ByteValueListener.
 */
package com.realsil.sdk.core.usb.connector.cmd.impl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import listener.ByteValueListener;

public class SetDataCommand extends NatCommand {
    private static final byte MIN_VALUE = -128;
    private static final byte MAX_VALUE = 127;
    private static final int DEFAULT_FLAG = 1;

    private int dataLength;
    private byte[] data;
    private byte flags;

    /**
     * value must not be null, because its length is read right away.
     */
    public SetDataCommand(boolean ackFlag, byte id, byte[] value) {
        // flags starts at zero, so it takes the id's bits. Bit 7 is then set when ackFlag is true
        // (0x80 via MIN_VALUE) and cleared otherwise (mask 0x7F). For example, id 0x05 gives 0x85
        // with ack and 0x05 without.
        flags |= id;
        if (ackFlag) {
            flags |= MIN_VALUE;
        } else {
            flags &= MAX_VALUE;
        }

        this.data = value;
        dataLength = data.length + 1;// 1 = flags byte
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

        // For 3 data bytes, dataLength is 4, payloadLength is 7 and sendBuffer is 9 bytes, with
        // the data at offsets 6-8 after the length and flags bytes.
        byteBufferHeader.put(4, (byte) dataLength);//payload length
        byteBufferHeader.put(5, flags);
        System.arraycopy(data, 0, sendBuffer, 6, data.length);
    }

    @Override
    public void parseResponse(byte[] packet) {
        super.parseResponse(packet);

        if (responseOpcode == opcode) {
            if (statusCode == 0) { //success
                int index = 8;
                // Byte 8 of the reply is passed on as a signed byte.
                byte dataLength = packet[index];
                if (getListener() != null) {
                    getListener().onSuccess(dataLength);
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
        // The 3 covers the two opcode bytes and the length byte at offset 4.
        payloadLength = dataLength + 3;
    }

    @Override
    public void initOpcode() {
        this.opcode = (short) 0xFC20;
    }

    public void setListener(ByteValueListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the raw data size, without the flags byte that dataLength counts.
     */
    public int getDataLength() {
        return (data != null ? data.length : 0);
    }

    public ByteValueListener getListener() {
        return (ByteValueListener) listener;
    }
}
