package com.velravik.sdk.dns.host;

import com.velravik.sdk.dns.DnsParseResult;

public class DnsParseSuccessException {
    private Object result;
    public DnsParseSuccessException() { }
    public DnsParseSuccessException(String p0, DnsParseResult p1) { }
    public Object getResult() {
        return result;
    }
}
