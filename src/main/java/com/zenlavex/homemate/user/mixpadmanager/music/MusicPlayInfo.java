/*
 * Holds a snapshot of playback settings: play mode, position, total count and tags. The total is
 * set only through the constructor, while mode, position and tags can change later. The tags array
 * is stored by reference, so later changes to that array by a caller show through.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

public class MusicPlayInfo {
    private int playMode;
    private int position;
    private int total;
    private String[] tags;

    public int getTotal() {
        return total;
    }


    public String[] getTags() {
        return tags;
    }


    public int getPlayMode() {
        return playMode;
    }

    public int getPosition() {
        return position;
    }

    public MusicPlayInfo(int playMode, int position, int total, String[] tags) {
        this.playMode = playMode;
        this.position = position;
        this.total = total;
        this.tags = tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
