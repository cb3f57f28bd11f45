package com.zenlavex.homemate.phone.mdns.dns;

/**
 * A part of a DNS message (question or resource record) that knows its encoded size and can write
 * itself into a buffer.
 */
public abstract class DNSComponent {

    /**
     * Resource record types (RFC 1035, 2782, 3596). UNKNOWN stands for any other code.
     */
    public enum Type {
        A(1), NS(2), CNAME(5), SOA(6), PTR(12), HINFO(13), MX(15), TXT(16), AAAA(28), SRV(33), NSEC(47), ANY(255), UNKNOWN(-1);

        public final int qtype;

        Type(int qtype) {
            this.qtype = qtype;
        }

        /**
         * The type for a code read from the wire; the code is taken as unsigned 16 bits.
         */
        public static Type getType(int qtype) {
            int code = qtype & 0xFFFF;
            for (Type type : values()) {
                if (type.qtype == code) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    public abstract int length();

    public abstract void serialize(DNSBuffer buffer);
}
