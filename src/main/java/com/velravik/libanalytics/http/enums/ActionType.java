package com.velravik.libanalytics.http.enums;

public enum ActionType {
    EVENT_TYPE_LIVE_VIDEO, EVENT_TYPE_LIVE_VIDEO_P95;
}
