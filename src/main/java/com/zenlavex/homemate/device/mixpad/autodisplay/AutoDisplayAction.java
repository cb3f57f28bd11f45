/*
 * Holds one request for AutoDisplayHandler. Each request has an int trigger kind
 * (MODIFY_DEVICE_ROOM through ADD_DEVICE_LIST), an int target kind (TARGET_ROOM or TARGET_MIXPAD),
 * and string ids for the trigger and the target. The multi-device case carries a device list
 * instead of a trigger id. The object is Serializable and mutable through setters, and the handler
 * reads it when its pool task runs to choose a branch.
 */
package com.zenlavex.homemate.device.mixpad.autodisplay;

import com.zenlavex.homemate.bo.Device;

import java.io.Serializable;
import java.util.List;

public class AutoDisplayAction implements Serializable {
    /**
     * The handler compares these with getTargetType(). For TARGET_ROOM, target is passed as a room
     * argument to the room queries; for TARGET_MIXPAD, it is passed to findLatestSpecialDevice.
     */
    public static final int TARGET_ROOM = 1;
    public static final int TARGET_MIXPAD = 2;

    /**
     * The handler sends 1, 2 and 5 down one shared branch, and 7 is the only kind that reads
     * triggerList instead of trigger.
     */
    public static final int MODIFY_DEVICE_ROOM = 1;// 修改设备房间号
    public static final int MODIFY_DEVICE_GROUP_ROOM = 2;// 修改设备组的房间号
    public static final int EDIT_SCENE = 3;// 编辑和新建情景
    public static final int MODIFY_MIXPAD_ROOM = 4;// 修改mixpad的房间号
    public static final int EDIT_DEVICE_GROUP = 5;// 编辑设备组
    public static final int ADD_DEVICE = 6;// 添加设备
    public static final int ADD_DEVICE_LIST = 7;// 添加多个设备


    private int triggerType;
    private int targetType;


    /**
     * trigger holds a device id or a scene number, depending on triggerType. trigger stays null
     * with the list constructor, and target stays null with the three-argument constructor.
     */
    private String trigger;
    private String target;
    /**
     * Set only by the list constructor or setTriggerList, and read only in the ADD_DEVICE_LIST
     * branch.
     */
    private List<Device> triggerList;

    public AutoDisplayAction(int triggerType, int targetType, String trigger) {
        this.triggerType = triggerType;
        this.targetType = targetType;
        this.trigger = trigger;
    }


    public String getTarget() {
        return target;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTrigger() {
        return trigger;
    }

    public List<Device> getTriggerList() {
        return triggerList;
    }

    public int getTriggerType() {
        return triggerType;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public void setTriggerList(List<Device> triggerList) {
        this.triggerList = triggerList;
    }

    public void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }

    @Override
    public String toString() {
        return "AutoDisplayAction{" +
                "triggerType=" + triggerType +
                ", targetType=" + targetType +
                ", trigger='" + trigger + '\'' +
                ", target='" + target + '\'' +
                ", triggerList=" + triggerList +
                '}';
    }

    public AutoDisplayAction(int triggerType, int targetType, String trigger, String target) {
        this.triggerType = triggerType;
        this.targetType = targetType;
        this.trigger = trigger;
        this.target = target;
    }

    /**
     * Leaves trigger null, which fits ADD_DEVICE_LIST because that branch reads triggerList and
     * never trigger.
     */
    public AutoDisplayAction(int triggerType, int targetType, List<Device> triggerList, String target) {
        this.triggerType = triggerType;
        this.targetType = targetType;
        this.triggerList = triggerList;
        this.target = target;
    }
}
