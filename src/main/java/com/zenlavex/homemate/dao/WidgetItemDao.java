/*
 * Stores widget entries built from devices or scenes in the widget table. It builds WidgetItems
 * from Device and Scene lists, and each item goes in through save as a newly inserted row. Items
 * can be listed by userName and typle, fetched by userName and tableId, renamed or re-iconed, and
 * deleted by widgetId or typle. Unlike FamilyDao, this class is not a singleton, so each instance
 * sets its own table name.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.WidgetItem;

import java.util.List;
import java.util.Locale;

public class WidgetItemDao extends BaseDao<WidgetItem> {

    public WidgetItemDao() {
        tableName = "widget";
    }

    public ContentValues toValues(WidgetItem widgetItem) {

        ContentValues values = toCommonValues(widgetItem);

        // The item's index is written to the "position" column and its srcId to the "iconId"
        // column. cursorToBo reads both back under those names.
        values.put("sceneNo", widgetItem.getSceneNo());
        values.put("widgetName", widgetItem.getWidgetName());
        values.put("tableName", widgetItem.getTableName());
        values.put("tableId", widgetItem.getTableId());
        values.put("deviceId", widgetItem.getDeviceId());
        values.put("typle", widgetItem.getTyple());
        values.put("deviceType", widgetItem.getDeviceType());
        values.put("uid", widgetItem.getUid());
        values.put("position", widgetItem.getIndex());
        values.put("iconId", widgetItem.getSrcId());
        values.put("status", widgetItem.getStatus());
        values.put("roomId", widgetItem.getRoomId());

        return values;
    }

    @Override
    public WidgetItem cursorToBo(Cursor cursor) {
        WidgetItem widget = new WidgetItem();

        // widgetId is read here even though toValues never puts it.
        String widgetId = cursor.getString(cursor.getColumnIndex("widgetId"));
        String sceneNo = cursor.getString(cursor.getColumnIndex("sceneNo"));
        String widgetName = cursor.getString(cursor.getColumnIndex("widgetName"));
        String tablename = cursor.getString(cursor.getColumnIndex("tableName"));
        int tableid = cursor.getInt(cursor.getColumnIndex("tableId"));
        String typle = cursor.getString(cursor.getColumnIndex("typle"));
        int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        // position is read as a String and handed to setIndex, the counterpart of getIndex in
        // toValues.
        String position = cursor.getString(cursor.getColumnIndex("position"));
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        int iconId = cursor.getInt(cursor.getColumnIndex("iconId"));
        String status = cursor.getString(cursor.getColumnIndex("status"));
        String roomId = cursor.getString(cursor.getColumnIndex("roomId"));

        widget.setWidgetId(widgetId);
        widget.setSceneNo(sceneNo);
        widget.setWidgetName(widgetName);
        widget.setTableName(tablename);
        widget.setTableId(tableid);
        widget.setTyple(typle);
        widget.setDeviceType(deviceType);
        widget.setIndex(position);
        widget.setUid(uid);
        widget.setDeviceId(deviceId);
        widget.setSrcId(iconId);
        widget.setStatus(status);
        widget.setRoomId(roomId);
        return widget;
    }

    /**
     * deviceList 要添加为widget设备
     *
     * @param userName
     * @param deviceList
     */
    public void addDeviceWidgets(String userName, List<Device> deviceList) {
        // A null list adds nothing. Each device becomes one row whose typle is "device"; sceneNo,
        // tableId and srcId are left unset.
        if (deviceList != null) {
            for (Device device : deviceList) { // 添加到widget数据库
                WidgetItem widgetItem = new WidgetItem();
                widgetItem.setUserName(userName);
                widgetItem.setTyple("device");
                widgetItem.setDeviceType(device.getDeviceType());
                widgetItem.setUid(device.getUid());
                widgetItem.setWidgetName(device.getDeviceName());
                widgetItem.setDeviceId(device.getDeviceId());
                widgetItem.setRoomId(device.getRoomId());
                save(widgetItem);
            }
        }
    }

    /**
     * sceneList 要添加为widget的情景
     *
     * @param userName
     * @param sceneList
     */
    public void addSceneWidgets(String userName, List<Scene> sceneList) {
        if (sceneList != null) {
            // Each scene becomes one row whose typle is "scene". Its tableId comes from sceneId
            // and its srcId from pic, and no deviceId or roomId is set.
            for (Scene scene : sceneList) {
                WidgetItem item = new WidgetItem();
                item.setUserName(userName);
                item.setWidgetName(scene.getSceneName());
                item.setTyple("scene");
                item.setUid(scene.getUid());
                item.setSceneNo(scene.getSceneNo());
                item.setTableId(scene.getSceneId());
                item.setSrcId(scene.getPic());
                save(item);
            }
        }
    }

    public List<WidgetItem> getByUserAndType(String userName, String typle) {
        String selection = String.format(Locale.ENGLISH, " %s = ? and %s = ? ",
                "userName", "typle");
        String[] selectionArgs = {userName, typle};
        return super.queryBoList(selection, selectionArgs);
    }

    public WidgetItem getByUserAndTableId(String userName, String tableId) {
        String selection = String.format(Locale.ENGLISH, " %s = ? and %s = ? ",
                "userName", "tableId");
        String[] selectionArgs = {userName, tableId};
        return super.queryBo(selection, selectionArgs);
    }

    public void updateIconId(String srcId, String widgetId) {
        ContentValues values = new ContentValues();
        // The srcId string is written into the iconId column, which cursorToBo reads back with
        // getInt.
        values.put("iconId", srcId);
        String where = "widgetId=? ";
        String[] whereArgs = {widgetId};
        super.updateValues(values, where, whereArgs);
    }

    public void updateDeviceWidgetName(String deviceId, String deviceName) {
        ContentValues values = new ContentValues();
        values.put("widgetName", deviceName);
        // Renames every widget row that has this deviceId, for all user names.
        String where = "deviceId=? ";
        String[] whereArgs = {deviceId};
        super.updateValues(values, where, whereArgs);
    }

    public void updateSceneWidgetName(String sceneNo, String sceneName) {
        ContentValues values = new ContentValues();
        values.put("widgetName", sceneName);
        // Renames every widget row that has this sceneNo, for all user names.
        String where = "sceneNo=? ";
        String[] whereArgs = {sceneNo};
        super.updateValues(values, where, whereArgs);
    }

    public void deleteByWidgetId(String widgetId) {
        String whereClause = String.format(Locale.ENGLISH, "%s=? ", "widgetId");
        String[] whereArgs = {widgetId};
        super.deleteRecords(whereClause, whereArgs);
    }

    /**
     * 根据type（"device"或者"scene"）删除数据。
     *
     * @param type
     */
    public void deleteByType(String type) {
        // type is matched against the typle column, which the add methods fill with "device" or
        // "scene". Matching rows are deleted for all user names.
        String whereClause = String.format(Locale.ENGLISH, "%s=? ", "typle");
        String[] whereArgs = {type};
        super.deleteRecords(whereClause, whereArgs);
    }

    public void save(WidgetItem widgetItem) {
        ContentValues values = toValues(widgetItem);
        // Inserts directly without checking for an existing row. Unlike the saveBo path in the
        // other DAOs, adding the same device twice produces two insert calls.
        getDatabase().insert(tableName, null, values);
    }

    @Override
    public ContentValues toContentValues(WidgetItem widgetItem) {
        return toValues(widgetItem);
    }

    @Override
    public void insertOne(WidgetItem widgetItem) {
        save(widgetItem);
    }
}
