package com.velravik.libanalytics.http.enums;

public enum PeckerCategory {
    EVENT_TYPE_VIDEO;
}
