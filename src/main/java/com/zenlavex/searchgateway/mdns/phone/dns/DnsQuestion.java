/*
 * Holds one question entry, built either from a type and name for sending or read from a
 * PacketBuffer; serialize writes the name, the type code and class 1.
 */
package com.zenlavex.searchgateway.mdns.phone.dns;

import android.util.Log;

import packet.PacketBuffer;

public class DnsQuestion extends DNSComponent {

    private static final String TAG = "c";
    public Type type;
    public String name;

    public DnsQuestion(Type type, String name) {
        this.type = type;
        this.name = name;
    }

    private void parse(PacketBuffer buffer) {
        name = buffer.readName();
        type = Type.getType(buffer.readShort());
        short qclass = buffer.readShort();
        // Only class 1 (IN) is accepted; any other class throws DNSException, which aborts the
        // whole DnsMessage parse.
        if (qclass != 0x1) {
            throw new DNSException("only class IN supported.  (got " + qclass + ")");
        }
    }

    public DnsQuestion(PacketBuffer buffer) {
        parse(buffer);
    }

    @Override
    public int length() {
        // Five bytes beyond the encoded name; DnsMessage.calculateSize sums this value to size the
        // outgoing buffer.
        return PacketBuffer.nameLength(name) + 5;
    }

    @Override
    public void serialize(PacketBuffer buffer) {
        buffer.writeLength(length());
        buffer.writeName(name);
        buffer.writeShort(type.qtype);
        buffer.writeShort(0x1);
        Log.d(TAG, "serialize()-name:" + name + ",qtype:" + type.qtype);
    }

    @Override
    public String toString() {
        return type.toString() + "? " + name;
    }
}
