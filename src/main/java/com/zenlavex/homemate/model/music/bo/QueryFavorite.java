/*
 * Describes one favorite lookup: a music id, plus a favorite music id that falls back to a
 * separate favorite id when it is empty, with a numeric source left at 0 until set.
 */
package com.zenlavex.homemate.model.music.bo;

import android.text.TextUtils;

import java.io.Serializable;

public class QueryFavorite implements Serializable {

    private String musicId;

    /**
     * 喜爱音乐ID
     */
    private String favoriteId;

    private String favoriteMusicId;

    private int source;

    /**
     * favoriteId stays null and source stays 0 until their setters run.
     */
    public QueryFavorite(String musicId, String favoriteMusicId) {
        this.musicId = musicId;
        this.favoriteMusicId = favoriteMusicId;
    }

    public String getFavoriteId() {
        return favoriteId;
    }

    /**
     * 如果favoriteMusicId为空，返回favoriteId
     */
    public String getFavoriteMusicId() {
        // TextUtils.isEmpty treats null and "" alike; e.g. favoriteMusicId "" with favoriteId "f1"
        // yields "f1", and if both are unset the result is null.
        if (TextUtils.isEmpty(favoriteMusicId)) {
            return favoriteId;
        }
        return favoriteMusicId;
    }

    public String getMusicId() {
        return musicId;
    }

    public int getSource() {
        return source;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    public void setFavoriteMusicId(String favoriteMusicId) {
        this.favoriteMusicId = favoriteMusicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
