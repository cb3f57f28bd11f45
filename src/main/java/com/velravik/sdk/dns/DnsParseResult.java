package com.velravik.sdk.dns;

public class DnsParseResult {
    public DnsParseResult() { }
    public DnsParseResult(DnsParseResponse p0) { }
}
