package com.zenlavex.homemate.phone.mdns.dns;

/**
 * A malformed or unsupported DNS message. Unchecked, so a bad packet aborts its parse and is
 * dropped by the receiver.
 */
public class DNSException extends RuntimeException {
    public DNSException(String message) {
        super(message);
    }
}
