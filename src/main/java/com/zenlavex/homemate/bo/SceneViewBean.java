/*
 * Extends a scene with what a scene list row needs to display it. A show type marks the row as a
 * title (-1) or as content (0, the default). The floor and room it sits under supply names, a
 * floor id, a room sequence and both creation times. The prefixed constants hold the matching key
 * strings.
 */
package com.zenlavex.homemate.bo;

/**
 * 类描述：场景列表显示用的BO
 */
public class SceneViewBean extends Scene {

    /**
     * 显示：标题，
     */
    public static final int SHOW_TYPE_TITLE = -1;
    /**
     * 显示：内容（绑定等）
     */
    public static final int SHOW_TYPE_CONTENT = 0;
    /**
     * 默认显示内容
     */
    private int showType = SHOW_TYPE_CONTENT;

    /**
     * The r and f prefixes mark room and floor data: rSequence and rCreateTime belong to the room,
     * and fCreateTime to the floor, matching the R_ and F_ constants.
     */
    private String floorName;
    private long fCreateTime;
    private String roomName;
    private int rSequence;
    private long rCreateTime;
    private String floorId;

    /**
     * transient has no effect on these static constants.
     */
    public static final transient String R_SEQUENCE = "rSequence";
    public static final transient String R_CREATETIME = "rCreateTime";

    public static final transient String F_CREATETIME = "fCreateTime";

    public static final transient String ROOM_NAME = "roomName";
    public static final transient String FLOOR_NAME = "floorName";
    public static final transient String FLOOR_ID = "floorId";

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    /**
     * Accessor names copy the field names letter for letter, keeping the lowercase prefix, as in
     * getfCreateTime and getrSequence.
     */
    public long getfCreateTime() {
        return fCreateTime;
    }

    public void setfCreateTime(long fCreateTime) {
        this.fCreateTime = fCreateTime;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getrSequence() {
        return rSequence;
    }

    public void setrSequence(int rSequence) {
        this.rSequence = rSequence;
    }

    public long getrCreateTime() {
        return rCreateTime;
    }

    public void setrCreateTime(long rCreateTime) {
        this.rCreateTime = rCreateTime;
    }
}
