/*
 * Serializable value holder for one app update record: download url, target os, version and lowest
 * allowed version, reminder window and frequency, status, package size, md5 and release notes.
 * Every instance field is written through a setter and read through a getter, with no checks. The
 * static string constants hold field-like names such as "os" and "versionCode". Because they are
 * static, they are never part of the serialized state.
 */
package com.zenlavex.homemate.update;

import java.io.Serializable;

/**
 * 更新信息实体
 */
public class UpdateInfo implements Serializable{

    /**
     * Being static, these constants are skipped by serialization anyway, so the transient modifier
     * changes nothing for them.
     */
    public static final transient String SOURCE = "source";

    public static final transient String USERID = "userId";

    /**
     * 操作系统
     */
    public static final transient String OS = "os";

    /**
     * 版本
     */
    public static final transient String VERSION_CODE = "versionCode";

    public static final transient String LANGUAGE = "language";

    /**
     * 包名
     */
    public static final transient String PACKAGE_NAME = "packageName";

    /**
     * A fixed serialVersionUID lets previously serialized instances still load after compatible
     * changes to the class. Changing it makes old streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -6823782434775013635L;

    private String id;

    private String url;

    private String os;

    /**
     * The field is stored as int, but getVersion widens it to long. setVersion only takes int, so
     * no value can exceed the int range.
     */
    private int version;

    /**
     * 当前最低允许使用的版本
     */
    private int minVersion;

    private int remindType;

    /**
     * The reminder start and end times are kept as raw strings. Nothing here parses or checks
     * their format.
     */
    private String remindStartTime;

    private String remindEndTime;

    private int remindFrequency;

    private int status;

    /**
     * 更新包的大小
     */
    private int size;

    /**
     * The md5 is stored exactly as it is set. Nothing in this class compares it with a downloaded
     * file.
     */
    private String md5;

    /**
     * 更新说明内容
     */
    private String content;


    public String getContent() {
        return this.content;
    }

    public String getId() {
        return this.id;
    }

    public String getMd5() {
        return this.md5;
    }

    /**
     * Widens the int field to long so it matches getVersion. For example, a stored value of 5 is
     * returned as 5L.
     */
    public long getMinVersion() {
        return this.minVersion;
    }

    public String getOs() {
        return this.os;
    }

    public String getRemindEndTime() {
        return this.remindEndTime;
    }

    public int getRemindFrequency() {
        return this.remindFrequency;
    }

    public String getRemindStartTime() {
        return this.remindStartTime;
    }

    public int getRemindType() {
        return this.remindType;
    }

    public int getSize() {
        return this.size;
    }

    public int getStatus() {
        return this.status;
    }

    public String getUrl() {
        return this.url;
    }

    public long getVersion() {
        return this.version;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setRemindEndTime(String remindEndTime) {
        this.remindEndTime = remindEndTime;
    }

    public void setRemindFrequency(int remindFrequency) {
        this.remindFrequency = remindFrequency;
    }

    public void setRemindStartTime(String remindStartTime) {
        this.remindStartTime = remindStartTime;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(int version) {
        this.version = version;
    }


    /**
     * Prints every instance field, including size and content, and shows null fields as "null".
     * Unlike the other strings, md5 is printed without quotes.
     */
    @Override
    public String toString() {
        return "UpdateInfo{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", os='" + os + '\'' +
                ", version=" + version +
                ", minVersion=" + minVersion +
                ", remindType=" + remindType +
                ", remindStartTime='" + remindStartTime + '\'' +
                ", remindEndTime='" + remindEndTime + '\'' +
                ", remindFrequency=" + remindFrequency +
                ", status=" + status +
                ", size=" + size +
                ", md5=" + md5 +
                ", content='" + content + '\'' +
                '}';
    }
}
