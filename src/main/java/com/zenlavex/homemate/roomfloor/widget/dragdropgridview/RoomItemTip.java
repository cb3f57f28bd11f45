/*
 * Plain mutable holder for one room or floor entry: its id, its display name and whether its
 * delete icon should be hidden. The fields are protected, so subclasses can set them directly.
 */
package com.zenlavex.homemate.roomfloor.widget.dragdropgridview;

public class RoomItemTip {
    protected boolean shouldHideDeleteIcon; //是否隐藏‘删除’按钮
    protected String id; //智能/房间或楼层id

    public String getId() {
        return id;
    }

    public String getRoomItemName() {
        return roomItemName;
    }

    public boolean getShouldHideDeleteIcon() {
        return shouldHideDeleteIcon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRoomItemName(String roomItemName) {
        this.roomItemName = roomItemName;
    }

    public void setShouldHideDeleteIcon(boolean shouldHideDeleteIcon) {
        this.shouldHideDeleteIcon = shouldHideDeleteIcon;
    }

    protected String roomItemName; //智能/ 房间或楼层名称


    @Override
    public String toString() {
        // Prints all three fields, with id and name in single quotes, so a null shows as 'null'.
        return "RoomItemTip{" +
                "shouldHideDeleteIcon=" + shouldHideDeleteIcon +
                ", id='" + id + '\'' +
                ", roomItemName='" + roomItemName + '\'' +
                '}';
    }
}
