/*
 * Describes one widget entry as a mutable BaseBo bean: ids, names and status are strings, while
 * tableId, deviceType and srcId are ints. Each accessor reads or writes only its own field, and
 * nothing here links the scene, device and table fields together.
 */
package com.zenlavex.homemate.bo;

public class WidgetItem extends BaseBo {
    private String sceneNo;
    private String widgetName;
    /**
     * tableName and tableId are set separately, and nothing keeps them consistent with each other.
     */
    private String tableName;
    private int tableId;
    private String deviceId;
    /**
     * The field and its accessors use the spelling typle, so calls must match it exactly.
     */
    private String typle;
    private int deviceType;
    /**
     * Index is a string, not an int: if callers sort on it as text, "10" comes before "2".
     */
    private String index;
    private int srcId;
    /**
     * Status is kept as a string, and this class never parses it.
     */
    private String status;
    private String roomId;
    private String widgetId;

    public String getSceneNo() {
        return sceneNo;
    }

    public void setSceneNo(String sceneNo) {
        this.sceneNo = sceneNo;
    }

    public String getWidgetName() {
        return widgetName;
    }

    public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public int getTableId() {
        return tableId;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTyple() {
        return typle;
    }

    public void setTyple(String typle) {
        this.typle = typle;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public int getSrcId() {
        return srcId;
    }

    public void setSrcId(int srcId) {
        this.srcId = srcId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }
}
