/*
 * Stores extra data for a linkage: a sequence number kept against a linkageId, with two constants
 * naming those fields. It defines no equals or hashCode of its own, so comparison uses whatever
 * BaseBo provides, and toString prints only these two fields.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 联动扩展表
 */
public class LinkageExt extends BaseBo implements Serializable {

    public static final transient String LINKAGEID = "linkageId";
    public static final transient String SEQUENCE = "sequence";


    private String linkageId;
    private int sequence;

    public String getLinkageId() {
        return linkageId;
    }

    public int getSequence() {
        return sequence;
    }

    public void setLinkageId(String linkageId) {
        this.linkageId = linkageId;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public String toString() {
        return "LinkageExt{" +
                "linkageId='" + linkageId + '\'' +
                ", sequence=" + sequence +
                '}';
    }
}
