package com.velravik.libanalytics.http;

public class Constant {
    public static final int COLLECT_URL = 0;
    public static final boolean SWITCH_OFF = false;
}
