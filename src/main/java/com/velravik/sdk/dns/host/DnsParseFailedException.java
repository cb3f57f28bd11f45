/*
 * Unchecked exception for a failed DNS parse, with plain, message and message-plus-cause
 * constructors.
 */
package com.velravik.sdk.dns.host;

public class DnsParseFailedException extends RuntimeException {
    public DnsParseFailedException() { super(); }
    public DnsParseFailedException(String message) { super(message); }
    public DnsParseFailedException(String message, Throwable cause) { super(message, cause); }
}
