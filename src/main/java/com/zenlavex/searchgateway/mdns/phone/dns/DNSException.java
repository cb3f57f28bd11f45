package com.zenlavex.searchgateway.mdns.phone.dns;

/**
 * A DNS message that can't be read (bad class, truncated data, bad name).
 */
public class DNSException extends RuntimeException {

    public DNSException(String message) {
        super(message);
    }
}
