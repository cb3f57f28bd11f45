/*
 * Holds one favourite track as a serializable data object: identifiers, a source code, a type code
 * and display text. Setters exist for the fields a caller fills in. favoriteMusicId has only a
 * getter, while imageUrl, uid and type have only setters.
 */
package com.zenlavex.homemate.model.music.bo;

import java.io.Serializable;

public class Favorite implements Serializable {
    private String musicId;
    /**
     * No setter writes this field, so within this class it keeps whatever value the object was
     * created with.
     */
    private String favoriteMusicId;
    private String favoriteId;
    /**
     * A plain int code with no named values here; it is 0 when never set.
     */
    private int source;
    private String title;
    private String singer;
    private String albums;
    private String imageUrl;
    private String uid;
    private int type;

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getFavoriteMusicId() {
        return favoriteMusicId;
    }

    public String getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getAlbums() {
        return albums;
    }

    public void setAlbums(String albums) {
        this.albums = albums;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setType(int type) {
        this.type = type;
    }
}
