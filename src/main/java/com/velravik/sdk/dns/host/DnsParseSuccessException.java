package com.velravik.sdk.dns.host;

import com.velravik.sdk.dns.DnsParseResult;

/**
 * Carries a successful DNS parse result out of the retry chain in DnsManager (which ends the chain
 * with an error on purpose).
 */
public class DnsParseSuccessException extends RuntimeException {
    private final DnsParseResult result;

    public DnsParseSuccessException(String message, DnsParseResult result) {
        super(message);
        this.result = result;
    }

    public DnsParseResult getResult() {
        return result;
    }
}
