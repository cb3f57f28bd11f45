/*
 * Stores countdown entries in the countdown table and reads them by countdownId, by uid with
 * countdownId, or by uid and deviceId, optionally filtered on the pause state. saveCountdown
 * writes through replaceBo. updateEntity writes keyed on countdownId, and insertOne and
 * updCountdown also use it. getCountdownsForProduct gathers the countdowns of a device and, for
 * certain product types, of its linked light ids, then merges them in creation-time order.
 * toContentValues and cursorToBo mirror each other column for column, so a new field must be added
 * to both.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.util.SkyProLightUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * description:倒计时表Dao
 */
public class CountdownDao extends BaseDao<Countdown> {

    public CountdownDao() {
        tableName = "countdown";
    }

    public Countdown getByCountdownId(String countdownId) {
        // Only countdownId is matched, with no uid or delFlag condition, so the row may belong to
        // any user.
        String whereClause = String.format(Locale.ENGLISH, "%s=? ", "countdownId");
        String[] whereArgs = new String[]{countdownId};
        return super.queryBo(whereClause, whereArgs);
    }

    public Countdown getByUidAndCountdownId(String uid, String countdownId) {
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? ", "uid", "countdownId");
        String[] whereArgs = new String[]{uid, countdownId};
        return super.queryBo(whereClause, whereArgs);
    }

    /**
     * 根据uid，DeiviceId查询Countdown
     *
     * @param uid      用户id
     * @param deviceId 设备id
     * @return List
     */
    public List<Countdown> getByUidAndDeviceId(String uid, String deviceId) {
        // The order by is carried inside the where clause text, so results come back oldest
        // createTime first. There is no delFlag filter.
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=?  order by createTime asc", "uid", "deviceId");
        String[] whereArgs = new String[]{uid, deviceId};
        return super.queryBoList(whereClause, whereArgs);
    }

    public List<Countdown> getByUidDeviceIdAndPause(String uid, String deviceId, int isPause) {
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? order by createTime asc", "uid", "deviceId", "isPause");
        // isPause is bound as its decimal text, e.g. 1 becomes "1".
        String[] whereArgs = new String[]{uid, deviceId, isPause + ""};
        return super.queryBoList(whereClause, whereArgs);
    }

    public void saveCountdown(Countdown countdown) {
        // Unlike updateEntity, this builds no countdownId clause and leaves row matching to
        // replaceBo.
        super.replaceBo(countdown);
    }

    public void deleteByUidAndCountdownId(String uid, String countdownId) {
        String whereClause = String.format(Locale.ENGLISH, "%s= ? and %s=? ", "uid", "countdownId");
        String[] whereArgs = new String[]{uid, countdownId};
        // Removes rows matching both uid and countdownId; a countdownId stored under another uid
        // is left alone.
        super.deleteRecords(whereClause, whereArgs);
    }


    @Override
    public ContentValues toContentValues(Countdown countdown) {
        ContentValues values = toCommonValues(countdown);
        values.put("countdownId", countdown.getCountdownId());
        values.put("uid", countdown.getUid());
        values.put("deviceId", countdown.getDeviceId());
        values.put("name", countdown.getName());
        // The model's order value is stored under the column name command, and cursorToBo reads it
        // back through setOrder.
        values.put("command", countdown.getOrder());
        values.put("value1", countdown.getValue1());
        values.put("value2", countdown.getValue2());
        values.put("value3", countdown.getValue3());
        values.put("value4", countdown.getValue4());
        values.put("isPause", countdown.getIsPause());
        values.put("time", countdown.getTime());
        values.put("startTime", countdown.getStartTime());
        values.put("freq", countdown.getFreq());
        values.put("pluseNum", countdown.getPluseNum());
        values.put("pluseData", countdown.getPluseData());
        values.put("themeId", countdown.getThemeId());
        return values;
    }

