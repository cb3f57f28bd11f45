package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * One entry of the scene/automation lists: either a scene or a linkage (automation).
 */
public class SmartScene implements Serializable {
    /**
     * The entry is a scene.
     */
    public static final int TYPE_SCENE = 0;
    /**
     * The entry is a linkage (automation).
     */
    public static final int TYPE_LINKAGE = 1;

    public Scene scene;
    public Linkage linkage;

    /**
     * TYPE_LINKAGE when a linkage is set, otherwise TYPE_SCENE.
     */
    public int getType() {
        return linkage != null ? TYPE_LINKAGE : TYPE_SCENE;
    }

    /**
     * The linkage's id, or null for a scene.
     */
    public String getLinkageId() {
        return linkage != null ? linkage.getLinkageId() : null;
    }

    @Override
    public String toString() {
        return "SmartScene{scene=" + scene + ", linkage=" + linkage + '}';
    }
}
