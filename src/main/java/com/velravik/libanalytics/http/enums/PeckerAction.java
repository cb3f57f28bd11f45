/*
 * Pecker action whose single constant holds the string watch.
 */
package com.velravik.libanalytics.http.enums;

public enum PeckerAction {
    EVENT_TYPE_WATCH("watch");
    private final String typeValue;
    PeckerAction(String typeValue) {
        this.typeValue = typeValue;
    }
    public String getTypeValue() {
        return typeValue;
    }
}
