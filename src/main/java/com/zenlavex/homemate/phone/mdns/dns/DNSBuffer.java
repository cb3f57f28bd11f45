package com.zenlavex.homemate.phone.mdns.dns;

import java.nio.charset.StandardCharsets;

/**
 * Reads and writes DNS wire data (big-endian numbers, length-prefixed name labels with
 * compression pointers on reading) over a byte array.
 */
public class DNSBuffer {
    public final byte[] bytes;
    public int offset;
    private final int start;
    private final int end;

    /** An empty buffer for writing a message of the given size. */
    public DNSBuffer(int length) {
        this.bytes = new byte[length];
        this.start = 0;
        this.offset = 0;
        this.end = length;
    }

    /** A buffer for reading length bytes of packet from offset. */
    public DNSBuffer(byte[] packet, int offset, int length) {
        this.bytes = packet;
        this.start = offset;
        this.offset = offset;
        this.end = offset + length;
    }

    /**
     * Encoded size of a name without the terminating zero byte: one length byte plus the UTF-8
     * bytes of each label. "local." and "local" give the same size.
     */
    public static int nameByteLength(String name) {
        int length = 0;
        if (name != null) {
            for (String label : name.split("\\.")) {
                if (!label.isEmpty()) {
                    length += 1 + label.getBytes(StandardCharsets.UTF_8).length;
                }
            }
        }
        return length;
    }

    public void checkRemaining(int length) {
        if (offset + length > end) {
            throw new DNSException("buffer underrun: need " + length + " bytes, " + (end - offset) + " left");
        }
    }

    public void writeByte(int value) {
        checkRemaining(1);
        bytes[offset++] = (byte) (value & 0xFF);
    }

    public void writeShort(int value) {
        checkRemaining(2);
        bytes[offset++] = (byte) ((value >> 8) & 0xFF);
        bytes[offset++] = (byte) (value & 0xFF);
    }

    public void writeInt(int value) {
        writeShort(value >> 16);
        writeShort(value);
    }

    public void writeBytes(byte[] data) {
        checkRemaining(data.length);
        System.arraycopy(data, 0, bytes, offset, data.length);
        offset += data.length;
    }

    /** Writes the labels of name, then the terminating zero byte. */
    public void writeName(String name) {
        if (name != null) {
            for (String label : name.split("\\.")) {
                if (label.isEmpty()) {
                    continue;
                }
                byte[] data = label.getBytes(StandardCharsets.UTF_8);
                if (data.length > 63) {
                    throw new DNSException("label too long: " + label);
                }
                writeByte(data.length);
                writeBytes(data);
            }
        }
        writeByte(0);
    }

    public int readByte() {
        checkRemaining(1);
        return bytes[offset++] & 0xFF;
    }

    public short readShort() {
        checkRemaining(2);
        int value = ((bytes[offset] & 0xFF) << 8) | (bytes[offset + 1] & 0xFF);
        offset += 2;
        return (short) value;
    }

    public int readInt() {
        int high = readShort() & 0xFFFF;
        int low = readShort() & 0xFFFF;
        return (high << 16) | low;
    }

    public byte[] readBytes(int length) {
        checkRemaining(length);
        byte[] data = new byte[length];
        System.arraycopy(bytes, offset, data, 0, length);
        offset += length;
        return data;
    }

    /**
     * Reads a name, following compression pointers (offsets from the start of the message). The
     * result ends with a dot, e.g. "_smarthome._tcp.local.".
     */
    public String readName() {
        StringBuilder name = new StringBuilder();
        int position = offset;
        int jumps = 0;
        boolean jumped = false;
        while (true) {
            if (position >= end) {
                throw new DNSException("name runs past the message");
            }
            int length = bytes[position] & 0xFF;
            if ((length & 0xC0) == 0xC0) {
                if (position + 1 >= end) {
                    throw new DNSException("truncated name pointer");
                }
                int pointer = ((length & 0x3F) << 8) | (bytes[position + 1] & 0xFF);
                if (!jumped) {
                    offset = position + 2;
                    jumped = true;
                }
                if (++jumps > 64) {
                    throw new DNSException("name pointer loop");
                }
                position = start + pointer;
                continue;
            }
            position++;
            if (length == 0) {
                break;
            }
            if (position + length > end) {
                throw new DNSException("label runs past the message");
            }
            name.append(new String(bytes, position, length, StandardCharsets.UTF_8)).append('.');
            position += length;
        }
        if (!jumped) {
            offset = position;
        }
        return name.toString();
    }
}
