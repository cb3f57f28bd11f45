/*
 * One filter record entry: its text and a description of its creation time as a string, both
 * read-only.
 */
package com.zenlavex.homemate.model.thirdplatform.filter;

import java.io.Serializable;

public class FilterRecordBean implements Serializable {
    private String text;
    private String createdTimeDesc;

    public String getText() {
        return text;
    }

    public String getCreatedTimeDesc() {
        return createdTimeDesc;
    }
}
