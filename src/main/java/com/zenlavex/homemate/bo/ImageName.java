package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class ImageName implements Serializable {
    private String tag;
    private int id;
    private String nameResId;
    private int imgResId;

    public ImageName() {
    }

    public ImageName(int id, int arg1, int arg2) {
        this.id = id;
        // arg1 is not read by any caller
        // arg2 is not read by any caller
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

    public String getNameResId() {
        return nameResId;
    }

    public int getImgResId() {
        return imgResId;
    }
}
