package com.velravik.libanalytics.http.enums;

public class PeckerCategory {
    public static final int EVENT_TYPE_VIDEO = 0;
}
