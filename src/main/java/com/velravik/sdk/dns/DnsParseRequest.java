/*
 * Request object buildable with no argument or with an int; neither constructor stores anything.
 */
package com.velravik.sdk.dns;

public class DnsParseRequest {
    public DnsParseRequest() { }
    public DnsParseRequest(int p0) { }
}
