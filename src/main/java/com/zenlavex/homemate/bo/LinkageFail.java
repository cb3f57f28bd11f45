/*
 * Pairs a linkage id with an int result; neither is checked, so any id and any result, including
 * 0, are stored as given.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class LinkageFail implements Serializable {
    private String linkageId;
    private int result;

    public String getLinkageId() {
        return linkageId;
    }

    public void setLinkageId(String linkageId) {
        this.linkageId = linkageId;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
