/*
 * Stores timing groups in the timingGroup table, each tied to a device and a uid. Rows are found
 * or deleted by timingGroupId and listed by device and type or by uid and device. They are written
 * either through replaceBo (saveGroup) or through saveBo matched on timingGroupId (saveData and
 * insertOne). cursorToBo reads the time columns as longs and stores them as text through
 * DateTimeUtil.formatDateTime.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.util.DateTimeUtil;

import java.util.List;
import java.util.Locale;

public class TimingGroupDao extends BaseDao<TimingGroup> {

    public TimingGroupDao() {
        tableName = "timingGroup";
    }


    public List<TimingGroup> listManualByDevice(String deviceId) {
        // Lists only groups whose timingGroupType is 1; there is no delFlag condition.
        return queryBoList(String.format(Locale.ENGLISH, "%s=? and %s=? ",
                        "deviceId", "timingGroupType"), new String[]{deviceId, "1"});
    }


    public List<TimingGroup> listByUidDevice(String uid, String deviceId) {
        return queryBoList(String.format(Locale.ENGLISH, "%s=? and %s=? ",
                        "uid", "deviceId"), new String[]{uid, deviceId});
    }

    public void saveGroup(TimingGroup timingGroup) {
        // Goes through replaceBo with no match condition, unlike saveData, which matches on
        // timingGroupId.
        replaceBo(timingGroup);
    }

    public void deleteById(String timingGroupId) {
        // Appending "" turns a null id into the text "null", so the bind array never holds a null
        // value.
        deleteRecords(String.format(Locale.ENGLISH, "%s= ?", "timingGroupId"), new String[]{timingGroupId + ""});
    }

    @Override
    public ContentValues toContentValues(TimingGroup timingGroup) {
        // toCommonValues already supplies uid, userName, delFlag and the times; uid is then put
        // again with the same value.
        ContentValues values = toCommonValues(timingGroup);
        values.put("timingGroupId", timingGroup.getTimingGroupId());
        values.put("name", timingGroup.getName());
        values.put("uid", timingGroup.getUid());
        values.put("deviceId", timingGroup.getDeviceId());
        values.put("isPause", timingGroup.getIsPause());
        values.put("timingGroupType", timingGroup.getTimingGroupType());
        values.put("roomId", timingGroup.getRoomId());
        values.put("modifyFlag", timingGroup.getModifyFlag());
        return values;
    }

    @Override
    public TimingGroup cursorToBo(Cursor cursor) {
        TimingGroup timingGroup = new TimingGroup();
        // The common columns are read here by hand rather than with readCommonFields: the two
        // times are read as longs and set in the form DateTimeUtil.formatDateTime returns.
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String userName = cursor.getString(cursor.getColumnIndex("userName"));
        int delFlag = cursor.getInt(cursor.getColumnIndex("delFlag"));
        long updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
        long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        String timingGroupId = cursor.getString(cursor.getColumnIndex("timingGroupId"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        int isPause = cursor.getInt(cursor.getColumnIndex("isPause"));
        int timingGroupType = cursor.getInt(cursor.getColumnIndex("timingGroupType"));
        String roomId = cursor.getString(cursor.getColumnIndex("roomId"));
        int modifyFlag = cursor.getInt(cursor.getColumnIndex("modifyFlag"));

        timingGroup.setTimingGroupId(timingGroupId);
        timingGroup.setName(name);
        timingGroup.setUid(uid);
        timingGroup.setDeviceId(deviceId);
        timingGroup.setIsPause(isPause);
        timingGroup.setCreateTime(DateTimeUtil.formatDateTime(createTime));
        timingGroup.setDelFlag(delFlag);
        timingGroup.setUpdateTime(DateTimeUtil.formatDateTime(updateTime));
        timingGroup.setUserName(userName);
        timingGroup.setTimingGroupType(timingGroupType);
        timingGroup.setRoomId(roomId);
        timingGroup.setModifyFlag(modifyFlag);
        return timingGroup;
    }

    public void saveData(TimingGroup timingGroup) {
        // timingGroupId is the only match condition and is bound directly, so it must not be null.
        saveBo(timingGroup, String.format(Locale.ENGLISH, "%s=? ", "timingGroupId"), new String[]{timingGroup.getTimingGroupId()});
    }


    public TimingGroup findById(String timingGroupId) {
        // There is no delFlag condition, so a row marked deleted can be found.
        return queryBo(String.format(Locale.ENGLISH, "%s=? ", "timingGroupId"), new String[]{timingGroupId});

    }

    @Override
    public void insertOne(TimingGroup timingGroup) {
        saveData(timingGroup);
    }
}
