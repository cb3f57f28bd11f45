/*
 * Holds four int counters, each with a plain getter and setter; it does not extend BaseBo but
 * implements Serializable, so whole instances can go through Java serialization.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class RemoteCount implements Serializable {
    /**
     * Counters start at 0 and the setters accept any int, negative values included; nothing keeps
     * a total across the four.
     */
    private int tvCount;
    private int stbCount;
    private int acCount;
    private int selfDefineCount;

    public int getTvCount() {
        return tvCount;
    }

    public void setTvCount(int tvCount) {
        this.tvCount = tvCount;
    }

    public int getStbCount() {
        return stbCount;
    }

    public void setStbCount(int stbCount) {
        this.stbCount = stbCount;
    }

    public int getAcCount() {
        return acCount;
    }

    public void setAcCount(int acCount) {
        this.acCount = acCount;
    }

    public int getSelfDefineCount() {
        return selfDefineCount;
    }

    public void setSelfDefineCount(int selfDefineCount) {
        this.selfDefineCount = selfDefineCount;
    }
}
