/*
 * Stores push-notification settings in the messagePush table as MessagePush objects. Each lookup
 * builds a WHERE clause of column=? terms with Locale.ENGLISH and passes matching String bind
 * values to the inherited queryBo, queryBoList or deleteRecords; ints are converted with "" + n.
 * Most lookups add delFlag=0 so only rows not marked deleted match. Every save goes through
 * saveData, which hands the object to saveBo matched on pushId and userId, while toContentValues
 * and cursorToBo convert between the object and the columns. The methods at the end give older
 * call names that delegate to these.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.util.StringUtil;

import java.util.List;
import java.util.Locale;

public class MessagePushDao extends BaseDao<MessagePush> {

    public MessagePushDao() {
        tableName = "messagePush";
    }

    public MessagePush findByUserFamilyTask(String userId, String familyId, String taskId) {
        // delFlag is bound as "0", so only rows not marked deleted match; the four placeholders
        // take the array values in order.
        return queryBo(String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? and %s=? ",
                        "userId", "familyId", "taskId", "delFlag"), new String[]{userId, familyId, taskId, "0"});
    }

    /**
     * 查询类型为28、29、30的告警设置
     *
     * @param familyId
     * @param uid
     * @return
     */
    public List<MessagePush> listByFamilyAndUid(String familyId, String uid) {
        // The type set 28, 29, 30 is written into the SQL text, so only familyId, uid and "0" for
        // delFlag are bound.
        return queryBoList(String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? and %s in (28,29,30)",
                        "familyId", "uid", "delFlag", "type"), new String[]{familyId, uid, "0"});
    }

    public MessagePush findLatestByFamilyTaskType(String familyId, String taskId, int type) {
        // Ordering by updateTime descending puts the most recently updated match first; this
        // lookup has no delFlag term.
        return queryBo(String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? order by %s desc",
                        "familyId", "taskId", "type", "updateTime"), new String[]{familyId,
                taskId,
                "" + type});
    }

    public MessagePush findLatestByFamilyTaskTypeAuthorized(String familyId, String taskId, int type, int authorizedId) {
        // Same as findLatestByFamilyTaskType with authorizedId as a fourth condition, converted to
        // text for binding.
        return queryBo(String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? and %s=? order by %s desc",
                        "familyId", "taskId", "type", "authorizedId", "updateTime"), new String[]{familyId,
                taskId,
                "" + type,
                "" + authorizedId});
    }

    public MessagePush findByUserFamilyTaskType(String userId, String familyId, String taskId, int type) {
        return queryBo(String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? and %s=? and %s=?",
                        "userId", "familyId", "taskId", "type", "delFlag"), new String[]{userId, familyId, taskId, "" + type, "0"});
    }


    public MessagePush findByUidUserFamilyTask(String messagePushId, String userId, String familyId, String taskId) {
        // The first argument is matched against the uid column.
        return queryBo(String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? and %s=?",
                        "uid", "userId", "familyId", "taskId"), new String[]{messagePushId, userId, familyId, taskId});
    }

    public MessagePush findByUidUserFamilyTaskType(String messagePushId, String userId, String familyId, String taskId, int type) {
        return queryBo(String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? and %s=? and %s=?",
                        "uid", "userId", "familyId", "taskId", "type"), new String[]{messagePushId, userId, familyId, taskId, "" + type});
    }

    /**
     * 根据familyId和type，查询出最新的告警设置
     *
     * @param familyId
     * @param type
     * @return
     */
    public MessagePush findLatestByFamilyType(String familyId, int type) {
        // An empty familyId returns null without a query, so no empty bind value reaches the
        // database.
        if (!StringUtil.isEmpty(familyId)) {
            return queryBo(String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? order by %s desc",
                            "familyId", "type", "delFlag", "updateTime"), new String[]{familyId,
                    "" + type,
                    "0"});
        }
        return null;
    }

    public MessagePush findByUserFamilyType(String userId, String familyId, int type) {
        // Both ids must be non-empty; otherwise null is returned and nothing is queried.
        if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(familyId)) {
            return queryBo(String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? and %s=?",
                            "userId", "familyId", "type", "delFlag"), new String[]{userId, familyId, "" + type, "0"});
        }
        return null;
    }

    public MessagePush findLatestByUserType(String userId, int type) {
        if (!StringUtil.isEmpty(userId)) {
            return queryBo(String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? order by %s desc",
                            "userId", "type", "delFlag", "updateTime"), new String[]{userId,
                    "" + type,
                    "0"});
        }
        return null;
    }

    /**
     * Every live push record of the user, whatever its family or type (the per-device ones and the
     * all-timers one).
     */
    public List<MessagePush> selMessagePushsByUserId(String userId) {
        return queryBoList(String.format(Locale.ENGLISH, "%s=? and %s=?", "userId", "delFlag"),
                new String[]{userId, "0"});
    }

    /**
     * The latest live push record of one device (its taskId), whatever its family or user.
     */
    public MessagePush selMessagePushByDeviceId(String deviceId) {
        return queryBo(String.format(Locale.ENGLISH, "%s=? and %s=? order by %s desc",
                "taskId", "delFlag", "updateTime"), new String[]{deviceId, "0"});
    }

    /**
     * List form of findByUserFamilyType without its empty-id check, so every matching live row is
     * returned.
     */
    public List<MessagePush> listByUserFamilyType(String userId, String familyId, int type) {
        return queryBoList(String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? and %s=?",
                        "userId", "familyId", "type", "delFlag"), new String[]{userId, familyId, "" + type, "0"});
    }


    @Override
    public MessagePush cursorToBo(Cursor cursor) {
        // readCommonFields fills uid, userName, delFlag and the times first; the rest are then
        // read by column name, including uid again from the same column.
        MessagePush messagePush = new MessagePush();
        readCommonFields(cursor, messagePush);
        String pushId = cursor.getString(cursor.getColumnIndex("pushId"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String taskId = cursor.getString(cursor.getColumnIndex("taskId"));
        int authorizedId = cursor.getInt(cursor.getColumnIndex("authorizedId"));
        int isPush = cursor.getInt(cursor.getColumnIndex("isPush"));
        String startTime = cursor.getString(cursor.getColumnIndex("startTime"));
        String endTime = cursor.getString(cursor.getColumnIndex("endTime"));
        int week = cursor.getInt(cursor.getColumnIndex("week"));
        int day = cursor.getInt(cursor.getColumnIndex("day"));

        messagePush.setPushId(pushId);
        messagePush.setUserId(userId);
        messagePush.setType(type);
        messagePush.setFamilyId(familyId);
        messagePush.setUid(uid);
        messagePush.setTaskId(taskId);
        messagePush.setAuthorizedId(authorizedId);
        messagePush.setIsPush(isPush);
        messagePush.setStartTime(startTime);
        messagePush.setEndTime(endTime);
        messagePush.setWeek(week);
        messagePush.setDay(day);
        return messagePush;
    }

    /**
     * pushId and userId form the condition saveBo uses to match an existing row, and neither may
     * be null because both are bind values. messagePush itself must not be null, since its getters
     * are called first.
     */
    public void saveData(MessagePush messagePush) {
        saveBo(messagePush, String.format(Locale.ENGLISH, "%s=? and %s=?",
                "pushId", "userId"), new String[]{messagePush.getPushId(), messagePush.getUserId()});

        // Records of type 11 are written to the log after saving.
        if (messagePush.getType() == 11) {
            MyLogger.hlog().i("MessagePush:" + messagePush);
            if (messagePush.getDelFlag() == 0) {
                if (!StringUtil.isEmpty(messagePush.getFamilyId())) {
                    messagePush.getFamilyId().equals(FamilyHelper.getCurrentFamilyId());
                }
            }
        }

    }

    public MessagePush findLatestByFamilyTaskAuthorizedType(String familyId, String taskId, int authorizedId, int type) {
        return queryBo(String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? and %s=? and %s=? order by %s desc",
                        "familyId", "taskId", "authorizedId", "type", "delFlag", "updateTime"), new String[]{familyId,
                taskId,
                "" + authorizedId,
                "" + type,
                "0"});
    }

    /**
     * Returns null, with a log line, for a null device. Otherwise it returns the latest record for
     * the family, the device id as taskId and the type, or a new unsaved MessagePush with the
     * device's uid, its id as taskId, isPush 0 and the type. The new object has no familyId, so
     * toContentValues fills in the current family if it is saved later.
     */
    public MessagePush findOrCreateForDevice(String familyId, Device device, int type) {
        if (device == null) {
            MyLogger.kLog().e("device is null");
            return null;
        }
        MessagePush messagePush =
                new MessagePushDao().findLatestByFamilyTaskType(familyId, device.getDeviceId(), type);
        if (messagePush == null) {
            messagePush = new MessagePush();
            messagePush.setUid(device.getUid());
            messagePush.setTaskId(device.getDeviceId());
            messagePush.setIsPush(0);
            messagePush.setType(type);
        }
        return messagePush;
    }

    public MessagePush findLatestByFamilyTask(String familyId, String taskId) {
        // Returns the latest live record of the task in the family, of any type.
        return queryBo(String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? order by %s desc",
                        "familyId", "taskId", "delFlag", "updateTime"), new String[]{familyId,
                taskId,
                "0"});
    }

    public void deleteByFamilyUid(String familyId, String uid) {
        // Removes every row for the family and uid pair, whatever its type, task or delFlag.
        deleteRecords(String.format(Locale.ENGLISH, "%s=? and %s=?",
                "familyId",
                "uid"
        ), new String[]{familyId, uid});
    }

    public void deleteByFamilyTaskTypeAuthorized(String familyId, String taskId, int type, int authorizedId) {
        // All four values must match; the ints are bound as their decimal text.
        deleteRecords(String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? and %s=?",
                "familyId",
                "taskId",
                "type",
                "authorizedId"
        ), new String[]{familyId, taskId, "" + type, "" + authorizedId});
    }


    @Override
    public ContentValues toContentValues(MessagePush messagePush) {
        // Starts from toCommonValues, so uid, userName, delFlag and the times are already present;
        // uid is then put again with the same value.
        ContentValues values = toCommonValues(messagePush);
        values.put("pushId", messagePush.getPushId());
        values.put("userId", messagePush.getUserId());
        values.put("type", messagePush.getType());
        // An empty familyId falls back to FamilyPrefs.getCurrentFamilyId(), so a record saved
        // without one is stored under the current family.
        if (!TextUtils.isEmpty(messagePush.getFamilyId())) {
            values.put("familyId", messagePush.getFamilyId());
        } else {
            values.put("familyId", FamilyPrefs.getCurrentFamilyId());
        }
        values.put("uid", messagePush.getUid());
        values.put("taskId", messagePush.getTaskId());
        values.put("authorizedId", messagePush.getAuthorizedId());
        values.put("isPush", messagePush.getIsPush());
        values.put("startTime", messagePush.getStartTime());
        values.put("endTime", messagePush.getEndTime());
        values.put("week", messagePush.getWeek());
        values.put("day", messagePush.getDay());
        return values;
    }

    @Override
    public void insertOne(MessagePush messagePush) {
        saveData(messagePush);
    }

    //========================= names the callers use for the methods above =========================

    public void saveMessagePush(MessagePush messagePush) {
        saveData(messagePush);
    }

    public void insMessagePush(MessagePush messagePush) {
        saveData(messagePush);
    }

    public void insertData(MessagePush messagePush) {
        saveData(messagePush);
    }

    /**
     * Saves each push of the list; a null list saves nothing.
     */
    public void saveMessagePushes(List<MessagePush> messagePushes) {
        // A null element reaches saveData and fails there with a NullPointerException.
        if (messagePushes != null) {
            for (MessagePush messagePush : messagePushes) {
                saveData(messagePush);
            }
        }
    }

    /**
     * Both list-update names save each element through saveData; rows missing from the list are
     * left as they are.
     */
    public void updateListData(List<MessagePush> messagePushes) {
        saveMessagePushes(messagePushes);
    }

    public void updateMessagePush(List<MessagePush> messagePushes) {
        saveMessagePushes(messagePushes);
    }

    public MessagePush getParentsMessagePushByType(String userId, String familyId, int type) {
        return findByUserFamilyType(userId, familyId, type);
    }

    public MessagePush query(String familyId, int type) {
        return findLatestByFamilyType(familyId, type);
    }

    public MessagePush getMessagePush(String userId, int type) {
        return findLatestByUserType(userId, type);
    }

    /**
     * Unlike the other getMessagePush overload, this one can return a new unsaved object instead
     * of null.
     */
    public MessagePush getMessagePush(String familyId, Device device, int type) {
        return findOrCreateForDevice(familyId, device, type);
    }

    public MessagePush getUserMessagePush(String userId, String familyId, String taskId, int type) {
        return findByUserFamilyTaskType(userId, familyId, taskId, type);
    }

    public void deleteMessagePush(String familyId, String uid) {
        deleteByFamilyUid(familyId, uid);
    }


    public MessagePush getFamilyMessagePush(String familyId, String taskId, int type) {
        return findLatestByFamilyTaskType(familyId, taskId, type);
    }
}
