/*
 * Describes one device group as a BaseBo bean: its id and name, the room, user and family it
 * belongs to, a display sequence and picture, a type and number, and int settings for slow
 * brightness, slow out and power status. Every field is private with a getter and setter that
 * store the value unchecked, so keeping roomId and familyId consistent is left to callers.
 */
package com.zenlavex.homemate.bo.group;

import com.zenlavex.homemate.bo.BaseBo;
public class DeviceGroup extends BaseBo {
    private String groupId;
    private String groupName;
    /**
     * roomId, userId and familyId are plain string ids, not object references; moving a group to
     * another room only changes this text.
     */
    private String roomId;
    /**
     * The int settings and counters read as 0 when never set, so 0 also stands for a group never
     * filled in.
     */
    private int slowBrightness;
    private int slowOut;
    private int powerStatus;
    private String userId;
    private int sequence;
    private int groupType;
    private String familyId;
    /**
     * groupNo is an int kept apart from the string groupId; setting one does not change the other.
     */
    private int groupNo;
    private String pic;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getSlowBrightness() {
        return slowBrightness;
    }

    public void setSlowBrightness(int slowBrightness) {
        this.slowBrightness = slowBrightness;
    }

    public int getSlowOut() {
        return slowOut;
    }

    public void setSlowOut(int slowOut) {
        this.slowOut = slowOut;
    }

    public int getPowerStatus() {
        return powerStatus;
    }

    public void setPowerStatus(int powerStatus) {
        this.powerStatus = powerStatus;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public int getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(int groupNo) {
        this.groupNo = groupNo;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
