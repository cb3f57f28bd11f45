/*
 * A serializable load request that is not a BaseEvent: it names a family, a toMain flag and an int
 * load type, read through getters only.
 */
package com.zenlavex.homemate.event.main;

import java.io.Serializable;

public class LoadDataEvent implements Serializable {
    private String uid;
    private boolean toMain;
    private int loadType;
    private String family;

    public LoadDataEvent() {
    }

    /**
     * Fills family, toMain and loadType; uid is not among the arguments, and no setters exist.
     */
    public LoadDataEvent(String family, boolean toMain, int loadType) {
        this.family = family;
        this.toMain = toMain;
        this.loadType = loadType;
    }
    public String getUid() {
        return uid;
    }

    public boolean isToMain() {
        return toMain;
    }

    public int getLoadType() {
        return loadType;
    }

    public String getFamily() {
        return family;
    }
}
