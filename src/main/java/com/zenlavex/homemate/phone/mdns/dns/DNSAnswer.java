package com.zenlavex.homemate.phone.mdns.dns;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One resource record of a received message. For the hub announcement it also carries what
 * MDNSPhone needs: domain, the announced service instance (PTR target or SRV owner name), and
 * uid, the hub's "uid=" entry of a TXT record.
 */
public class DNSAnswer extends DNSComponent {
    public String name;
    public Type type;
    public int aclass;
    public int ttl;
    public byte[] rdata = new byte[0];

    /** PTR/CNAME/NS target, or the SRV target host. */
    public String target;
    public int port;
    public List<String> texts = new ArrayList<>();

    public String uid;
    public String domain;

    public DNSAnswer(DNSBuffer buffer) {
        parse(buffer);
    }

    private void parse(DNSBuffer buffer) {
        name = buffer.readName();
        type = Type.getType(buffer.readShort());
        // The top bit of the class is mDNS's cache-flush bit.
        aclass = buffer.readShort() & 0x7FFF;
        ttl = buffer.readInt();
        int rdLength = buffer.readShort() & 0xFFFF;
        buffer.checkRemaining(rdLength);
        int rdStart = buffer.offset;
        rdata = buffer.readBytes(rdLength);
        int rdEnd = buffer.offset;
        // Names inside the data may point anywhere in the message, so they are read through the
        // message buffer and the offset is then put back to the end of the data.
        buffer.offset = rdStart;
        switch (type) {
            case PTR:
            case CNAME:
            case NS:
                target = buffer.readName();
                if (type == Type.PTR) {
                    domain = target;
                }
                break;
            case SRV:
                buffer.readShort(); // priority
                buffer.readShort(); // weight
                port = buffer.readShort() & 0xFFFF;
                target = buffer.readName();
                domain = name;
                break;
            case TXT:
                int position = 0;
                while (position < rdata.length) {
                    int length = rdata[position] & 0xFF;
                    position++;
                    if (position + length > rdata.length) {
                        break;
                    }
                    String text = new String(rdata, position, length, StandardCharsets.UTF_8);
                    texts.add(text);
                    int equal = text.indexOf('=');
                    if (equal > 0 && "uid".equalsIgnoreCase(text.substring(0, equal).trim())) {
                        uid = text.substring(equal + 1).trim();
                    }
                    position += length;
                }
                break;
            default:
                break;
        }
        buffer.offset = rdEnd;
    }

    @Override
    public int length() {
        // name + terminator, type, class, ttl, rdlength, data.
        return DNSBuffer.nameByteLength(name) + 1 + 10 + rdata.length;
    }

    @Override
    public void serialize(DNSBuffer buffer) {
        buffer.checkRemaining(length());
        buffer.writeName(name);
        buffer.writeShort(type.qtype);
        buffer.writeShort(aclass);
        buffer.writeInt(ttl);
        buffer.writeShort(rdata.length);
        buffer.writeBytes(rdata);
    }

    public String getRdataString() {
        switch (type) {
            case A:
                if (rdata.length == 4) {
                    return (rdata[0] & 0xFF) + "." + (rdata[1] & 0xFF) + "." + (rdata[2] & 0xFF) + "." + (rdata[3] & 0xFF);
                }
                break;
            case PTR:
            case CNAME:
            case NS:
                return target;
            case SRV:
                return target + ":" + port;
            case TXT:
                return texts.toString();
            default:
                break;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : rdata) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    @Override
    public String toString() {
        return name + " " + type + " " + getRdataString();
    }
}
