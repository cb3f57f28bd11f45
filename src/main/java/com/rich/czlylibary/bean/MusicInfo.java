/*
 * Carries one song's metadata as a serializable bean that extends Result, so it also holds the
 * inherited resCode and resMsg. The getters and setters store and return values unchanged. Beyond
 * them, the class offers three views of its state. toString gives a full readable dump, toJson
 * gives a shorter key-value string that adds the result fields, and equals/hashCode treat two
 * objects as the same song when musicId and singerId match. Text fields start null and isLocal
 * starts false.
 */
package com.rich.czlylibary.bean;

import java.io.Serializable;
import java.util.Arrays;

public class MusicInfo extends Result implements Serializable {

    /**
     * Starts false under both constructors; only setLocal changes it.
     */
    private boolean isLocal = false;
    private String localPath;
    /**
     * setAlbumNames keeps the caller's array itself, so later edits to that array show up in
     * getAlbumNames, toString and toJson.
     */
    private String[] albumNames;
    private String albumsId;
    private String singerId;
    private String length;
    private String songAuthorName;
    private String lyricAuthorName;
    private String listenUrl;
    private String language;
    private String hqListenUrl;
    private String sqListenUrl;
    private String musicSource;
    /**
     * The upper-case name is kept as is; toString prints it under the key vip, and toJson leaves
     * it out.
     */
    private String VIP;
    private String musicId;
    private String musicName;
    private String singerName;
    private String picUrl;
    private String lrcUrl;
    private String bmp;
    private String isCollection;
    private String isCpAuth;

    public MusicInfo() {

    }

    /**
     * Fills only the eight fields named here; the album, singer id, length, author, URL-variant,
     * source and VIP fields stay null and isLocal stays false. Since singerId stays null, two
     * objects built this way compare equal whenever their musicId values match.
     */
    public MusicInfo(String musicId, String musicName, String singerName, String picUrl, String lrcUrl, String bmp, String isCollection, String isCpAuth) {
        this.musicId = musicId;
        this.musicName = musicName;
        this.singerName = singerName;
        this.picUrl = picUrl;
        this.lrcUrl = lrcUrl;
        this.bmp = bmp;
        this.isCollection = isCollection;
        this.isCpAuth = isCpAuth;
    }


    public String[] getAlbumNames() {
        return albumNames;
    }

    public void setAlbumNames(String[] albumNames) {
        this.albumNames = albumNames;
    }

    public String getAlbumsId() {
        return albumsId;
    }

    public void setAlbumsId(String albumsId) {
        this.albumsId = albumsId;
    }

    public String getBmp() {
        return bmp;
    }

    public void setBmp(String bmp) {
        this.bmp = bmp;
    }

    public String getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(String isCollection) {
        this.isCollection = isCollection;
    }

    public String getIsCpAuth() {
        return isCpAuth;
    }

