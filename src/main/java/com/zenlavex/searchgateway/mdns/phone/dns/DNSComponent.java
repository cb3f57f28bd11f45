package com.zenlavex.searchgateway.mdns.phone.dns;

import packet.PacketBuffer;

/**
 * A part of a DNS message (question or resource record) that knows its wire size and writes itself.
 */
public abstract class DNSComponent {

    /**
     * Record and query types used by the mDNS search. Unknown codes map to UNKNOWN.
     */
    public enum Type {
        UNKNOWN(0),
        A(1),
        NS(2),
        CNAME(5),
        SOA(6),
        PTR(12),
        HINFO(13),
        MX(15),
        TXT(16),
        AAAA(28),
        SRV(33),
        NSEC(47),
        ANY(255);

        public final int qtype;

        Type(int qtype) {
            this.qtype = qtype;
        }

        public static Type getType(int qtype) {
            int value = qtype & 0xffff;
            for (Type type : values()) {
                if (type.qtype == value) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    public abstract int length();

    public abstract void serialize(PacketBuffer buffer);

    @Override
    public abstract String toString();
}
