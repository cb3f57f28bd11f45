/*
 * Pecker types, each holding the string that getTypeValue returns: big or event.
 */
package com.velravik.libanalytics.http.enums;

public enum PeckerType {
    EVENT_TYPE_BIG("big"), EVENT_TYPE_EVENT("event");
    private final String typeValue;
    PeckerType(String typeValue) {
        this.typeValue = typeValue;
    }
    public String getTypeValue() {
        return typeValue;
    }
}
