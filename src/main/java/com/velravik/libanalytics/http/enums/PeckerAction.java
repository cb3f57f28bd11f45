package com.velravik.libanalytics.http.enums;

public class PeckerAction {
    public static final int EVENT_TYPE_WATCH = 0;
}
