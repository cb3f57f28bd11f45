package com.velravik.libanalytics.http;

public class Constant {
    // The collect server's address is not in the source; requests to "" fail and report through the error listener.
    public static final String COLLECT_URL = "";
    public static final boolean SWITCH_OFF = false;
}
