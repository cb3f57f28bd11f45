/*
 * Reads and writes a family's floors in the floor table and maintains their display order and
 * default flag. Saves pass through updateRecord, which reuses the sequence of a stored live floor
 * with the same floorId before handing the object to replaceBo. addFloor feeds updateRecord a
 * sequence one past the family's largest. findWithSequence instead orders floors by the current
 * user's entries in the sort table. The short methods at the end forward the names callers use to
 * these queries.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FloorDao extends BaseDao<Floor> {

    /**
     * Created when the class loads; the private constructor keeps callers from making another.
     */
    private static FloorDao instance = new FloorDao();

    public static FloorDao getInstance() {
        return instance;
    }

    private FloorDao() {
        tableName = "floor";
    }

    @Override
    public Floor cursorToBo(Cursor cursor) {
        Floor floor = new Floor();
        //通用属性
        readCommonFields(cursor, floor);

        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        int sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
        String floorId = cursor.getString(cursor.getColumnIndex("floorId"));
        String floorName = cursor.getString(cursor.getColumnIndex("floorName"));
        int isDefaultFloor = cursor.getInt(cursor.getColumnIndex("is_default_floor"));

        floor.setFamilyId(familyId);
        floor.setUserId(userId);
        floor.setSequence(sequence);
        floor.setFloorId(floorId);
        floor.setFloorName(floorName);
        floor.setIsDefaultFloor(isDefaultFloor);

        return floor;
    }

    public void addFloor(String familyId, Floor floor) {
        // Takes the largest sequence among the family's floors whose delFlag is 0.
        int maxSequence = queryIntMax("sequence",
                String.format(Locale.ENGLISH, "%s=? and %s=? ", "familyId", "delFlag"),
                new String[]{familyId, String.valueOf(0)});
        // The value is incremented only below Integer.MAX_VALUE, because adding 1 there would wrap
        // to Integer.MIN_VALUE. For example, a largest sequence of 3 gives the new floor 4.
        if (maxSequence != Integer.MAX_VALUE) {
            maxSequence = maxSequence + 1;
        }
        floor.setSequence(maxSequence);
        // updateRecord can still replace this sequence if a live floor with the same floorId is
        // already stored.
        updateRecord(floor);
    }

    public void updateRecord(Floor floor) {
        if (floor == null) {
            MyLogger.llog().e("FloorDao floor is null ~");
            return;
        }
        // Reads the sequence already stored for this floorId among rows with delFlag 0.
        int oldSequence = super.queryInt("sequence",
                String.format(Locale.ENGLISH, "%s=? and %s=? ", "floorId", "delFlag"),
                new String[]{floor.getFloorId(), String.valueOf(0)});
        // A result of -1 keeps the object's own sequence; any other result overwrites it. For
        // example, a floor stored at 2 and re-saved with 5 keeps 2, so re-saving never reorders a
        // floor.
        if (oldSequence != -1) {
            floor.setSequence(oldSequence);
        }
        super.replaceBo(floor);
    }

    public List<Floor> findWithSequence(String familyId){
        if (TextUtils.isEmpty(familyId)) {
            return new ArrayList<>();
        }

        // The arguments bind the join's familyId and the current user id first and the floor's
        // familyId last, matching the array below. ext.number IS NULL is 0 for floors that have a
        // sort entry, so those come first by number ascending. Floors without an entry follow in
        // createTime order.
        String sql = String.format(Locale.ENGLISH,
                "      SELECT f.*, ext.number AS sequence\n" +
                        "      FROM %s f\n" +
                        "      LEFT JOIN %s ext \n" +
                        "        ON ext.dataId = f.floorId \n" +
                        "        AND ext.type = 'floor' \n" +
                        "        AND ext.familyId = ? \n" +
                        "        AND ext.userId = ? \n" +
                        "      WHERE f.familyId = ? \n" +
                        "        AND f.delFlag = 0\n" +
                        "      ORDER BY ext.number IS NULL, ext.number ASC, f.createTime ASC;",
                tableName, "sort");
        return queryBoListRaw(sql, new String[]{familyId, UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext()), familyId});
    }

    public List<Floor> findByFamilyId(String familyId) {
        if (TextUtils.isEmpty(familyId)) {
            return new ArrayList<>();
        }

        // Both placeholders take the family id, so a floor stored with floorId equal to the family
        // id matches even when its familyId column was left empty. Results are ordered by
        // sequence, then createTime.
        return queryBoList(String.format(Locale.ENGLISH, "%s=? or %s=? order by sequence,createTime asc", "familyId", "floorId")
                , new String[]{familyId,familyId});
    }

    public int countByFamilyId(String familyId) {
        return countRows(String.format(Locale.ENGLISH, "%s=? ", "familyId")
                , new String[]{familyId});
    }

    public Floor findByFloorId(String floorId) {
        return queryBo(String.format(Locale.ENGLISH, "%s=?", "floorId")
                , new String[]{floorId});
    }

    public String getFloorName(String floorId) {
        return queryString("floorName", String.format(Locale.ENGLISH, "%s=? ", "floorId")
                , new String[]{floorId});
    }

    public List<Floor> findFloorsWithDevices(String familyId) {//排除没有下属设备的楼层
        // A floor qualifies only if one of its non-deleted rooms in the family holds at least one
        // non-deleted device. The family id is bound twice, once for the floor filter and once for
        // the room filter.
        String sql = "select * from floor where familyId = ?  and floorId in (select floorId from room where familyId = ? and delFlag = 0 and roomId in(select roomId from device where delFlag = 0)) and delFlag = 0 order by sequence asc ";
        MyLogger.kLog().d("getListDataByMultiTable-> selFloorsHasDevices query selectSql:" + sql);
        return queryBoListRaw(sql, new String[]{familyId, familyId});
    }

    /**
     * @param floorId  楼层id
     * @param familyId 家庭id
     */
    public void setDefaultFloor(String floorId, String familyId) {
        // The old default is cleared before the new one is set. When floorId already is the
        // default, it is cleared and then set again, ending with flag 1.
        Floor defultFloor = findDefaultFloor(familyId);
        if (defultFloor != null) { //如果有默认楼层，则把is_default_floor设置成 0
            updateDefaultFloor(defultFloor.getFloorId(), false);
        }
        updateDefaultFloor(floorId, true);
    }

    /**
     * Writes 1 or 0 to is_default_floor on every row with this floorId.
     */
    private void updateDefaultFloor(String floorId, boolean isDefalutFloor) {
        String where = String.format(Locale.ENGLISH, "%s= ?", "floorId");
        String[] args = new String[]{floorId};
        ContentValues values = new ContentValues();
        values.put("is_default_floor", isDefalutFloor ? 1 : 0);
        super.updateValues(values, where, args);
    }

    public void updateFloorName(String floorName, String floorId) {
        String where = String.format(Locale.ENGLISH, "%s= ?", "floorId");
        String[] args = new String[]{floorId};
        ContentValues values = new ContentValues();
        values.put("floorName", floorName);
        super.updateValues(values, where, args);
    }

    public void updateSequence(String sequence, String floorId) {
        String where = String.format(Locale.ENGLISH, "%s= ?", "floorId");
        String[] args = new String[]{floorId};
        ContentValues values = new ContentValues();
        values.put("sequence", sequence);
        super.updateValues(values, where, args);
    }

    /**
     * 插入楼层列表
     *
     * @param floors 新的楼层列表
     * @return id
     */
    public long insertAll(List<Floor> floors) {
        // Null or empty input returns 0 without touching the table.
        if (floors == null || floors.isEmpty()) {
            return 0;
        }
        return insertBoList(floors);
    }

    /**
     * 根据家庭id，删除某一家庭的所有楼层
     *
     * @param familyId
     */
    public void deleteByFamilyId(String familyId) {
        // An empty familyId returns early, so no delete runs with an empty filter; deleteByFloorId
        // below guards floorId the same way.
        if (StringUtil.isEmpty(familyId)) {
            return;
        }
        deleteRecords(String.format(Locale.ENGLISH, "%s=? ", "familyId"),
                new String[]{familyId});
    }


    /**
     * 根据楼层id，删除楼层
     *
     * @param floorId
     */
    public void deleteByFloorId(String floorId) {
        if (StringUtil.isEmpty(floorId)) {
            return;
        }
        deleteRecords(String.format(Locale.ENGLISH, "%s=? ", "floorId"),
                new String[]{floorId});
    }


    /**
     * 根据floorId查询楼层
     *
     * @param floorId
     * @return
     */
    public Floor findFloorById(String floorId) {
        return queryBo(String.format(Locale.ENGLISH, "%s=? ", "floorId")
                , new String[]{floorId});
    }

    @Override
    public ContentValues toContentValues(Floor floor) {
        ContentValues values = toCommonValues(floor);
        // An empty userId or familyId is left out of the values rather than written as empty text.
        if (!TextUtils.isEmpty(floor.getUserId())) {
            values.put("userId", floor.getUserId());
        }
        if (!TextUtils.isEmpty(floor.getFamilyId())) {
            values.put("familyId", floor.getFamilyId());
        }
        values.put("floorId", floor.getFloorId());
        values.put("floorName", floor.getFloorName());
        values.put("is_default_floor", floor.getIsDefaultFloor());
        values.put("sequence", floor.getSequence());
        return values;
    }

    public Floor findDefaultFloor(String familyId){
        // An empty family id yields null without a query. Otherwise the result is the row queryBo
        // picks among the family's floors flagged 1.
        if (TextUtils.isEmpty(familyId)) {
            return null;
        }
        return queryBo(String.format(Locale.ENGLISH, "%s=? and %s=? ", "familyId", "is_default_floor"),
                new String[]{familyId, String.valueOf(1)});
    }

    @Override
    public void insertOne(Floor floor) {
        updateRecord(floor);
    }

    //========================= names the callers use for the queries above =========================

    public Floor getDefaultFloor(String familyId) {
        return findDefaultFloor(familyId);
    }

    /**
     * The default floor as the app builds it when none is stored: its id is the family id (the id
     * findByFamilyId also matches) and it is flagged as default.
     */
    public Floor getBuildDefaultFloor(String familyId) {
        if (TextUtils.isEmpty(familyId)) {
            return null;
        }
        Floor floor = new Floor();
        floor.setFloorId(familyId);
        floor.setFamilyId(familyId);
        floor.setIsDefaultFloor(1);
        return floor;
    }

    public List<Floor> selAllFloors(String familyId) {
        return findByFamilyId(familyId);
    }

    public List<Floor> selAllFloorsAndDefault(String familyId) {
        return findByFamilyId(familyId);
    }

    public List<Floor> getFloors(String familyId) {
        return findByFamilyId(familyId);
    }

    public List<Floor> getFloorsByFamilyId(String familyId) {
        return findByFamilyId(familyId);
    }

    public List<Floor> selectFloors(String familyId) {
        return findByFamilyId(familyId);
    }

    public Floor selFloor(String floorId) {
        return findByFloorId(floorId);
    }

    public int selFamilyFloorCount(String familyId) {
        return countByFamilyId(familyId);
    }

    public long updateFloors(List<Floor> floors) {
        return insertBoList(floors);
    }
}
