package com.zenlavex.homemate.bo;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Fields every table row carries: uid (gateway), userName, delFlag and the create/update times in
 * milliseconds. The times may also come as server strings ("yyyy-MM-dd HH:mm:ss") or as numbers
 * in a string.
 */
public class BaseBo implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private String uid;
    private String userName;
    /**
     * 0: valid row, 1: deleted.
     */
    private int delFlag;
    private long updateTime;
    private long createTime;

    public BaseBo() {
    }

    public BaseBo(String uid, String userName, int delFlag, long updateTime) {
        this.uid = uid;
        this.userName = userName;
        this.delFlag = delFlag;
        this.updateTime = updateTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = parseTime(updateTime);
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = parseTime(createTime);
    }

    public String getUpdateTimeString() {
        return formatTime(updateTime);
    }

    public String getCreateTimeString() {
        return formatTime(createTime);
    }

    /**
     * A number is taken as milliseconds, otherwise "yyyy-MM-dd HH:mm:ss"; empty or unreadable text
     * gives 0.
     */
    static long parseTime(String time) {
        if (time == null || time.trim().length() == 0) {
            return 0;
        }
        String text = time.trim();
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException ignore) {
            // not a number
        }
        try {
            return new SimpleDateFormat(TIME_FORMAT, Locale.ENGLISH).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    static String formatTime(long time) {
        return new SimpleDateFormat(TIME_FORMAT, Locale.ENGLISH).format(time);
    }

    /**
     * One step of a chained hash: 31 times the hash so far plus the value's hash (0 for null).
     */
    protected int getHashCode(int hashCode, Object value) {
        return 31 * hashCode + (value == null ? 0 : value.hashCode());
    }

    protected int getHashCode(int hashCode, int value) {
        return 31 * hashCode + value;
    }

    protected int getHashCode(int hashCode, long value) {
        return 31 * hashCode + (int) (value ^ (value >>> 32));
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "uid='" + uid + '\'' +
                ", userName='" + userName + '\'' +
                ", delFlag=" + delFlag +
                ", updateTime=" + updateTime +
                ", createTime=" + createTime;
    }
}
