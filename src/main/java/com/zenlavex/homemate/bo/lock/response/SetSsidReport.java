/*
 * A property report that adds a uid string and an integer versionId, both read-only.
 */
package com.zenlavex.homemate.bo.lock.response;

import java.io.Serializable;

public class SetSsidReport extends PropertyReport {
    private String uid;
    private int versionId;

    public String getUid() {
        return uid;
    }

    public int getVersionId() {
        return versionId;
    }
}
