/*
 * Serializable bean for a linkage: its id, whether it is active and its name, with a getter and
 * setter for each. Setters store values without any checks.
 */
package com.zenlavex.homemate.h5plugin.linkage.bean;

import java.io.Serializable;

public class JsLinkage implements Serializable {
    /**
     * Identifier of the linkage; may be null until setLinkageId is called.
     */
    private String linkageId;
    /**
     * 是否为激活状态.
     */
    private boolean active;
    /**
     * 联动名称
     */
    private String linkageName;

    public String getLinkageId() {
        return linkageId;
    }

    public String getLinkageName() {
        return linkageName;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setLinkageId(String linkageId) {
        this.linkageId = linkageId;
    }

    public void setLinkageName(String linkageName) {
        this.linkageName = linkageName;
    }
}
