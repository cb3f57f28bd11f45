/*
 * Event type whose single constant holds the name ninty_fifth.
 */
package com.velravik.libanalytics.http.enums;

public enum EventType {
    EVENT_TYPE_NINTY_FIFTH("ninty_fifth");
    private final String typeName;
    EventType(String typeName) {
        this.typeName = typeName;
    }
    public String getTypeName() {
        return typeName;
    }
}
