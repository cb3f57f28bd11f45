package com.velravik.libanalytics.http.enums;

public enum PeckerType {
    EVENT_TYPE_BIG, EVENT_TYPE_EVENT;
}