    public void setIsCpAuth(String isCpAuth) {
        this.isCpAuth = isCpAuth;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLrcUrl() {
        return lrcUrl;
    }

    public void setLrcUrl(String lrcUrl) {
        this.lrcUrl = lrcUrl;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getSingerId() {
        return singerId;
    }

    public void setSingerId(String singerId) {
        this.singerId = singerId;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public String getListenUrl() {
        return listenUrl;
    }

    public void setListenUrl(String listenUrl) {
        this.listenUrl = listenUrl;
    }

    public String getSongAuthorName() {
        return songAuthorName;
    }

    public void setSongAuthorName(String songAuthorName) {
        this.songAuthorName = songAuthorName;
    }

    public String getLyricAuthorName() {
        return lyricAuthorName;
    }

    public void setLyricAuthorName(String lyricAuthorName) {
        this.lyricAuthorName = lyricAuthorName;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getHqListenUrl() {
        return hqListenUrl;
    }

    public void setHqListenUrl(String hqListenUrl) {
        this.hqListenUrl = hqListenUrl;
    }

    public String getSqListenUrl() {
        return sqListenUrl;
    }

    public void setSqListenUrl(String sqListenUrl) {
        this.sqListenUrl = sqListenUrl;
    }

    public String getMusicSource() {
        return musicSource;
    }

    public void setMusicSource(String musicSource) {
        this.musicSource = musicSource;
    }

    public String getVIP() {
        return VIP;
    }

    public void setVIP(String VIP) {
        this.VIP = VIP;
    }

    /**
     * Prints every declared field in a fixed order that differs from declaration order, with
     * albumNames expanded by Arrays.toString; the inherited resCode and resMsg are not included.
     */
    @Override
    public String toString() {
        return "MusicInfo{" +
                "isLocal=" + isLocal +
                ", localPath='" + localPath + '\'' +
                ", singerId='" + singerId + '\'' +
                ", musicId='" + musicId + '\'' +
                ", musicName='" + musicName + '\'' +
                ", singerName='" + singerName + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", lrcUrl='" + lrcUrl + '\'' +
                ", bmp='" + bmp + '\'' +
                ", listenUrl='" + listenUrl + '\'' +
                ", hqListenUrl='" + hqListenUrl + '\'' +
                ", sqListenUrl='" + sqListenUrl + '\'' +
                ", isCollection='" + isCollection + '\'' +
                ", isCpAuth='" + isCpAuth + '\'' +
                ", songAuthorName='" + songAuthorName + '\'' +
                ", lyricAuthorName='" + lyricAuthorName + '\'' +
                ", albumNames=" + Arrays.toString(albumNames) +
                ", length='" + length + '\'' +
                ", language='" + language + '\'' +
                ", albumsId='" + albumsId + '\'' +
                ", musicSource='" + musicSource + '\'' +
                ", vip='" + VIP + '\'' +
                '}';
    }

    /**
     * Builds the text by concatenation: isLocal is written bare, every other value is wrapped in
     * single quotes, and a null field appears as 'null'. For albumNames {"A","B"} the entry is
     * '[A, B]'. songAuthorName, lyricAuthorName, language, hqListenUrl, sqListenUrl, musicSource
     * and VIP are left out, while resCode and resMsg from Result are appended at the end.
     */
    public String toJson(){
        return "{" +
                "\"isLocal\":" + isLocal +
                ", \"localPath\":'" + localPath + '\'' +
                ", \"albumNames\":'" + Arrays.toString(albumNames) + '\'' +
                ", \"albumsId\":'" + albumsId + '\'' +
                ", \"singerId\":'" + singerId + '\'' +
                ", \"length\":'" + length + '\'' +
                ", \"musicId\":'" + musicId + '\'' +
                ", \"musicName\":'" + musicName + '\'' +
                ", \"singerName\":'" + singerName + '\'' +
                ", \"picUrl\":'" + picUrl + '\'' +
                ", \"lrcUrl\":'" + lrcUrl + '\'' +
                ", \"bmp\":'" + bmp + '\'' +
                ", \"listenUrl\":'" + listenUrl + '\'' +
                ", \"isCollection\":'" + isCollection + '\'' +
                ", \"isCpAuth\":'" + isCpAuth + '\'' +
                ", \"resCode\":'" + resCode + '\'' +
                ", \"resMsg\":'" + resMsg + '\'' +
                '}';
    }

    /**
     * Identity short-circuits first. The getClass comparison then means a subclass instance, or a
     * MusicInfoFromSheet with the same ids, is never equal. Only musicId and singerId decide the
     * result; names, URLs, isLocal and the result fields are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MusicInfo m = (MusicInfo) obj;
        return equals(this.musicId, m.musicId) && equals(this.singerId, m.singerId);
    }

    /**
     * Hashes the same two fields that equals compares, so equal objects hash alike.
     * Arrays.hashCode starts at 1 and folds 31*result + elementHash, so with both ids null the
     * value is 31*(31*1+0)+0 = 961.
     */
    @Override
    public int hashCode() {
        return hash(this.musicId, this.singerId);
    }

    /**
     * Null-safe comparison used by equals: two nulls are equal, a null and a non-null are not, and
     * otherwise the first value's equals decides. It overloads Object.equals with two parameters
     * rather than overriding it.
     */
    public boolean equals(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }

    /**
     * The varargs values are packed into an array whose element order matters, so hash(a, b) and
     * hash(b, a) can differ.
     */
    public int hash(Object... values) {
        return Arrays.hashCode(values);
    }
}
