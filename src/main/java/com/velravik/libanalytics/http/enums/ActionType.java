/*
 * Action types of a video event, each holding the string that getTypeValue returns: live_video or
 * live_video_p95.
 */
package com.velravik.libanalytics.http.enums;

public enum ActionType {
    EVENT_TYPE_LIVE_VIDEO("live_video"), EVENT_TYPE_LIVE_VIDEO_P95("live_video_p95");
    private final String typeValue;
    ActionType(String typeValue) {
        this.typeValue = typeValue;
    }
    public String getTypeValue() {
        return typeValue;
    }
}