    @Override
    public Countdown cursorToBo(Cursor cursor) {
        Countdown countdown = new Countdown();
        // Shared columns are filled first, then the table-specific ones read below.
        readCommonFields(cursor, countdown);
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String countdownId = cursor.getString(cursor.getColumnIndex("countdownId"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String command = cursor.getString(cursor.getColumnIndex("command"));
        int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor.getColumnIndex("value4"));
        int isPause = cursor.getInt(cursor.getColumnIndex("isPause"));
        int time = cursor.getInt(cursor.getColumnIndex("time"));
        int startTime = cursor.getInt(cursor.getColumnIndex("startTime"));
        int freq = cursor.getInt(cursor.getColumnIndex("freq"));
        int pluseNum = cursor.getInt(cursor.getColumnIndex("pluseNum"));
        String pluseData = cursor.getString(cursor.getColumnIndex("pluseData"));
        String themeId = cursor.getString(cursor.getColumnIndex("themeId"));


        countdown.setCountdownId(countdownId);
        countdown.setUid(uid);
        countdown.setName(name);
        countdown.setDeviceId(deviceId);
        countdown.setOrder(command);
        countdown.setValue1(value1);
        countdown.setValue2(value2);
        countdown.setValue3(value3);
        countdown.setValue4(value4);
        countdown.setIsPause(isPause);
        countdown.setTime(time);
        countdown.setStartTime(startTime);
        countdown.setFreq(freq);
        countdown.setPluseNum(pluseNum);
        countdown.setPluseData(pluseData);
        countdown.setThemeId(themeId);
        return countdown;
    }

    public void updateEntity(Countdown countdown) {
        // The where clause matches on countdownId alone, so uid is not part of the key for this
        // write.
        String whereClause = String.format(Locale.ENGLISH, "%s=?", "countdownId");
        String[] whereArgs = new String[]{countdown.getCountdownId()};
        super.saveBo(countdown, whereClause, whereArgs);
    }



    public List<Countdown> getCountdownsForProduct(String uid, String deviceId) {
        // The device counts as a sub-device when any of the four ProductManager checks matches;
        // every other device takes the plain query path.
        boolean isSubDevice = ProductManager.isT4ById(deviceId) || ProductManager.isV4ById(deviceId) || ProductManager.isSub1068ById(deviceId)|| ProductManager.isX4ByDeviceId(deviceId);
        if (!isSubDevice) {
            // This list is already in ascending createTime order from the SQL, so no sort is
            // needed on this path.
            return getByUidAndDeviceId(uid, deviceId);
        }
        List<Countdown> countdowns = new ArrayList<>();
        List<Countdown> mainCountdowns = getByUidAndDeviceId(uid, deviceId);
        countdowns.addAll(mainCountdowns);
        // Only the first two light ids are queried, and only when at least two are returned. A
        // null array or a single id leaves just the device's own countdowns.
        String[] lightIds = SkyProLightUtil.getLightIdsByDeviceId(deviceId);
        if (lightIds != null && lightIds.length > 1) {
            List<Countdown> subCountdowns = getByUidAndDeviceId(uid, lightIds[0]);
            countdowns.addAll(subCountdowns);
            subCountdowns = getByUidAndDeviceId(uid, lightIds[1]);
            countdowns.addAll(subCountdowns);
        }
        //按创建时间升序排序
        Collections.sort(countdowns, new Comparator<Countdown>() {
            public int compare(Countdown first, Countdown second) {
                // The explicit branches return -1, 0 or 1 and never subtract the two long values.
                long hits0 = first.getCreateTime();
                long hits1 = second.getCreateTime();
                if (hits0 > hits1) {
                    return 1;
                } else if (hits0 == hits1) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        return countdowns;
    }

    @Override
    public void insertOne(Countdown countdown) {
        // Insert and update share the countdownId-keyed path.
        updateEntity(countdown);
    }

    public Countdown selCountdown(String countdownId) {
        // Same lookup as getByCountdownId, with no uid check.
        return getByCountdownId(countdownId);
    }

    public void updCountdown(Countdown countdown) {
        updateEntity(countdown);
    }
}
