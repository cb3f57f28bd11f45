/*
 * Carries a DNS parse result as a String-to-String map, returned by getDnsResult.
 */
package com.velravik.sdk.dns;

import java.util.Map;

public class DnsParseResult {
    private Map<String,String> dnsResult;
    public DnsParseResult() { }
    public DnsParseResult(DnsParseResponse response) { }
    public Map<String,String> getDnsResult() {
        return dnsResult;
    }
}
