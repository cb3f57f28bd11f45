/*
 * Song metadata bean that extends Result and mirrors MusicInfo's song, album, author and
 * local-file fields, without the listen URL, quality-variant URL and VIP fields. Getters and
 * setters store and return values unchanged. toString and toJson render the state, both including
 * the inherited resCode and resMsg. equals and hashCode identify a song by musicId plus singerId.
 * Text fields start null and isLocal starts false.
 */
package com.rich.czlylibary.bean;

import java.io.Serializable;
import java.util.Arrays;

public class MusicInfoFromSheet extends Result implements Serializable {

    private boolean isLocal = false;
    private String localPath;
    /**
     * setAlbumNames keeps the caller's array itself, so later edits to that array show through
     * every getter and string view.
     */
    private String[] albumNames;
    private String albumsId;
    private String singerId;
    private String length;
    private String songAuthorName;
    private String lyricAuthorName;
    private String language;
    private String musicSource;
    private String musicId;
    private String musicName;
    private String singerName;
    private String picUrl;
    private String lrcUrl;
    private String bmp;
    private String isCollection;
    private String isCpAuth;

    public MusicInfoFromSheet() {

    }

    /**
     * Sets only these eight fields; singerId, album, author, length, language, source and path
     * stay null and isLocal stays false. Two objects built this way are therefore equal exactly
     * when their musicId values match.
     */
    public MusicInfoFromSheet(String musicId, String musicName, String singerName, String picUrl, String lrcUrl, String bmp, String isCollection, String isCpAuth) {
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


    public String getMusicSource() {
        return musicSource;
    }

    public void setMusicSource(String musicSource) {
        this.musicSource = musicSource;
    }


    /**
     * The text starts with the label MusicInfo, not this class's name, so output from the two
     * beans looks alike. Unlike MusicInfo.toString, this one ends with resCode and resMsg.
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
                ", isCollection='" + isCollection + '\'' +
                ", isCpAuth='" + isCpAuth + '\'' +
                ", songAuthorName='" + songAuthorName + '\'' +
                ", lyricAuthorName='" + lyricAuthorName + '\'' +
                ", albumNames=" + Arrays.toString(albumNames) +
                ", length='" + length + '\'' +
                ", language='" + language + '\'' +
                ", albumsId='" + albumsId + '\'' +
                ", musicSource='" + musicSource + '\'' +
                ", resCode='" + resCode + '\'' +
                ", resMsg='" + resMsg + '\'' +
                '}';
    }

    /**
     * Same hand-built format as MusicInfo.toJson: isLocal is bare, other values sit in single
     * quotes, nulls print as 'null', and albumNames renders like '[A, B]'. songAuthorName,
     * lyricAuthorName, language and musicSource are left out, and resCode and resMsg close the
     * object.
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
                ", \"isCollection\":'" + isCollection + '\'' +
                ", \"isCpAuth\":'" + isCpAuth + '\'' +
                ", \"resCode\":'" + resCode + '\'' +
                ", \"resMsg\":'" + resMsg + '\'' +
                '}';
    }

    /**
     * The getClass check keeps this type from ever equaling a MusicInfo, even with the same
     * musicId and singerId. Within this class only those two ids count; two objects with musicId
     * "7" and singerId null are equal whatever their names or paths.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MusicInfoFromSheet m = (MusicInfoFromSheet) obj;
        return equals(this.musicId, m.musicId) && equals(this.singerId, m.singerId);
    }

    /**
     * Built from the same two ids as equals, so equal objects hash alike. Changing either id after
     * the object is stored in a HashSet, or used as a HashMap key, leaves the entry under its old
     * hash.
     */
    @Override
    public int hashCode() {
        return hash(this.musicId, this.singerId);
    }

    /**
     * Null-safe pairwise check: two nulls match, a null never matches a non-null, and otherwise
     * the first value's equals decides.
     */
    public boolean equals(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }

    /**
     * Arrays.hashCode over the varargs array; the order of arguments changes the result.
     */
    public int hash(Object... values) {
        return Arrays.hashCode(values);
    }
}
