/*
 * Holds one music device's status as a mutable bean: its category, identity and binding, the
 * current song with its artwork and length, the list of linked platforms, the version profile and
 * playback progress. Nothing is computed here. Each setter stores its argument and each getter
 * hands back the stored value.
 */
package com.zenlavex.homemate.device.HopeMusic;

import java.util.List;

/**
 * There is no declared constructor, so the implicit no-argument one leaves every int field at 0
 * and every reference field at null until its setter runs. Because of this, an unset musId or
 * progress cannot be told apart from a real 0.
 */
public class HopeStatus {
    private String cataImage;//分类图片
    private int bindType;//绑定类型
    private String cataName;//分类名称
    private String comName;//公司名称
    private String deviceMark;//设备标识符
    private String deviceName;//设备名称
    private String deviceSN;//设备序列号
    private String disName;//备注名称
    private int musId;//歌曲ID
    private String musName;//歌曲名称
    /**
     * The list is kept by reference, so the caller that supplied it and this object share the same
     * list instance.
     */
    private List<Platform> platforms;//平台集合
    private int refrenceId;//参考ID
    private String musImg;//音乐图片
    private String musAbl;//音乐艺术家
    private String musAut;//音乐作者
    /**
     * Both musTime and progress accept any int, including negatives. No shown code checks that
     * progress stays within musTime.
     */
    private int musTime;//音乐时长
    private DeviceProfile deviceProfile;//软硬件版本信息
    private int progress;//播放进度

    public int getBindType() {
        return bindType;
    }

    public String getCataImage() {
        return cataImage;
    }

    public String getCataName() {
        return cataName;
    }

    public String getComName() {
        return comName;
    }

    public String getDeviceMark() {
        return deviceMark;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public DeviceProfile getDeviceProfile() {
        return deviceProfile;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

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

    public int getMusTime() {
        return musTime;
    }

    /**
     * This returns the stored list itself, so a caller's add or remove shows up here too. It is
     * null if setPlatforms was never called.
     */
    public List<Platform> getPlatforms() {
        return platforms;
    }

    public int getProgress() {
        return progress;
    }

    public int getRefrenceId() {
        return refrenceId;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public void setCataImage(String cataImage) {
        this.cataImage = cataImage;
    }

    public void setCataName(String cataName) {
        this.cataName = cataName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public void setDeviceMark(String deviceMark) {
        this.deviceMark = deviceMark;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * This stores the given profile object as is, with no null check.
     */
    public void setDeviceProfile(DeviceProfile deviceProfile) {
        this.deviceProfile = deviceProfile;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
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

    public void setMusTime(int musTime) {
        this.musTime = musTime;
    }

    /**
     * This stores the reference without copying it, so later edits the caller makes to that list
     * appear through getPlatforms.
     */
    public void setPlatforms(List<Platform> platforms) {
        this.platforms = platforms;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRefrenceId(int refrenceId) {
        this.refrenceId = refrenceId;
    }
}
