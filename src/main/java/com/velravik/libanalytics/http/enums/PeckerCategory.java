/*
 * Pecker category whose single constant holds the string video.
 */
package com.velravik.libanalytics.http.enums;

public enum PeckerCategory {
    EVENT_TYPE_VIDEO("video");
    private final String typeValue;
    PeckerCategory(String typeValue) {
        this.typeValue = typeValue;
    }
    public String getTypeValue() {
        return typeValue;
    }
}
