package com.zenlavex.homemate.bo.lock.response;

import java.io.Serializable;

public class SetSsidReport extends PropertyReport {
    private String uid;
    private String versionId;

    public String getUid() {
        return uid;
    }

    public String getVersionId() {
        return versionId;
    }
}
