package com.velravik.sdk.dns;

public class DnsParseResponse {
}
