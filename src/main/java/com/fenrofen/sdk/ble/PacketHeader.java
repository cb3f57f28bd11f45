/*
 * Frame header of four one-byte fields (type, subtype, low length byte, flags) plus one extra
 * length byte when bit 7 of the flags is set. A header is built for demux, which reads bytes with
 * parse, or for mux, which writes a length with setLength; checkMode throws IllegalStateException
 * when an operation is used in the wrong mode. getLength, getMask and getHeaderSize all read flags
 * bit 7, so the flags must be filled in first, and with bit 7 set they also need extLength to be
 * non-null.
 */
package com.fenrofen.sdk.ble;

import com.fenrofen.sdk.utils.ByteUtils;

import java.util.Arrays;

public final class PacketHeader {
    public final byte[] type = new byte[1];
    public final byte[] subType = new byte[1];
    public final byte[] lengthLow = new byte[1];
    /**
     * Only parse allocates this, so a mux header has an extension length byte only if a caller
     * assigns the public field.
     */
    public byte[] extLength = null;
    public final byte[] flags = new byte[1];
    public final boolean demux;

    /* The ack and sound-detection code names the same header bytes by their role. */
    public final byte[] startFlag = type;
    public final byte[] index = subType;
    public final byte[] payloadLength = lengthLow;
    public final byte[] frameType = type;
    public final byte[] frameIndex = subType;
    public final byte[] control = flags;
    /** Extension byte of an outgoing header, present when bit 7 of the flags is set. */
    public byte[] extension = null;

    public PacketHeader(boolean demux, int headerSize) {
        // demux is fixed for life: a demux header may only parse and a mux header may only
        // setLength.
        this.demux = demux;
    }

    //demux
    public final void parse(byte[] headerData) {
        this.checkMode(true);
        this.type[0] = headerData[0];
        this.subType[0] = headerData[1];
        this.lengthLow[0] = headerData[2];
        this.flags[0] = headerData[3];
        // bit 7 of the flags signals an extended length byte
        if (ByteUtils.getBitValue(this.flags[0], 7) == 1) {
            this.extLength = new byte[1];
        }else{
            this.extLength = null;
        }


        if (extLength != null) {
            // The extension byte sits at index 4, so with bit 7 set at least five bytes are
            // needed; four bytes throw IllegalArgumentException, and fewer than four fail earlier
            // on the array reads.
            if (headerData.length > 3 + extLength.length) {
                System.arraycopy(headerData, 4, extLength, 0, extLength.length);
            } else {
                throw new IllegalArgumentException("header. [reserve] or [data] error!");
            }
        }

    }


    /**
     * The last extLength byte ends up most significant and lengthLow least. For example extLength
     * {0x01} with lengthLow 0x2C gives (1 << 8) | 0x2C = 300.
     */
    public final int getLength() {
        int length = 0;
        if (ByteUtils.getBitValue(this.flags[0], 7) == 1) {
            for(int i = this.extLength.length - 1; i >= 0; --i) {
                length <<= 8;
                length |= Byte.toUnsignedInt(this.extLength[i]);
            }
        }

        length = length << 8 | Byte.toUnsignedInt(this.lengthLow[0]);
        return length;
    }

    public final int getSubType() {
        return Byte.toUnsignedInt(this.subType[0]);
    }

    // all-ones mask as wide as the length field
    public final int getMask() {
        int length = this.lengthLow.length;
        if (ByteUtils.getBitValue(this.flags[0], 7) == 1) {
            length += this.extLength.length;
        }

        // Bytes become bits: without the extension the loop sets 8 ones, giving 255; with one
        // extension byte it sets 16 ones, giving 65535.
        length <<= 3;
        int mask = 0;

        for(int i = 0; i < length; ++i) {
            mask <<= 1;
            mask |= 1;
        }

        return mask;
    }

    public final int getHeaderSize() {
        int headSize = this.type.length;
        headSize += this.subType.length;
        headSize += this.lengthLow.length;
        headSize += this.flags.length;
        // Four bytes normally, five when flags bit 7 marks the extension byte.
        if (ByteUtils.getBitValue(this.flags[0], 7) == 1) {
            headSize += this.extLength.length;
        }

        return headSize;
    }

    public final void checkMode(boolean expectDemux) {
        if (expectDemux != this.demux) {
            throw new IllegalStateException("OP not allowed. for ".concat(this.demux ? "demux" : "mux"));
        }
    }

    /**
     * The low byte is always written; extLength, when present, is zeroed and refilled only for
     * lengths above 255 or negative. With one extension byte, 300 (0x12C) stores lengthLow 0x2C
     * and extLength[0] = 300 >> 8 = 1. The flags are left as they are, so bit 7 must be set
     * separately for the extension to be read back.
     */
    public final void setLength(int len) {
        this.checkMode(false);
        this.lengthLow[0] = (byte)len;
        if(extLength != null){
            Arrays.fill(extLength, (byte)0);
            if(len > 0xFF || len < 0){
                // At most three extension bytes are filled; each step shifts len right by 8 before
                // storing, so the last index gets bits 8 to 15.
                int extLengthSize = Math.min(3, extLength.length);
                for(int i=extLengthSize - 1;i>=0;i--){
                    extLength[i] = (byte)(len >>= 8);
                }
            }
        }
    }

    /**
     * Role-named aliases used by the ack code: the index is the subtype and the payload length is
     * the full decoded length.
     */
    public final int getIndex() {
        return getSubType();
    }

    public final int getPayloadLength() {
        return getLength();
    }

    public final void setPayloadLength(int len) {
        setLength(len);
    }

    public final void checkWritable(boolean expectDemux) {
        checkMode(expectDemux);
    }

    /** Back to an empty header: every byte 0, no extension. */
    public final void clear() {
        type[0] = 0;
        subType[0] = 0;
        lengthLow[0] = 0;
        flags[0] = 0;
        extLength = null;
        extension = null;
    }

    public final int headerSize() {
        return getHeaderSize();
    }

    /** The largest frame this header can describe: the header and the most its length field holds. */
    public final int maxPacketSize() {
        // For example 4 + 255 = 259 without the extension byte, and 5 + 65535 = 65540 with it.
        return getHeaderSize() + getMask();
    }

    public final void prepare(boolean expectDemux) {
        checkMode(expectDemux);
    }
}
