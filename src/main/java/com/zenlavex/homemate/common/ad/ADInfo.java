package com.zenlavex.homemate.common.ad;

import java.io.Serializable;

/**
 * The launch ad of a user as the server sends it (JSON, read with Gson) and the cache keeps it.
 */
public class ADInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 0 when the server answered the query. */
    private int errorCode;
    /** Whether the ad is shown at all. */
    private boolean showAdv;
    /** Whether the ad is aimed at this user. */
    private boolean target;
    /** Address of the ad picture. */
    private String image;
    /** Page opened when the ad is tapped. */
    private String url;
    /** When the ad last changed on the server; a change reloads the picture. */
    private long updateTime;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isShowAdv() {
        return showAdv;
    }

    public void setShowAdv(boolean showAdv) {
        this.showAdv = showAdv;
    }

    public boolean isTarget() {
        return target;
    }

    public void setTarget(boolean target) {
        this.target = target;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "ADInfo{" +
                "errorCode=" + errorCode +
                ", showAdv=" + showAdv +
                ", target=" + target +
                ", image='" + image + '\'' +
                ", url='" + url + '\'' +
                ", updateTime=" + updateTime +
                '}';
    }
}
