/*
 * Holds one thumbnail update task: an id, a priority, and a version tag that says which of four
 * parameter holders is filled. The push-message constructor picks Ver3 when the message has an
 * attachment with a non-empty path, and otherwise Ver1. Holders for other versions stay null, so
 * callers check getVer() before reading a parameter getter.
 */
package com.velravik.thumbnail.alarm;

import android.text.TextUtils;

import com.velravik.sdk.platform.entity.v3.PushMsg;

/**
 * video item 列表缩略图更新的各种任务类型
 */
public class ThumbTaskProxy {
    private String taskId;
    private long taskPriority;
    private ThumbTaskVer ver;

    private Ver1Param ver1Param;
    private Ver2Param ver2Param;
    private Ver3Param ver3Param;
    private Ver4Param ver4Param;

    /**
     * Leaves ver and every parameter holder null. Only the push-message constructor below sets
     * them.
     */
    public ThumbTaskProxy(String taskId, long taskPriority) {
        this.taskId = taskId;
        this.taskPriority = taskPriority;
    }

    public enum ThumbTaskVer{
        Ver1, Ver2, Ver3, Ver4
    }
    public String getTaskId() {
        return taskId;
    }

    public long getTaskPriority() {
        return taskPriority;
    }

    public ThumbTaskVer getVer() {
        return ver;
    }

    public Ver1Param getVer1Param() {
        return ver1Param;
    }

    public Ver2Param getVer2Param() {
        return ver2Param;
    }

    public Ver3Param getVer3Param() {
        return ver3Param;
    }

    public Ver4Param getVer4Param() {
        return ver4Param;
    }

    public ThumbTaskProxy(String taskId, long priority, PushMsg pushMsg) {
        this(taskId, priority);
        // An attachment flag with an empty path still falls back to Ver1.
        if (pushMsg.isHasAttachment() && !TextUtils.isEmpty(pushMsg.getAttPath())) {
            ver = ThumbTaskVer.Ver3;
            ver3Param = new Ver3Param();
            ver3Param.attPath = pushMsg.getAttPath();
            // The message creation time serves as the alarm time.
            ver3Param.alarmTime = pushMsg.getCreateTime();
            ver3Param.deviceId = pushMsg.getDeviceId();
        } else {
            ver = ThumbTaskVer.Ver1;
            ver1Param = new Ver1Param();
            ver1Param.deviceId = pushMsg.getDeviceId();
            // The channel number is fixed at 1 rather than taken from the message.
            ver1Param.chanNo = 1;
            ver1Param.timestamp = pushMsg.getCreateTime();
        }
    }

    public static class Ver4Param {
        public String recordPath;
        public long offset;
        public String deviceId;
    }

    public static class Ver1Param {
        public String deviceId;
        public int chanNo;
        public long timestamp;
    }


    public static class Ver2Param {
        public String recordPath;
        public long offset;
    }

    public static class Ver3Param {
        public String attPath;
        public long alarmTime;
        public String deviceId;
    }
}
