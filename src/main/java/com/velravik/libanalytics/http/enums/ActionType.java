package com.velravik.libanalytics.http.enums;

public class ActionType {
    public static final int EVENT_TYPE_LIVE_VIDEO = 0;
    public static final int EVENT_TYPE_LIVE_VIDEO_P95 = 0;
}
