/*
 * Pairs a numeric id with two int resource ids and an optional string tag.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A device type shown with its icon and name resources.
 */
public class ImageName implements Serializable {
    private String tag;
    private int id;
    private int nameResId;
    private int imgResId;

    public ImageName() {
    }

    /**
     * The image id comes before the name id here, the reverse of the field order, so swapping the
     * arguments stores each id in the other's field.
     */
    public ImageName(int id, int imgResId, int nameResId) {
        this.id = id;
        this.imgResId = imgResId;
        this.nameResId = nameResId;
    }
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getId() {
        return id;
    }

    public int getNameResId() {
        return nameResId;
    }

    public int getImgResId() {
        return imgResId;
    }
}
