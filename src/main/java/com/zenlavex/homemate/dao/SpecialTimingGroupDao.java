/*
 * Persists a device's timing groups in the specialTimingGroup table and reads them back by uid
 * plus device id or by group id. Writes either replace the whole row through replaceBo (saveGroup)
 * or go through saveBo with a timingGroupId condition (updateBo, which insertOne also uses).
 * cursorToBo reads the common columns itself and turns the stored createTime and updateTime
 * numbers into strings with DateTimeUtil.formatDateTime.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.SpecialTimingGroup;
import com.zenlavex.homemate.util.DateTimeUtil;

import java.util.List;
import java.util.Locale;

public class SpecialTimingGroupDao extends BaseDao<SpecialTimingGroup> {

    public SpecialTimingGroupDao() {
        super();
        tableName = "specialTimingGroup";
    }

     /**
     * 根据用户ID和设备ID查询定时组
     *
     * @param uid      用户ID
     * @param deviceId 设备ID
     * @return 该设备的定时组
     */
    public List<SpecialTimingGroup> findByUidAndDeviceId(String uid, String deviceId) {
        // Binds uid then deviceId; neither is checked for emptiness before querying.
        String condition = String.format(Locale.ENGLISH, "%s=? and %s=? ", "uid","deviceId");
        return super.queryBoList(condition, new String[]{uid, deviceId});
    }

    /**
     * 保存组
     *
     * @param timingGroup
     */
    public void saveGroup(SpecialTimingGroup timingGroup) {
        super.replaceBo(timingGroup);
    }

    /**
     * 根据组ID删除组
     *
     * @param timingGroupId
     */
    public void deleteByTimingGroupId(String timingGroupId) {
        String condition = String.format(Locale.ENGLISH, "%s= ?", "timingGroupId");
        // Concatenating with "" turns a null id into the text "null" instead of binding null.
        super.deleteRecords(condition, new String[]{"" + timingGroupId});
    }

    @Override
    public ContentValues toContentValues(SpecialTimingGroup bo) {
        // Common columns come from toCommonValues; the keys below must match the names cursorToBo
        // reads.
        ContentValues values = toCommonValues(bo);
        values.put("timingGroupId", bo.getTimingGroupId());
        values.put("name", bo.getName());
        values.put("uid", bo.getUid());
        values.put("deviceId", bo.getDeviceId());
        values.put("isPause", bo.getIsPause());
        values.put("type",bo.getType());
        return values;
    }

    @Override
    public SpecialTimingGroup cursorToBo(Cursor cursor) {
        SpecialTimingGroup group = new SpecialTimingGroup();

        // The common columns are read one by one here rather than through readCommonFields, so a
        // new common column has to be added here too.
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String userName = cursor.getString(cursor.getColumnIndex("userName"));
        int delFlag = cursor.getInt(cursor.getColumnIndex("delFlag"));
        long updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
        long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));

        String timingGroupId = cursor.getString(cursor.getColumnIndex("timingGroupId"));
        String name = cursor.getString(cursor.getColumnIndex("name"));

        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        int isPause = cursor.getInt(cursor.getColumnIndex("isPause"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));

        group.setTimingGroupId(timingGroupId);
        group.setName(name);

        group.setUid(uid);
        group.setDeviceId(deviceId);
        group.setIsPause(isPause);

        // createTime and updateTime are read as long values and set on the object as formatted
        // strings.
        group.setCreateTime(DateTimeUtil.formatDateTime(createTime));
        group.setDelFlag(delFlag);
        group.setUpdateTime(DateTimeUtil.formatDateTime(updateTime));
        group.setUserName(userName);
        group.setType(type);
        return group;
    }

    public void updateBo(SpecialTimingGroup bo) {
        // Targets the stored row whose timingGroupId equals the group's, so insertOne writes are
        // keyed on the group id too.
        String condition = String.format(Locale.ENGLISH, "%s=? ", "timingGroupId");
        String[] args = {bo.getTimingGroupId()};
        saveBo(bo, condition, args);
    }

    /**
     * 根据组ID查找组
     * @param timingGroupId 组ID
     * @return
     */
    public SpecialTimingGroup findByTimingGroupId(String timingGroupId) {
        // Returns the single record queryBo gives for this group id.
        String conditon = String.format(Locale.ENGLISH, "%s=? ", "timingGroupId");
        return super.queryBo(conditon, new String[]{timingGroupId});
    }

    @Override
    public void insertOne(SpecialTimingGroup bo) {
        updateBo(bo);
    }
}
