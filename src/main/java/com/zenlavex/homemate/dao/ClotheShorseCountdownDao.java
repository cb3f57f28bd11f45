/*
 * Converts clothes-horse countdown records (uid, deviceId, and the lighting, sterilizing,
 * heat-drying and wind-drying times) between the bo and rows of the clotheShorseCountdown table.
 * Writes from addFromStatuses, insertOne and insertData all go through save, which hands
 * BaseDao.saveBo a deviceId clause. Reads go back out by deviceId through getByDeviceId, which
 * never returns null.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;

import java.util.List;
import java.util.Locale;

public class ClotheShorseCountdownDao extends BaseDao<ClotheShorseCountdown> {

    public ClotheShorseCountdownDao() {
        // The table name must be set here, before any BaseDao helper that uses tableName is called
        // on this instance.
        super.tableName = "clotheShorseCountdown";
    }

    public ContentValues toValues(ClotheShorseCountdown countdown) {
        // Starts from the base class's common columns and then adds the countdown columns. These
        // keys must match the names cursorToBo reads back.
        ContentValues values = super.toCommonValues(countdown);
        values.put("uid", countdown.getUid());
        values.put("deviceId", countdown.getDeviceId());
        values.put("lightingTime", countdown.getLightingTime());
        values.put("sterilizingTime", countdown.getSterilizingTime());
        values.put("heatDryingTime", countdown.getHeatDryingTime());
        values.put("windDryingTime", countdown.getWindDryingTime());
        return values;
    }

    @Override
    public ClotheShorseCountdown cursorToBo(Cursor cursor) {
        ClotheShorseCountdown countdown = new ClotheShorseCountdown();
        // Each column is looked up by name, so the cursor must contain all six of these columns.
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        int lightingTime = cursor.getInt(cursor.getColumnIndex("lightingTime"));
        int sterilizingTime = cursor.getInt(cursor.getColumnIndex("sterilizingTime"));
        int heatDryingTime = cursor.getInt(cursor.getColumnIndex("heatDryingTime"));
        int windDryingTime = cursor.getInt(cursor.getColumnIndex("windDryingTime"));
        countdown.setUid(uid);
        countdown.setDeviceId(deviceId);
        countdown.setLightingTime(lightingTime);
        countdown.setSterilizingTime(sterilizingTime);
        countdown.setHeatDryingTime(heatDryingTime);
        countdown.setWindDryingTime(windDryingTime);
        return countdown;
    }


    /**
     * 根据晾衣架statuses添加到数据库中。用于照明、消毒、烘干、风干的倒计时时间。
     *
     * @param clotheShorseStatuses
     */
    public void addFromStatuses(List<ClotheShorseAllStatus> clotheShorseStatuses) {
        // A null list throws NullPointerException at this loop, and an empty list writes nothing.
        // Each status produces its own separate save call.
        for (ClotheShorseAllStatus clotheShorseAllStatus : clotheShorseStatuses) {
            ClotheShorseCountdown countdown = new ClotheShorseCountdown();
            countdown.setUid(clotheShorseAllStatus.getUid());
            countdown.setDeviceId(clotheShorseAllStatus.getDeviceId());
            // Each time is narrowed with an (int) cast, so a value such as 90 is stored unchanged,
            // while values outside int range wrap.
            countdown.setHeatDryingTime((int) clotheShorseAllStatus.getHeatDryingTime());
            countdown.setLightingTime((int) clotheShorseAllStatus.getLightingTime());
            countdown.setSterilizingTime((int) clotheShorseAllStatus.getSterilizingTime());
            countdown.setWindDryingTime((int) clotheShorseAllStatus.getWindDryingTime());
            save(countdown);
        }
    }

    public void save(ClotheShorseCountdown bo) {
        // A null bo is ignored silently, so insertOne and insertData can pass their argument
        // straight through.
        if (bo == null) {
            return;
        }
        // The deviceId clause goes to saveBo together with the bo's own deviceId. Locale.ENGLISH
        // keeps the formatted clause the same in every device locale.
        super.saveBo(bo, String.format(Locale.ENGLISH, "%s=? ", "deviceId"),
                new String[]{bo.getDeviceId()});
    }

    public ClotheShorseCountdown getByDeviceId(String deviceId) {
        String where = String.format(Locale.ENGLISH, "%s=? ", "deviceId");
        String[] whereArgs = {deviceId};
        ClotheShorseCountdown countdown = super.queryBo(where, whereArgs);
        // When no row matches, a fresh empty countdown is returned instead of null. Callers that
        // need to tell "no row" apart must therefore inspect the fields.
        if (countdown == null) {
            return new ClotheShorseCountdown();
        }
        return countdown;
    }

    @Override
    public ContentValues toContentValues(ClotheShorseCountdown countdown) {
        return toValues(countdown);
    }

    @Override
    public void insertOne(ClotheShorseCountdown bo) {
        save(bo);
    }

    //========================= names the callers use for the methods above =========================

    public void insertData(ClotheShorseCountdown clotheShorseCountdown) {
        save(clotheShorseCountdown);
    }
}
