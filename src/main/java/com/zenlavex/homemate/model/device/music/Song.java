/*
 * Represents a song in one of two shapes. One is identified by a string songId and carries a name
 * and singer. The other is identified by an int music id and carries its own music name, author,
 * album, display name and device id. When songId is null or empty, getName and getSinger fall back
 * to the int-id shape's music name and author name. The class also holds selection and playing
 * flags, both false by default, and a static helper that matches a song against an id string.
 */
package com.zenlavex.homemate.model.device.music;

import android.text.TextUtils;

import com.zenlavex.homemate.util.StringUtil2;

import java.io.Serializable;

/**
 * 用于表示一首歌的模块
 */
public class Song implements Serializable {
    /**
     * Static constants spelling field names. Marking them transient changes nothing, since static
     * fields are never serialized.
     */
    public final static transient String NAME = "name";
    public final static transient String IS_LOCAL = "isLocal";
    public final static transient String SINGER = "singer";
    public final static transient String IMG_PATH = "imgPath";
    public final static transient String DURATION = "duration";
    public final static transient String SONG_ID = "songId";
    public final static transient String SOURCE_TYPE = "sourceType";


    /**
     * Prints the raw name and singer, not the fallback values, and leaves out the Hope-prefixed
     * data and the flags. Because Song extends only Object, the trailing super.toString() adds the
     * class name and hash.
     */
    @Override
    public String toString() {
        return "Song{" +
                "sourceType=" + sourceType +
                ", songId='" + songId + '\'' +
                ", name='" + name + '\'' +
                ", isLocal=" + isLocal +
                ", singer='" + singer + '\'' +
                ", imgPath='" + imgPath + '\'' +
                ", duration=" + duration +
                "} " + super.toString();
    }

    public int getDuration() {
        return duration;
    }

    /**
     * The Hope-prefixed accessors read and write the unprefixed fields below. For example,
     * getHopeMusicId returns musicId and setHopeAuthorName sets authorName.
     */
    public String getHopeAlbumName() {
        return albumName;
    }

    public String getHopeAuthorName() {
        return authorName;
    }

    public long getHopeDeviceId() {
        return deviceId;
    }

    public String getHopeDisplayName() {
        return displayName;
    }

    public int getHopeMusicId() {
        return musicId;
    }

    public String getHopeMusicName() {
        return musicName;
    }

    public String getImgPath() {
        return imgPath;
    }

    public int getIsLocal() {
        return isLocal;
    }

    /**
     * With songId "abc" this returns name, even if name is null. With songId null or "" it returns
     * musicName instead.
     */
    public String getName() {
        if (!isSongIdBlank())
            return name;
        else
            return getHopeMusicName();
    }

    public String getSinger() {
        if (!isSongIdBlank())
            return singer;
        else
            return getHopeAuthorName();
    }

    public String getSongId() {
        return songId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isSelect() {
        return select;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setHopeAlbumName(String hopeAlbumName) {
        this.albumName = hopeAlbumName;
    }

    public void setHopeAuthorName(String hopeAuthorName) {
        this.authorName = hopeAuthorName;
    }

    public void setHopeDeviceId(long hopeDeviceId) {
        this.deviceId = hopeDeviceId;
    }

    public void setHopeDisplayName(String hopeDisplayName) {
        this.displayName = hopeDisplayName;
    }

    public void setHopeMusicId(int hopeMusicId) {
        this.musicId = hopeMusicId;
    }

    public void setHopeMusicName(String hopeMusicName) {
        this.musicName = hopeMusicName;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setIsLocal(int isLocal) {
        this.isLocal = isLocal;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * TextUtils.isEmpty is true only for null or length 0, so an id made of spaces does not count
     * as blank.
     */
    private boolean isSongIdBlank() {
        return TextUtils.isEmpty(songId);
    }

    private String songId;

    private int sourceType;
    /**
     * 默认为不选中
     */
    private boolean select;

    /**
     * 默认为关闭
     */
    private boolean playing;


    private String name;
    private int isLocal;
    private String singer;
    private String imgPath;
    private int duration;

    /**
     * Defaults to 0 when never set, which matters for the decimal match in isSameSong.
     */
    private int musicId;

    /**
     * 显示名称
     */
    private String displayName;
    /**
     * 演唱者
     */
    private String authorName;
    /**
     * 专辑
     */
    private String albumName;
    /**
     * 歌曲名称
     */
    private String musicName;
    private long deviceId;

    /**
     * Returns false when the song is null or the id is null or empty. A non-empty songId is
     * compared first. Whether that fails or songId is empty, the decimal form of the int music id
     * is tried next. For example, a song with songId "abc" and music id 12 matches "12", and a
     * song whose music id was never set matches "0".
     */
    public static boolean isSameSong(Song song,String macMajorMinorId){
        if(song!=null&&!TextUtils.isEmpty(macMajorMinorId)){
            // 先比较songId，再比较设备内的歌曲序号
            if(!TextUtils.isEmpty(song.getSongId())&& StringUtil2.isSameString(macMajorMinorId,song.getSongId())){
                return true;
            }else if(StringUtil2.isSameString(macMajorMinorId,""+song.getHopeMusicId())){
                return true;
            }
        }
        return false;
    }
}
