/*
 * Reads one resource record from a PacketBuffer positioned at its start, and can write it back
 * out. parse reads the name, type, class, ttl and rdlength, then decodes the data by type. It
 * always leaves the buffer at the end of the record's data, so the next record is read from the
 * right place however much decoding consumed. The raw data bytes are kept, so length and serialize
 * reproduce the data as received.
 */
package com.zenlavex.searchgateway.mdns.phone.dns;

import packet.PacketBuffer;

import java.util.Arrays;

/**
 * An answer record of a received DNS message. PTR fills domain (the service instance), TXT fills
 * txt (its strings joined by "//"), SRV and A are kept as text for logging.
 */
public class DnsRecord extends DNSComponent {

    public String name;
    public Type type;
    public int ttl;
    public String txt;
    public String domain;
    private String value;
    private byte[] rdata;

    public DnsRecord(PacketBuffer buffer) {
        parse(buffer);
    }

    private void parse(PacketBuffer buffer) {
        name = buffer.readName();
        // Unknown type codes become UNKNOWN; their data is skipped, and only its byte count is
        // shown.
        type = Type.getType(buffer.readShort());
        // The top bit of the class is mDNS's cache-flush flag.
        int rclass = buffer.readShort() & 0x7fff;
        if (rclass != 0x1) {
            throw new DNSException("only class IN supported.  (got " + rclass + ")");
        }
        ttl = buffer.readInt();
        int rdLength = buffer.readShort() & 0xffff;
        // The end is fixed before decoding, because the TXT loop and the final repositioning both
        // depend on it.
        int end = buffer.position() + rdLength;
        switch (type) {
            case PTR:
                domain = buffer.readName();
                value = domain;
                break;
            case TXT: {
                StringBuilder sb = new StringBuilder();
                // Each TXT string has a one-byte length prefix. For example, bytes 3 a b c 2 x y
                // give "abc//xy".
                while (buffer.position() < end) {
                    int len = buffer.readByte() & 0xff;
                    String s = buffer.readString(len);
                    if (sb.length() > 0) {
                        sb.append("//");
                    }
                    sb.append(s);
                }
                txt = sb.toString();
                value = txt;
                break;
            }
            case SRV: {
                // Priority and weight are read past; only the port and target are kept, e.g.
                // "gw.local:80".
                buffer.readShort();
                buffer.readShort();
                int port = buffer.readShort() & 0xffff;
                value = buffer.readName() + ":" + port;
                break;
            }
            case A: {
                byte[] ip = buffer.readBytes(4);
                value = (ip[0] & 0xff) + "." + (ip[1] & 0xff) + "." + (ip[2] & 0xff) + "." + (ip[3] & 0xff);
                break;
            }
            default:
                break;
        }
        // Moves to the end of the data whatever decoding read, so UNKNOWN types and short reads
        // don't misalign the next record.
        buffer.position(end);
        rdata = Arrays.copyOfRange(buffer.bytes, end - rdLength, end);
    }

    public String valueString() {
        // Shows a record without a decoded value by its size, e.g. "(8 bytes)".
        return value != null ? value : "(" + (rdata == null ? 0 : rdata.length) + " bytes)";
    }

    /**
     * The 10 is type, class and rdlength at 2 bytes each, plus ttl at 4.
     */
    @Override
    public int length() {
        // name, type, class, ttl, rdlength, rdata (kept as received, pointers included)
        return PacketBuffer.nameLength(name) + 1 + 10 + (rdata == null ? 0 : rdata.length);
    }

    @Override
    public void serialize(PacketBuffer buffer) {
        buffer.writeLength(length());
        buffer.writeName(name);
        buffer.writeShort(type.qtype);
        // The class is always written as IN, with the cache-flush bit clear, whatever bit was
        // received.
        buffer.writeShort(0x1);
        buffer.writeInt(ttl);
        buffer.writeShort(rdata == null ? 0 : rdata.length);
        if (rdata != null) {
            buffer.writeBytes(rdata);
        }
    }

    @Override
    public String toString() {
        return name + " " + type + " " + valueString();
    }
}
