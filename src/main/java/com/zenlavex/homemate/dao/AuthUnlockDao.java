/*
 * Stores and reads lock authorization records in the authorizedUnlock table through one shared
 * instance, turning rows into objects with cursorToBo and back with toContentValues on top of
 * BaseDao's query, replace and delete helpers. The lookups by device keep only authorizeStatus 0
 * and sort by createTime. loadValidUnlocks joins the table with doorUserBind, drops records that
 * isUsable rejects, keeps one record per authorizedId and fills a bind list the caller passes in.
 * getTimeLimitedUnlocks and getPermanentUnlocks split that output on
 * AuthUnlockUtil.hasTimedPwdType. Deletes go by device, uid or authorizedUnlockId, inserts go
 * through replaceBo, and the trailing methods forward under the names callers use.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.util.AuthUnlockUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DateTimeUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AuthUnlockDao extends BaseDao<AuthUnlockData> {
    /**
     * Created eagerly at class load; the private constructor makes this the only instance, so
     * every caller shares the table name set below.
     */
    private static AuthUnlockDao INSTANCE = new AuthUnlockDao();

    private AuthUnlockDao() {
        // BaseDao's query, replace and delete helpers act on this table name, and loadValidUnlocks
        // also builds its join SQL from it.
        tableName = "authorizedUnlock";
    }

    public static AuthUnlockDao getInstance() {
        return INSTANCE;
    }

    public AuthUnlockData getLatestByAuthorizedIdAndDevice(int authorizedId, String deviceId) {
        // The ORDER BY is appended to the where clause so the newest createTime comes first;
        // queryBo turns the result into one object.
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? order by %s desc",
                "authorizedId",
                "deviceId",
                "authorizeStatus", "createTime");
        // authorizedId is bound as text, so 27 becomes "27"; the trailing "0" selects
        // authorizeStatus 0.
        String[] whereArgs = new String[]{authorizedId + "", deviceId, "0"};
        return super.queryBo(whereClause, whereArgs);
    }

    public AuthUnlockData getLatestByDeviceId(String deviceId) {
        // Same filter without authorizedId, so any authorization on the device qualifies;
        // getAvailableAuth builds on this.
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? order by %s desc",
                "deviceId",
                "authorizeStatus", "createTime");
        String[] whereArgs = new String[]{deviceId, "0"};
        return super.queryBo(whereClause, whereArgs);
    }

    public List<AuthUnlockData> listByDeviceId(String deviceId) {
        // List form of the same query, newest createTime first; unlike loadValidUnlocks it neither
        // checks expiry nor joins doorUserBind.
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? order by %s desc",
                "deviceId",
                "authorizeStatus", "createTime");
        String[] whereArgs = new String[]{deviceId, "0"};
        return super.queryBoList(whereClause, whereArgs);
    }

    @Override
    public ContentValues toContentValues(AuthUnlockData authUnlockData) {
        // Shared BaseDao columns go in first; the puts below must stay in step with cursorToBo,
        // which reads the same column names back.
        ContentValues contentValues = toCommonValues(authUnlockData);
        contentValues.put("authorizedUnlockId", authUnlockData.getAuthorizedUnlockId());
        contentValues.put("deviceId", authUnlockData.getDeviceId());
        contentValues.put("authorizedId", authUnlockData.getAuthorizedId());
        contentValues.put("phone", authUnlockData.getPhone());
        contentValues.put("time", authUnlockData.getTime());
        contentValues.put("number", authUnlockData.getNumber());
        contentValues.put("startTime", authUnlockData.getStartTime());
        contentValues.put("unlockNum", authUnlockData.getUnlockNum());
        contentValues.put("authorizeStatus", authUnlockData.getAuthorizeStatus());
        contentValues.put("isSmsResend", authUnlockData.getIsSmsResend());
        contentValues.put("authorizer", authUnlockData.getAuthorizer());
        contentValues.put("day", authUnlockData.getDay());
        contentValues.put("pwdUseType", authUnlockData.getPwdUseType());
        return contentValues;
    }

    /**
     * Runs loadValidUnlocks, so doorUserBindList is filled the same way, then keeps only the
     * records for which hasTimedPwdType is false; an unknown device or no matches gives an empty
     * list.
     */
    public List<AuthUnlockData> getTimeLimitedUnlocks(List<DoorUserBind> doorUserBindList, String deviceId) {
        List<AuthUnlockData> authUnlockDataList = loadValidUnlocks(doorUserBindList, deviceId);
        List<AuthUnlockData> result = new ArrayList<>();
        if (CollectionUtils.isNotEmptyCollection(authUnlockDataList)) {
            for (AuthUnlockData authUnlockData : authUnlockDataList) {
                if (!AuthUnlockUtil.hasTimedPwdType(authUnlockData)) {
                    result.add(authUnlockData);
                }
            }
        }
        return result;
    }

    /**
     * Same load as getTimeLimitedUnlocks but keeps only the records for which hasTimedPwdType is
     * true; calling both with one list appends the binds to it twice.
     */
    public List<AuthUnlockData> getPermanentUnlocks(List<DoorUserBind> doorUserBindList, String deviceId) {
        List<AuthUnlockData> authUnlockDataList = loadValidUnlocks(doorUserBindList, deviceId);
        List<AuthUnlockData> result = new ArrayList<>();
        if (CollectionUtils.isNotEmptyCollection(authUnlockDataList)) {
            for (AuthUnlockData authUnlockData : authUnlockDataList) {
                if (AuthUnlockUtil.hasTimedPwdType(authUnlockData)) {
                    result.add(authUnlockData);
                }
            }
        }
        return result;
    }

    @Override
    public AuthUnlockData cursorToBo(Cursor cursor) {
        AuthUnlockData authUnlockData = new AuthUnlockData();
        // Columns are found by name, so this also works on the joined rows that loadValidUnlocks
        // reads.
        readCommonFields(cursor, authUnlockData);
        authUnlockData.setAuthorizedUnlockId(cursor.getString(cursor.getColumnIndex("authorizedUnlockId")));
        authUnlockData.setAuthorizedId(cursor.getInt(cursor.getColumnIndex("authorizedId")));
        authUnlockData.setAuthorizeStatus(cursor.getInt(cursor.getColumnIndex("authorizeStatus")));
        authUnlockData.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        authUnlockData.setNumber(cursor.getInt(cursor.getColumnIndex("number")));
        authUnlockData.setTime(cursor.getInt(cursor.getColumnIndex("time")));
        authUnlockData.setUnlockNum(cursor.getInt(cursor.getColumnIndex("unlockNum")));
        authUnlockData.setStartTime(cursor.getInt(cursor.getColumnIndex("startTime")));
        authUnlockData.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
        authUnlockData.setIsSmsResend(cursor.getInt(cursor.getColumnIndex("isSmsResend")));
        authUnlockData.setAuthorizer(cursor.getString(cursor.getColumnIndex("authorizer")));
        authUnlockData.setDay(cursor.getString(cursor.getColumnIndex("day")));
        authUnlockData.setPwdUseType(cursor.getInt(cursor.getColumnIndex("pwdUseType")));
        return authUnlockData;
    }

    /**
     * 加载该门锁所有可用未过期的授权，并收集对应的门锁用户绑定
     */
    public List<AuthUnlockData> loadValidUnlocks(List<DoorUserBind> doorUserBindList, String deviceId) {
        List<AuthUnlockData> result = new ArrayList<>();
        // The device row supplies extAddr for the join and decides the lock type; without a device
        // row an empty list is returned and no query runs.
        Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
        if (device != null) {
            boolean isZigbeeSmartLock = ProductManager.isZigbeeLock(device) ? true : false;
            // Holds both handled authorizedUnlockIds and handled bindIds, so each authorization
            // and each bind is taken once per call.
            List<String> dealIds = new ArrayList<>();
            // Maps each authorizedId to the record currently kept in result, so only one record
            // per authorizedId is returned.
            Map<Integer, AuthUnlockData> authorizedIds = new HashMap<>();
            if (StringUtil2.isEmpty(deviceId)) {
                return result;
            }
            DoorUserBindDao doorUserBindDao = DoorUserBindDao.getInstance();
            // Holding the helper's shared lock keeps this read from running at the same time as
            // other code synchronized on it.
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    if (isZigbeeSmartLock) {
                        // Zigbee locks join the tables on authorizedId, uid and delFlag and
                        // require authorizeStatus 0, the given deviceId, the device's extAddr on
                        // the bind row and delFlag 0, oldest createTime first; no authorizedId
                        // range applies.
                        String sql = String.format(Locale.ENGLISH, "SELECT * FROM %s,%s WHERE %s.%s = %s.%s AND %s.%s = %d AND %s.%s = ? AND %s.%s = ? AND %s.%s = %s.%s AND %s.%s = %s.%s AND %s.%s = %d ORDER BY %s.%s",
                                "doorUserBind", tableName, "doorUserBind", "authorizedId", tableName, "authorizedId",
                                tableName, "authorizeStatus",
                                0, tableName,
                                "deviceId", "doorUserBind", "extAddr",
                                tableName, "uid", "doorUserBind", "uid",
                                tableName, "delFlag", "doorUserBind", "delFlag",
                                tableName, "delFlag", 0,
                                tableName, "createTime");
                        cursor = getDatabase().rawQuery(sql, new String[]{
                                deviceId, device.getExtAddr()
                        });
                    } else {
                        // Other locks also limit authorizedId to a range chosen by lock type:
                        // 26–30 by default, 101–104 for fingerprint locks, 51–55 for X5 locks;
                        // fingerprint is tested before X5 here.
                        int start = 26;
                        int end = 30;
                        if (ProductManager.getInstance().isFingerprintLock(deviceId) || ProductManager.getInstance().isNewFingerprintLock(deviceId)) {
                            start = 101;
                            end = 104;
                        } else if (ProductManager.getInstance().isX5Lock(deviceId)) {
                            start = 51;
                            end = 55;
                        }
                        // Same join as the Zigbee branch plus the inclusive authorizedId range;
                        // the bounds are formatted into the SQL, while deviceId and extAddr are
                        // bound as arguments.
                        String sql = String.format(Locale.ENGLISH, "SELECT * FROM %s,%s WHERE %s.%s = %s.%s AND %s.%s = %d AND %s.%s = ? AND %s.%s = ? AND %s.%s >= %d and %s.%s <=%d AND %s.%s = %s.%s AND %s.%s = %s.%s AND %s.%s = %d ORDER BY %s.%s",
                                "doorUserBind", tableName, "doorUserBind", "authorizedId", tableName, "authorizedId",
                                tableName, "authorizeStatus",
                                0, tableName,
                                "deviceId", "doorUserBind", "extAddr",
                                tableName, "authorizedId", start,
                                tableName, "authorizedId", end,
                                tableName, "uid", "doorUserBind", "uid",
                                tableName, "delFlag", "doorUserBind", "delFlag",
                                tableName, "delFlag", 0,
                                tableName, "createTime");
                        MyLogger.kLog().v("sql=" + sql);
                        MyLogger.kLog().v("deviceId=" + deviceId + ",extAddr=" + device.getExtAddr());
                        cursor = getDatabase().rawQuery(sql, new String[]{
                                deviceId, device.getExtAddr()
                        });
                    }
                    // Each joined row carries the columns of both tables, so the authorization and
                    // its bind are read from the same row.
                    while (cursor.moveToNext()) {
                        AuthUnlockData authUnlockData = cursorToBo(cursor);
                        if (authUnlockData != null && !TextUtils.isEmpty(authUnlockData.getAuthorizedUnlockId())) {
                            // Expired, used-up or non-zero-status records are skipped before their
                            // bind is read.
                            if (!isUsable(authUnlockData)) {
                                continue;
                            }
                            DoorUserBind doorUserBind = doorUserBindDao.cursorToBo(cursor);
                            if (doorUserBind != null && !TextUtils.isEmpty(doorUserBind.getBindId())) {
                                // A repeated authorizedUnlockId is ignored, so the first row seen
                                // for it decides.
                                if (!dealIds.contains(authUnlockData.getAuthorizedUnlockId())) {
                                    dealIds.add(authUnlockData.getAuthorizedUnlockId());
                                    int authorizedId = authUnlockData.getAuthorizedId();
                                    AuthUnlockData unlockData;
                                    // 同一授权ID只保留最新更新的一条
                                    if (authorizedIds.containsKey(authorizedId)) {
                                        unlockData = authorizedIds.get(authorizedId);
                                        // Rows arrive in ascending createTime, and a later row
                                        // replaces the kept one unless the kept one has the
                                        // greater updateTime: kept 200 against new 100 keeps the
                                        // old record, while equal values let the new one replace
                                        // it.
                                        if (unlockData.getUpdateTime() > authUnlockData.getUpdateTime()) {
                                            continue;
                                        }
                                        // List.remove matches by equals to drop the record being
                                        // replaced.
                                        result.remove(unlockData);
                                    }
                                    authorizedIds.put(authorizedId, authUnlockData);
                                    result.add(authUnlockData);
                                    // A bind reaches the caller's list once per bindId, and a bind
                                    // added for a record that is later replaced stays in the list.
                                    if (doorUserBindList != null && !dealIds.contains(doorUserBind.getBindId())) {
                                        dealIds.add(doorUserBind.getBindId());
                                        doorUserBindList.add(doorUserBind);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure while querying or reading rows is logged, and the records
                    // gathered so far are still returned.
                    MyLogger.kLog().e(e);
                } finally {
                    // Runs in finally, so the cursor is closed on both success and error.
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
            }
            dealIds.clear();
        }
        return result;
    }

    public void removeData(AuthUnlockData authUnlockData) {
        // insertOne routes here as well, so every insert from this class is a replaceBo write.
        super.replaceBo(authUnlockData);
    }

    /**
     * 判断授权的门锁是否可用
     *
     * @param authUnlockData 授权门锁数据
     */
    public boolean isUnlockAuthorized(AuthUnlockData authUnlockData) {
        // Needs isUsable and a DoorUser row for the same deviceId and authorizedId; null input
        // gives false because isUsable rejects it.
        if (isUsable(authUnlockData)) {
            int authorizedId = authUnlockData.getAuthorizedId();
            String deviceId = authUnlockData.getDeviceId();
            if (DoorUserDao.getInstance().findByDeviceAndAuthorizedId(deviceId, authorizedId) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断授权的门锁是否已过期
     *
     * @param authUnlockData 授权门锁数据
     */
    public boolean isUsable(AuthUnlockData authUnlockData) {
        if (authUnlockData != null) {
            // Records for which hasTimedPwdType is true pass without any time, status or count
            // check.
            if (AuthUnlockUtil.hasTimedPwdType(authUnlockData)) {
                return true;
            }
            long nowTime = DateTimeUtil.getUnixTimeSeconds();
            long createTime = authUnlockData.getStartTime();
            int vaildTime = authUnlockData.getTime();
            // now and startTime are in seconds and time is in minutes, hence the *60: with time 30
            // and a start 1000 seconds ago, 1000 < 1800 passes when authorizeStatus is 0 and
            // number is 0 or still above unlockNum, so number 0 sets no count limit.
            if (nowTime - createTime < vaildTime * 60 && authUnlockData.getAuthorizeStatus() == 0 && (authUnlockData.getNumber() == 0 || authUnlockData.getNumber() > authUnlockData.getUnlockNum())) {
                //门锁授权未过期且状态正常
                return true;
            }
        }
        return false;
    }


    /**
     * 删除单一个权限ID的门锁授权
     */
    public void deleteOne(AuthUnlockData authUnlockData) {
        if (authUnlockData == null) {
            return;
        }
        // Both deviceId and authorizedUnlockId must match, so the same id stored under another
        // device is kept.
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? ",
                "deviceId",
                "authorizedUnlockId");
        String[] whereArgs = new String[]{
                authUnlockData.getDeviceId(),
                authUnlockData.getAuthorizedUnlockId()
        };
        super.deleteRecords(whereClause, whereArgs);
    }


    public void deleteByDeviceId(String deviceId, boolean needRetainViceAdminFp) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        String whereClause = String.format(Locale.ENGLISH, "%s=?",
                "deviceId");
        String[] whereArgs = new String[]{

                deviceId,
        };
        // Lock type picks the authorizedId range as in loadValidUnlocks, but here X5 is tested
        // before fingerprint.
        boolean isFingerprint = ProductManager.getInstance().isFingerprintLock(deviceId) || ProductManager.getInstance().isNewFingerprintLock(deviceId);
        int start = 26;
        int end = 30;
        if (ProductManager.getInstance().isX5Lock(deviceId)) {
            start = 51;
            end = 55;
        } else if (isFingerprint) {
            start = 101;
            end = 104;
        }

        // With the flag set, only the device's records inside that inclusive authorizedId range
        // are deleted; without it every record of the device is removed.
        if (needRetainViceAdminFp) {
            whereClause = String.format(Locale.ENGLISH, "%s=? and %s >= ? and %s <= ?",
                    "deviceId",
                    "authorizedId",
                    "authorizedId");
            whereArgs = new String[]{
                    deviceId,
                    start + "",
                    end + ""
            };
        }
        super.deleteRecords(whereClause, whereArgs);
    }

    /**
     * 根据门锁授权ID删除数据
     */
    public void deleteByAuthorizedUnlockId(String authorizedId) {
        if (StringUtil2.isEmpty(authorizedId)) {
            return;
        }
        String whereClause = String.format(Locale.ENGLISH, "%s=? ",
                "authorizedUnlockId");
        String[] whereArgs = new String[]{
                authorizedId
        };
        super.deleteRecords(whereClause, whereArgs);
    }

    public void deleteByUid(String uid) {
        // Removes every record under the uid whatever its device; an empty or null uid returns
        // without deleting.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        MyLogger.kLog().w("Delete authunlock data by " + uid);
        String whereClause = String.format(Locale.ENGLISH, "%s=? ",
                "uid");
        String[] whereArgs = new String[]{
                uid
        };
        super.deleteRecords(whereClause, whereArgs);
    }

    public AuthUnlockData getByAuthorizedUnlockId(String authorizedUnlockId) {
        String whereClause = String.format(Locale.ENGLISH, "%s=?",
                "authorizedUnlockId");
        String[] whereArgs = new String[]{
                authorizedUnlockId
        };
        return super.queryBo(whereClause, whereArgs);
    }

    @Override
    public void insertOne(AuthUnlockData bo) {
        // Inserts go through removeData and therefore through replaceBo.
        removeData(bo);
    }

    //========================= names the callers use for the methods above =========================

    /**
     * The lock's latest authorization while it can still be used (not expired, not used up); null
     * otherwise.
     */
    public AuthUnlockData getAvailableAuth(String deviceId) {
        // Only the newest status-0 record is checked; if it fails isUsable, null comes back even
        // when an older record would pass.
        AuthUnlockData authUnlockData = getLatestByDeviceId(deviceId);
        return isUsable(authUnlockData) ? authUnlockData : null;
    }

    /**
     * Whether the 9113 lock's authorization can still be used (not expired, not used up).
     */
    public boolean is9113LockAvailableData(AuthUnlockData authUnlockData) {
        // Same check as isUsable, including the pass for records with hasTimedPwdType.
        return isUsable(authUnlockData);
    }

    public void delAuthUnlock(String deviceId, boolean needRetainViceAdminFp) {
        deleteByDeviceId(deviceId, needRetainViceAdminFp);
    }

    public void delAuthUnlockByUid(String uid) {
        deleteByUid(uid);
    }

    public void insertData(AuthUnlockData authUnlockData) {
        insertOne(authUnlockData);
    }

    public AuthUnlockData getAuthUnlockData(String authorizedUnlockId) {
        return getByAuthorizedUnlockId(authorizedUnlockId);
    }
}
