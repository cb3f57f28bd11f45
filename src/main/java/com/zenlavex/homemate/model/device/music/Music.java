/*
 * A serializable music record identified by its music id. Equality and hash code look only at
 * musicId, so two records with the same id are equal whatever their other fields hold. Sorting
 * goes by the processed title that getTitle returns. The public string constants spell each
 * field's name for code that refers to fields by name.
 */
package com.zenlavex.homemate.model.device.music;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.util.MusicUtil;

import java.io.Serializable;

/**
 * 音乐实体类
 */
public class Music extends BaseBo implements Serializable,Comparable<Music> {
    /**
     * A fixed value keeps serialized records readable after class changes, as long as the value
     * stays the same.
     */
    private static final long serialVersionUID = -8131493986421707621L;
    public static final String FAVORITE_MUSIC_ID = "favoriteMusicId";
    public static final String PLAYABLE = "playable";
    public static final String MUSICID = "musicId";


    public static final String SOURCE = "source";
    public static final String TITLE = "title";
    public static final String SINGER = "singer";
    public static final String ALBUMS = "albums";
    public static final String IMAGEURL = "imageUrl";
    public static final String DURATION = "duration";
    public static final String SONG_SIZE = "songSize";
    public static final String SEQUENCE = "sequence";
    public static final String MUSIC_TYPE = "musicType";
    public static final String COPYRIGHT = "copyright";
    public static final String INITIAL = "initial";
    public static final String CREATE_TIME = "createTime";
    public static final String UPDATE_TIME = "updateTime";

    private String musicId;
    private int source;
    private String title;
    private String singer;
    private String albums;
    private String imageUrl;
    private long duration;
    private int songSize;
    private int sequence;
    private String musicType;
    private int copyright=1;
    private String favoriteMusicId;
    private int playable=1;
    private String initial;

    /**
     * If the other record's id is null the result is false, even when this id is also null, so two
     * distinct records with null ids never match. Otherwise the ids must be equal strings.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (getClass() != o.getClass()) return false;

        Music music = (Music) o;

        if (music.getMusicId() == null) {
            return false;
        }
        if (musicId == null) {
            if (music.getMusicId() != null) return false;
        } else if (!musicId.equals(music.getMusicId()))
            return false;

        return true;
    }

    /**
     * Uses only musicId to stay consistent with equals. A null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return musicId != null ? musicId.hashCode() : 0;
    }

    public String getAlbums() {
        return albums;
    }

    public int getCopyright() {
        return copyright;
    }

    public long getDuration() {
        return duration;
    }

    public String getFavoriteMusicId() {
        return favoriteMusicId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getInitial() {
        return initial;
    }

    public String getMusicId() {
        return musicId;
    }

    public String getMusicType() {
        return musicType;
    }

    public int getPlayable() {
        return playable;
    }

    public int getSequence() {
        return sequence;
    }

    public String getSinger() {
        return singer;
    }

    public int getSongSize() {
        return songSize;
    }

    public int getSource() {
        return source;
    }

    /**
     * Returns the stored title passed through MusicUtil.stripBracketedText rather than the raw
     * value, while toString prints the raw value.
     */
    public String getTitle() {
        return MusicUtil.stripBracketedText(title);
    }

    public void setAlbums(String albums) {
        this.albums = albums;
    }

    public void setCopyright(int copyright) {
        this.copyright = copyright;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFavoriteMusicId(String favoriteMusicId) {
        this.favoriteMusicId = favoriteMusicId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public void setMusicType(String musicType) {
        this.musicType = musicType;
    }

    public void setPlayable(int playable) {
        this.playable = playable;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setSongSize(int songSize) {
        this.songSize = songSize;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "Music{" +
                "musicId='" + musicId + '\'' +
                ", source=" + source +
                ", title='" + title + '\'' +
                ", singer='" + singer + '\'' +
                ", albums='" + albums + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", duration=" + duration +
                ", songSize=" + songSize +
                ", sequence=" + sequence +
                ", musicType='" + musicType + '\'' +
                ", favoriteMusicId='" + favoriteMusicId + '\'' +
                ", initial='" + initial + '\'' +
                '}';
    }

    /**
     * If either raw title is null or empty, the records count as equal (result 0). Otherwise the
     * processed titles are compared with String.compareTo, so "b" against "a" gives a positive
     * result and the order is case-sensitive. The emptiness test is on the raw title, while the
     * comparison uses getTitle.
     */
    @Override
    public int compareTo(Music music) {
        if (TextUtils.isEmpty(music.title))
            return 0;
        else if (TextUtils.isEmpty(title))
            return 0;
        return getTitle().compareTo(music.getTitle());
    }
}
