/*
 * Room record holding roomId, floorId, name, type, display sequence, image URL, floor name and a
 * default-room flag. Three comparisons reach different depths: equals and hashCode use roomId
 * alone, isEquals adds floorId, and isAllEquals checks every stored field except isDefaultRoom and
 * floorName. The static strings are key names for the same fields.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.StringUtil2;

/**
 * 房间实体类
 */
public class Room extends BaseBo {

    /**
     * These are static, so the transient modifier has no effect; static fields are never
     * serialized anyway.
     */
    public static final transient String ROOM_ID = "roomId";// 房间id
    public static final transient String ROOM_NAME = "roomName";// 房间名称
    public static final transient String FLOOR_ID = "floorId";// 楼层id
    public static final transient String ROOM_TYPE = "roomType";// 房间类型
    public static final transient String ROOM_SEQUENCE = "sequence";// 房间序号
    public static final transient String IMAGE_URL = "imgUrl";// 房间图片url

    private String roomId;
    private String roomName;
    private String floorId;
    private int roomType;
    /**
     * Starts at Integer.MAX_VALUE, so a room whose sequence was never set ranks after every set
     * value when rooms are ordered by ascending sequence.
     */
    private int sequence = Integer.MAX_VALUE;
    /**
     * 是否为默认房间
     */
    private boolean isDefaultRoom;
    private String imgUrl;
    private static final long serialVersionUID = -7995813814711984798L;
    private String floorName;

    public Room() {
    }

    /**
     * updateTime is unboxed with longValue(), so passing null throws NullPointerException;
     * sequence keeps its MAX_VALUE default and floorName, imgUrl and isDefaultRoom stay unset.
     */
    public Room(String uid, String userName, String roomId,
                String roomName, String floorId, int roomType,
                int delFlag, Long updateTime) {
        super();
        setUid(uid);
        setDelFlag(delFlag);
        setUpdateTime(updateTime.longValue());
        this.roomId = roomId;
        this.roomName = roomName;
        this.floorId = floorId;
        this.roomType = roomType;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Room) {
            Room room = (Room) o;
            // Matches on roomId only, so the same roomId on two floors counts as equal; this
            // room's roomId must be non-null or this line throws NullPointerException.
            if (room != null && roomId.equals(room.getRoomId())) {
                return true;
            }
        }
        return false;
    }

    public String getFloorId() {
        return floorId;
    }

    public String getFloorName() {
        return floorName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public int getRoomType() {
        return roomType;
    }

    public int getSequence() {
        return sequence;
    }

    @Override
    public int hashCode() {
        // Hashes roomId alone, matching equals; a null roomId hashes to 0.
        return roomId == null ? 0 : roomId.hashCode();
    }

    public boolean isAllEquals(Room param) {
        // A null param gives false. Strings go through StringUtil2.isEqual; roomType and sequence
        // compare as ints, so an unset sequence (MAX_VALUE) differs from any set one.
        return param != null && StringUtil2.isEqual(param.getRoomId(), getRoomId()) && StringUtil2.isEqual(param.getFloorId(), getFloorId())
                && StringUtil2.isEqual(param.getRoomName(), getRoomName())
                && StringUtil2.isEqual(param.getImgUrl(), getImgUrl())
                && param.getRoomType() == getRoomType()
                && param.getSequence() == getSequence();
    }

    public boolean isDefaultRoom() {
        return isDefaultRoom;
    }

    /**
     * 比较房间id和楼层id，相等返回true，不相等返回false
     *
     * @param room
     * @return
     */
    public boolean isEquals(Room room) {
        // Narrower than isAllEquals: name, type, image and sequence may differ and still return
        // true.
        return room != null && StringUtil2.isEqual(room.getRoomId(), getRoomId()) && StringUtil2.isEqual(room.getFloorId(), getFloorId());
    }

    public void setDefaultRoom(boolean isDefaultRoom) {
        this.isDefaultRoom = isDefaultRoom;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public String toString() {
        // Includes floorName and isDefaultRoom, which isAllEquals ignores.
        return "Room{" +
                "roomId='" + roomId + '\'' +
                ", roomName='" + roomName + '\'' +
                ", floorId='" + floorId + '\'' +
                ", roomType=" + roomType +
                ", sequence=" + sequence +
                ", isDefaultRoom=" + isDefaultRoom +
                ", imgUrl='" + imgUrl + '\'' +
                ", floorName='" + floorName + '\'' +
                "} " + super.toString();
    }
}
