/*
 * Holds one security alarm message as a serializable record on top of BaseBo, which receives the
 * uid, user name, delete flag and update time. The full constructor hands those four to BaseBo and
 * assigns the rest directly to the fields. Getters and setters do no checks, so any int is
 * accepted for the coded zone, status and flag fields.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class AlarmMessage extends BaseBo implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = -2000724942906611228L;
    /**
     * 消息编号
     */
    private String messageId;
    /**
     * 安防设备id
     */
    private int deviceId;
    /**
     * 防区类型（0 紧急防区,1燃气防区）
     */
    private int zoneType;
    /**
     * 防区状态（0-撤防，1-布防，2-即时防区，3-24小时防区，4-旁路，5-缺省防区，6-开锁延时，从设备类型加上开锁防区区分已开防区和设防防区）
     */
    private int zoneStatus;
    /**
     * 报警时间戳
     */
    private int time;
    /**
     * 解防标志（0 未解防，1解防）
     */
    private int disarmFlag;
    /**
     * 报警消息内容
     */
    private String message;

    public AlarmMessage() {
        super();
    }

    public AlarmMessage(String uid, String userName, String messageId,
                        int deviceId, int zoneType, int zoneStatus, int time,
                        int disarmFlag, String message, int delFlag, Long updateTime) {
        // updateTime is a boxed Long unboxed with longValue(), so passing null throws
        // NullPointerException before any field of this class is set.
        super(uid, userName, delFlag, updateTime.longValue());
        this.messageId = messageId;
        this.deviceId = deviceId;
        this.zoneType = zoneType;
        this.zoneStatus = zoneStatus;
        this.time = time;
        this.disarmFlag = disarmFlag;
        this.message = message;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getZoneType() {
        return zoneType;
    }

    public void setZoneType(int zoneType) {
        this.zoneType = zoneType;
    }

    public int getZoneStatus() {
        return zoneStatus;
    }

    public void setZoneStatus(int zoneStatus) {
        this.zoneStatus = zoneStatus;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getDisarmFlag() {
        return disarmFlag;
    }

    public void setDisarmFlag(int disarmFlag) {
        this.disarmFlag = disarmFlag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Whatever BaseBo's toString reports follows the closing brace; of this class's fields
        // only message is quoted.
        return "AlarmMessage{" +
                "messageId=" + messageId +
                ", deviceId=" + deviceId +
                ", zoneType=" + zoneType +
                ", zoneStatus=" + zoneStatus +
                ", time=" + time +
                ", disarmFlag=" + disarmFlag +
                ", message='" + message + '\'' +
                "} " + super.toString();
    }
}
