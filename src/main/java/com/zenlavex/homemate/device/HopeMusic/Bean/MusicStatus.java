/*
 * Mutable holder for the details of the current programme and the panel name, with one getter and
 * one setter per field and no checks. Unset strings stay null, and musId and musTime stay 0.
 */
package com.zenlavex.homemate.device.HopeMusic.Bean;

public class MusicStatus {

    /**
     * musName
     * string
     * 显示节目名称
     * musAut
     * string
     * 演唱者
     * musAbl
     * string
     * 专辑名字(歌单名字)
     * musImg
     * string
     * 对应专辑图片地址
     * musId
     * int
     * 当前节目ID
     * musTime
     * long
     * 当前节目时长
     * disName
     * string
     * 面板名字
     */

    private String musName;
    /**
     * Duration is kept as a long, but this class does not fix its unit, so callers must agree on
     * it.
     */
    private long musTime;
    private String musAut;
    private String musAbl;
    private String musImg;
    /**
     * Stays 0 until set, so an ID of 0 cannot be told apart from an unset one.
     */
    private int musId;
    private String disName;

    public String getDisName() {
        return disName;
    }

    public String getMusAbl() {
        return musAbl;
    }

    public String getMusAut() {
        return musAut;
    }

    public int getMusId() {
        return musId;
    }

    public String getMusImg() {
        return musImg;
    }

    public String getMusName() {
        return musName;
    }

    public long getMusTime() {
        return musTime;
    }

    public void setDisName(String disName) {
        this.disName = disName;
    }

    public void setMusAbl(String musAbl) {
        this.musAbl = musAbl;
    }

    public void setMusAut(String musAut) {
        this.musAut = musAut;
    }

    public void setMusId(int musId) {
        this.musId = musId;
    }

    public void setMusImg(String musImg) {
        this.musImg = musImg;
    }

    public void setMusName(String musName) {
        this.musName = musName;
    }

    public void setMusTime(long musTime) {
        this.musTime = musTime;
    }
}
