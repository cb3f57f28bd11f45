package com.zenlavex.homemate.user.mixpadmanager.music;

/**
 * One music category of ClassifyAdapter: its name (string resource) and its picture (drawable
 * resource).
 */
public class MusicCategory {
    private int nameResId;
    private int imageResId;

    public MusicCategory(int nameResId, int imageResId) {
        this.nameResId = nameResId;
        this.imageResId = imageResId;
    }

    public int getNameResId() {
        return nameResId;
    }

    public int getImageResId() {
        return imageResId;
    }
}
