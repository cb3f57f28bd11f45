package com.velravik.libanalytics.http.enums;

public class PeckerType {
    public static final int EVENT_TYPE_BIG = 0;
    public static final int EVENT_TYPE_EVENT = 0;
}
