/*
 * Maps camera connection records (device id, url, port, type, camera uid, user and password)
 * between CameraInfo objects and the "cameraInfo" table through the BaseDao helpers.
 * toContentValues and cursorToBo are the two halves of that mapping and must list the same
 * columns. The lookup methods hand a where clause and its arguments to queryBo, which turns a
 * matching row back into a CameraInfo through cursorToBo. The methods after the divider only
 * forward to the ones above.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.CameraInfo;

import java.util.Locale;
import java.util.List;

/**
 * 摄像机
 */
public class CameraInfoDao extends BaseDao<CameraInfo> {

    /**
     * The table name is set in the constructor because the BaseDao query and save helpers build
     * their SQL from it.
     */
    public CameraInfoDao() {
        tableName = "cameraInfo";
    }

    @Override
    public ContentValues toContentValues(CameraInfo cameraInfo) {
        // Shared columns come from toCommonValues; a column added here needs a matching read in
        // cursorToBo.
        ContentValues contentValues = toCommonValues(cameraInfo);
        contentValues.put("cameraInfoId", cameraInfo.getCameraInfoId());
        contentValues.put("deviceId", cameraInfo.getDeviceId());
        contentValues.put("url", cameraInfo.getUrl());
        contentValues.put("port", cameraInfo.getPort());
        contentValues.put("type", cameraInfo.getType());
        contentValues.put("cameraUid", cameraInfo.getCameraUid());
        contentValues.put("user", cameraInfo.getUser());
        contentValues.put("password", cameraInfo.getPassword());
        return contentValues;
    }

    @Override
    public CameraInfo cursorToBo(Cursor cursor) {
        CameraInfo cameraInfo = new CameraInfo();
        readCommonFields(cursor, cameraInfo);
        cameraInfo.setCameraInfoId(cursor.getString(cursor.getColumnIndex("cameraInfoId")));
        cameraInfo.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        cameraInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        // Port and type are stored as integers, so they are read with getInt while the other
        // columns are read as strings.
        cameraInfo.setPort(cursor.getInt(cursor.getColumnIndex("port")));
        cameraInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
        cameraInfo.setCameraUid(cursor.getString(cursor.getColumnIndex("cameraUid")));
        cameraInfo.setUser(cursor.getString(cursor.getColumnIndex("user")));
        cameraInfo.setPassword(cursor.getString(cursor.getColumnIndex("password")));
        return cameraInfo;
    }

    @Override
    public void insertOne(CameraInfo cameraInfo) {
        // The row is identified by cameraInfoId, so saving a CameraInfo with the same id targets
        // the same stored record.
        super.saveBo(cameraInfo, String.format(Locale.ENGLISH, "%s=? ", "cameraInfoId"),
                new String[]{cameraInfo.getCameraInfoId()});
    }

    /**
     * 根据uid查询cameraInfo
     *
     * @param uid
     * @return
     */
    public CameraInfo findByUid(String uid) {
        // Only the uid is matched, so when several rows share it, which one comes back is decided
        // by queryBo.
        return super.queryBo(String.format(Locale.ENGLISH, "%s=?", "uid"),
                new String[]{uid});
    }

    /**
     * 根据设备id查询cameraInfo
     *
     * @param deviceId
     * @return
     */
    public CameraInfo findByDeviceId(String deviceId) {
        return super.queryBo(String.format(Locale.ENGLISH, "%s=?", "deviceId"),
                new String[]{deviceId});
    }

    /**
     * Same lookup as findByUid, under the name other callers use.
     */
    public CameraInfo getCameraInfo(String uid) {
        return findByUid(uid);
    }

    //========================= names the callers use for the methods above =========================

    public void insertData(CameraInfo cameraInfo) {
        insertOne(cameraInfo);
    }

    /**
     * Stores the rows of the table as the server's table load delivers them; returns the latest
     * updateTime among them.
     */
    public long updateCameraInfos(List<CameraInfo> list) {
        return insertBoList(list);
    }

    public CameraInfo selCameraInfoByDeviceId(String deviceId) {
        return findByDeviceId(deviceId);
    }
}
