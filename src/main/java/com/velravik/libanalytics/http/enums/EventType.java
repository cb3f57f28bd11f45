package com.velravik.libanalytics.http.enums;

public enum EventType {
    EVENT_TYPE_NINTY_FIFTH;
}
