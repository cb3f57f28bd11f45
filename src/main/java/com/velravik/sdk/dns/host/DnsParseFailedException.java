package com.velravik.sdk.dns.host;

public class DnsParseFailedException {
    public DnsParseFailedException() { }
    public DnsParseFailedException(String p0) { }
}
