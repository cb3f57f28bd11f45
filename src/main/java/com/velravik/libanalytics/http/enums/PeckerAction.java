package com.velravik.libanalytics.http.enums;

public enum PeckerAction {
    EVENT_TYPE_WATCH;
}
