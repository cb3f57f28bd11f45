/*
 * Stores and reads lock user binds in the doorUserBind table through one shared DAO instance built
 * on BaseDao. Writes enter through saveOrUpdate, insertOne or insertBoList. Each bind is first
 * matched to a device by findDevice, which can supply a missing uid. Binds of family-model devices
 * then go through updateBind while TRANSACTION_LOCK is held; updateBind compares uniqueId,
 * modifiedRecord and delFlag with the stored row to choose update, delete or replace, and other
 * binds are simply replaced. Reads pick rows by extAddr or uid within authorizedId ranges chosen
 * by device product type, sometimes adding unlock grants from AuthUnlockDao. toContentValues and
 * cursorToBo map DoorUserBind fields to columns and back.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.lock.apcommand.DoorUserRecordHelper;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.SqlUtil;
import com.tencent.wcdb.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.ble.protocol.DoorPasswordHelper;

/**
 * DAO for the doorUserBind table; the constructor sets tableName, so every instance, not only the
 * shared one, reads and writes that table.
 */
public class DoorUserBindDao extends BaseDao<DoorUserBind> {
    /**
     * Created eagerly when the class loads and returned by getInstance.
     */
    private static DoorUserBindDao instance = new DoorUserBindDao();

    public DoorUserBindDao() {
        tableName = "doorUserBind";
    }

    public static DoorUserBindDao getInstance() {
        return instance;
    }

    /**
     * Reads the stored row's bookkeeping columns for one extAddr and authorizedId pair, newest
     * updateTime first, so updateBind looks only at the most recent row when several match; its
     * two placeholders take the same whereArgs as whereClause.
     */
    private final String selectSql = String.format(Locale.ENGLISH, "SELECT %s,%s,%s,%s,%s FROM %s WHERE %s = ? AND %s = ? ORDER BY %s DESC",
            "bindId", "updateTime", "modifiedRecord",
            "uniqueId", "delFlag", "doorUserBind",
            "extAddr", "authorizedId", "updateTime");
    /**
     * Matches the same extAddr and authorizedId pair as selectSql, so the update or delete in
     * updateBind reaches every matching row, not only the one the select read first.
     */
    private final String whereClause = String.format(Locale.ENGLISH, "%s = ? AND %s = ?",
            "extAddr", "authorizedId");

    /**
     * Returns null when extAddr is empty or no device matches; with a uid the lookup is narrowed
     * to that uid and extAddr, otherwise any device with the extAddr qualifies, and the first
     * element of the result list is used.
     */
    private Device findDevice(DoorUserBind doorUserBind) {
        String extAddr = doorUserBind.getExtAddr();
        if (TextUtils.isEmpty(extAddr)) {
            return null;
        }
        List<Device> deviceList;
        if (!TextUtils.isEmpty(doorUserBind.getUid())) {
            deviceList = DeviceDao2.getInstance().queryByUidAndExtAddr(doorUserBind.getUid(), extAddr);
        } else {
            deviceList = DeviceDao2.getInstance().findByExtAddr(extAddr);
        }
        if (CollectionUtils.isNotEmptyCollection(deviceList)) {
            return deviceList.get(0);
        }
        return null;
    }

    /**
     * Merges one incoming bind into the stored row; ids at or above authorizedIdBound are written
     * with a plain replace, ids below it are merged. Callers hold TRANSACTION_LOCK and pass
     * whereArgs of {extAddr, authorizedId}; database exceptions propagate to them.
     */
    private void updateBind(DoorUserBind doorUserBind, int authorizedIdBound, String selectSql,
                            String whereClause, String[] whereArgs) throws Exception {
        // With bound 26, authorizedId 30 is replaced directly here, while authorizedId 5 goes
        // through the merge below.
        if (doorUserBind.getAuthorizedId() >= authorizedIdBound) {
            MyLogger.kLog().d("更新临时门锁用户，走数据库replace操作");
            getDatabase().replace(tableName, null, toContentValues(doorUserBind));
            return;
        }
        // serial links the start and finish log lines of one call, and tag records the path taken;
        // both are logged in finally, even when an exception escapes.
        final long serial = AppUtils.generateSerial();
        MyLogger.kLog().d("--------Start to update doorUserBind(" + serial + ")->" + doorUserBind);
        String tag = "";
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(selectSql, whereArgs);
            // A stored row exists, so merge into it; without one, the else branch writes the whole
            // bind.
            if (moveToFirstRow(cursor)) {
                int modifiedRecord = doorUserBind.getModifiedRecord();
                int modifiedRecordLocal = getIntValue(cursor, "modifiedRecord");
                int uniqueId = getIntValue(cursor, "uniqueId");
                getIntValue(cursor, "delFlag");
                String bindIdLocal = getStringValue(cursor, "bindId");
                MyLogger.kLog().d("updateDoorUserBind()-bindIdFromLocal:" + bindIdLocal + ",modifiedRecordFromLocal:" + modifiedRecordLocal + ",uniqueIdFromLocal:" + uniqueId);
                String extAddr = doorUserBind.getExtAddr();
                boolean isSameUniqueId = uniqueId == doorUserBind.getUniqueId();
                // The stored rows are deleted only when uniqueId matches, the incoming
                // modifiedRecord is not older than the local one, and delFlag is 1; any other
                // combination updates them. Example: same uniqueId, incoming modifiedRecord 4
                // against local 3, delFlag 1 gives delete, while delFlag 0 gives update.
                if (!isSameUniqueId || doorUserBind.getModifiedRecord() < modifiedRecordLocal || doorUserBind.getDelFlag() != 1) {
                    ContentValues values = toCommonValues(doorUserBind);
                    // An empty extAddr is left out of the values, so the stored extAddr is kept.
                    if (!TextUtils.isEmpty(extAddr)) {//可能为空，所以保护下，避免闪退
                        values.put("extAddr", extAddr);
                    } else {
                        MyLogger.kLog().e("extAddr is empty,pls check data from.");
                    }
                    // name is written when it is non-empty, or when uniqueId differs even if it is
                    // empty, so a different user in the slot does not keep the previous user's
                    // name.
                    if (!TextUtils.isEmpty(doorUserBind.getName()) || !isSameUniqueId) {
                        values.put("name", doorUserBind.getName());
                    }
                    if (!isSameUniqueId) {
                        values.put("uniqueId", doorUserBind.getUniqueId());
                    }
                    values.put("userId", doorUserBind.getUserId());
                    // An older modifiedRecord for the same uniqueId writes only the common values,
                    // extAddr, name and userId set above, and keeps the stored credentials and
                    // modifiedRecord. Example: incoming 2 against local 5 gives update-none.
                    if (modifiedRecord < modifiedRecordLocal && isSameUniqueId) {
                        tag = "update-none";
                        MyLogger.kLog().w("不更新门锁用户信息。doorUserBind:" + doorUserBind
                                + ",modifiedRecordFromLocal:" + modifiedRecordLocal);
                    } else {
                        // Otherwise credentials and modifiedRecord come from the incoming bind;
                        // putBindFields always puts name, so for the same user an empty name is
                        // removed again and the stored name stays.
                        tag = "update-all";
                        values.put("modifiedRecord", doorUserBind.getModifiedRecord());
                        putBindFields(values, doorUserBind);
                        if (TextUtils.isEmpty(doorUserBind.getName()) && isSameUniqueId) {
                            values.remove("name");
                        }
                    }
                    // 本地id为空或含有"|"时，使用新的id
                    if (!TextUtils.isEmpty(doorUserBind.getBindId()) && (TextUtils.isEmpty(bindIdLocal) || bindIdLocal.contains("|"))) {
                        values.put("bindId", doorUserBind.getBindId());
                        tag += "-id";
                    }
                    // Updates every row with this extAddr and authorizedId, using the values
                    // assembled above.
                    int recordCount = getDatabase().update(this.tableName, values, whereClause, whereArgs);
                    MyLogger.kLog().d("更新的记录数量有：" + recordCount);
                } else {
                    getDatabase().delete(tableName, whereClause, whereArgs);
                    MyLogger.kLog().d("如果服务器同步的数据被删除，则删除本地数据：" + bindIdLocal);
                }
            } else {
                // No stored row, so the full column set from toContentValues is written with
                // replace.
                getDatabase().replace(tableName, null, toContentValues(doorUserBind));
                tag = "replace";
            }
        } finally {
            closeCursor(cursor);
            MyLogger.kLog().d("--------Finish update doorUserBind(" + serial + "),tag:" + tag);
        }
    }

    /**
     * Lists the model-dependent binds from getBindsForDevice, followed by the unlock grants from
     * getLocalBindsByExtAddr; null or empty parts are skipped, so the result is a new list that
     * may be empty but is not null.
     */
    public List<DoorUserBind> getAllBindsByExtAddr(String extAddr) {
        List<DoorUserBind> deviceBinds = getInstance().getBindsForDevice(extAddr);
        List<DoorUserBind> localBinds = getInstance().getLocalBindsByExtAddr(extAddr);
        List<DoorUserBind> binds = new ArrayList<>();
        if (!CollectionUtils.isEmptyCollection(deviceBinds)) {
            binds.addAll(deviceBinds);
        }
        if (!CollectionUtils.isEmptyCollection(localBinds)) {
            binds.addAll(localBinds);
        }
        return binds;
    }

    /**
     * Sorts by newest uniqueId, then newest createTime, so the latest user in that slot is
     * returned; returns null when no row matches.
     */
    public DoorUserBind findByUidAndAuthorizedId(String uid, int authorizedId) {
        String sql = SqlUtil.buildEqualsConditions("uid", "authorizedId")
                + SqlUtil.orderByDesc("uniqueId") + ",createTime desc";
        String[] selectionArgs = new String[]{uid, authorizedId + ""};
        List<DoorUserBind> bindList = queryBoList(sql, selectionArgs);
        if (!CollectionUtils.isEmptyCollection(bindList)) {
            return bindList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Returns the uid's binds in the authorizedId range 1 to 25, oldest createTime first and then
     * ascending authorizedId.
     */
    public List<DoorUserBind> getUidBindsUpTo25(String uid) {
        String uidCondition = SqlUtil.buildEqualsConditions("uid");
        String authorizedIdCondition = SqlUtil.betweenCondition("authorizedId", 1, 25);
        String[] selectionArgs = new String[]{uid};
        return super.queryBoList(uidCondition + " and " + authorizedIdCondition
                + " order by createTime asc ,authorizedId asc ", selectionArgs);
    }

    /**
     * Builds the full column set used for replace; unlike the merge in updateBind, it writes every
     * field, including an empty name and the current bindId.
     */
    @Override
    public ContentValues toContentValues(DoorUserBind doorUserBind) {
        ContentValues values = toCommonValues(doorUserBind);
        values.put("bindId", doorUserBind.getBindId());
        values.put("authorizedId", doorUserBind.getAuthorizedId());
        values.put("userId", doorUserBind.getUserId());
        putBindFields(values, doorUserBind);
        values.put("extAddr", doorUserBind.getExtAddr());
        values.put("uniqueId", doorUserBind.getUniqueId());
        values.put("modifiedRecord", doorUserBind.getModifiedRecord());
        values.put("openType", doorUserBind.getOpenType());
        return values;
    }

    /**
     * Returns the single bind from queryBo whose bindId equals the argument.
     */
    public DoorUserBind findByBindId(String bindId) {
        String whereClause = SqlUtil.buildEqualsConditions("bindId");
        return super.queryBo(whereClause, new String[]{bindId});
    }

    /**
     * Returns the newest bind by createTime for this extAddr and slot, or null when there is none;
     * getDoorUser delegates here.
     */
    public DoorUserBind findByExtAddrAndAuthorizedId(String extAddr, int authorizedId) {
        String sql = SqlUtil.buildEqualsConditions("extAddr", "authorizedId")
                + SqlUtil.orderByDesc("createTime");
        String[] selectionArgs = new String[]{extAddr, authorizedId + ""};
        List<DoorUserBind> bindList = queryBoList(sql, selectionArgs);
        if (!CollectionUtils.isEmptyCollection(bindList)) {
            return bindList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Like findByUidAndAuthorizedId, but also requires uniqueId to match and sorts only by newest
     * createTime; returns null when no row matches.
     */
    public DoorUserBind findByUidAuthorizedIdAndUniqueId(String uid, int authorizedId, int uniqueId) {
        String sql = SqlUtil.buildEqualsConditions("uid", "authorizedId",
                "uniqueId") + SqlUtil.orderByDesc("createTime");
        String[] selectionArgs = new String[]{uid, authorizedId + "", uniqueId + ""};
        List<DoorUserBind> bindList = queryBoList(sql, selectionArgs);
        if (!CollectionUtils.isEmptyCollection(bindList)) {
            return bindList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Returns the latest bind created at or before time. The time value goes into the condition
     * string itself, so selectionArgs carries only extAddr and authorizedId, bound in that order.
     */
    public DoorUserBind findByExtAddrAuthorizedIdAndTime(String extAddr, int authorizedId, long time) {
        String sql = SqlUtil.buildEqualsConditions("extAddr", "authorizedId")
                + " AND " + SqlUtil.lessOrEqualCondition("createTime", time)
                + SqlUtil.orderByDesc("createTime");
        String[] selectionArgs = new String[]{extAddr, authorizedId + ""};
        List<DoorUserBind> bindList = queryBoList(sql, selectionArgs);
        if (!CollectionUtils.isEmptyCollection(bindList)) {
            return bindList.get(0);
        } else {
            return null;
        }
    }


    /**
     * Chooses the query by the type of the latest device with this extAddr, checked in order.
     * isSub400 or isO8OrQ8 uses getUidBindsSinceFamilySync; a family model uses uid binds 1 to 25;
     * usesDeviceUserBinds uses getDeviceBinds. Any other case, including no device, lists extAddr
     * binds 1 to 25 created after the time DeviceTypeUtil.getCreateTime gives.
     */
    public List<DoorUserBind> getBindsForDevice(String extAddr) {
        final Device device = DeviceDao2.getInstance().findLatestByColumn("extAddr", extAddr);
        if (device != null && (ProductManager.getInstance().isSub400(device) || ProductManager.getInstance().isO8OrQ8(device))) {
            return getUidBindsSinceFamilySync(device.getUid());
        } else if (device != null && ProductManager.getInstance().isFamilyModel(device.getModel())) {
            return getUidBindsUpTo25(device.getUid());
        } else if (ProductManager.usesDeviceUserBinds(device)) {
            return getDeviceBinds(device);
        } else {
            String extAddrCondition = SqlUtil.buildEqualsConditions("extAddr");
            String authorizedIdCondition = SqlUtil.betweenCondition("authorizedId", 1, 25);
            String createTimeCondition = SqlUtil.greaterThanCondition("createTime", DeviceTypeUtil.getCreateTime(device));
            String[] selectionArgs = new String[]{extAddr};
            return super.queryBoList(extAddrCondition + " and " + authorizedIdCondition + " and "
                    + createTimeCondition + " order by createTime asc ,authorizedId asc ", selectionArgs);

        }
    }

    /**
     * Returns getDeviceBinds followed by getLinkedBinds. A null device returns the immutable
     * Collections.EMPTY_LIST, so callers must not add to that result, unlike the ArrayList
     * returned otherwise.
     */
    public List<DoorUserBind> getAllBindsForDevice(Device device) {
        if (device == null) {
            return Collections.EMPTY_LIST;
        }
        List<DoorUserBind> deviceBinds = getDeviceBinds(device);
        List<DoorUserBind> linkedBinds = getLinkedBinds(device);
        List<DoorUserBind> allBinds = new ArrayList<>();
        if (!CollectionUtils.isEmptyCollection(deviceBinds)) {
            allBinds.addAll(deviceBinds);
        }
        if (!CollectionUtils.isEmptyCollection(linkedBinds)) {
            allBinds.addAll(linkedBinds);
        }
        return allBinds;
    }

    /**
     * 获取设备上的关联门锁账号
     */
    public List<DoorUserBind> getDeviceBinds(Device device) {
        if (device == null) {
            return new ArrayList<>();
        }
        device.getUid();
        final String deviceExtAddr = device.getExtAddr();
        String[] selectionArgs = new String[]{deviceExtAddr};
        long createTime = device.getCreateTime();
        String extAddrCondition = SqlUtil.buildEqualsConditions("extAddr");
        String authorizedIdCondition = "(" + SqlUtil.betweenCondition("authorizedId", 1, 2)
                + " or " + SqlUtil.betweenCondition("authorizedId", 100, 254) + ")";
        String updateTimeCondition = SqlUtil.greaterThanCondition("updateTime", createTime);
        return super.queryBoList(extAddrCondition + " and " + authorizedIdCondition + " and " + updateTimeCondition
                + " order by createTime asc ,authorizedId asc ", selectionArgs);
    }

    /**
     * Hands a fresh list to AuthUnlockDao.loadValidUnlocks with the device id and returns that
     * list after the call; a null device gives an empty list.
     */
    public List<DoorUserBind> getLinkedBinds(Device device) {
        List<DoorUserBind> binds = new ArrayList<>();
        if (device == null) {
            return binds;
        }
        AuthUnlockDao authUnlockDao = AuthUnlockDao.getInstance();
        authUnlockDao.loadValidUnlocks(binds, device.getDeviceId());
        return binds;
    }

    /**
     * Returns the uid's binds in the authorizedId range 1 to 50, with the same ordering as the
     * other uid range queries.
     */
    public List<DoorUserBind> getUidBindsUpTo50(String uid) {
        String uidCondition = SqlUtil.buildEqualsConditions("uid");
        String authorizedIdCondition = SqlUtil.betweenCondition("authorizedId", 1, 50);
        String[] selectionArgs = new String[]{uid};
        return super.queryBoList(uidCondition + " and " + authorizedIdCondition
                + " order by createTime asc ,authorizedId asc ", selectionArgs);
    }

    /**
     * Returns the uid's binds in the authorizedId range 71 to 100, oldest createTime first.
     */
    public List<DoorUserBind> getUidBindsFrom71To100(String uid) {
        String uidCondition = SqlUtil.buildEqualsConditions("uid");
        String authorizedIdCondition = SqlUtil.betweenCondition("authorizedId", 71, 100);
        String[] selectionArgs = new String[]{uid};
        return super.queryBoList(uidCondition + " and " + authorizedIdCondition
                + " order by createTime asc ,authorizedId asc ", selectionArgs);
    }

    /**
     * Matches the exact authorizedId but also requires the 1 to 100 range, so an id outside that
     * range finds nothing. It sorts oldest createTime first, so it returns the earliest row,
     * whereas findByUidAndAuthorizedId returns the newest.
     */
    public DoorUserBind findFirstByUidAndAuthorizedId(String uid, int authorizedId) {
        String uidCondition = SqlUtil.buildEqualsConditions("uid", "authorizedId");
        String betweenCondition = SqlUtil.betweenCondition("authorizedId", 1, 100);
        String[] selectionArgs = new String[]{uid, String.valueOf(authorizedId)};
        List<DoorUserBind> doorUserBindList = queryBoList(uidCondition + " and " + betweenCondition
                + " order by createTime asc ,authorizedId asc ", selectionArgs);

        if (!CollectionUtils.isEmptyCollection(doorUserBindList)) {
            return doorUserBindList.get(0);
        }
        return null;
    }

    /**
     * Lists the uid's binds in the authorizedId range 1 to 100. When the current family has a user
     * gateway bind for this uid, rows updated before that bind's createTime are dropped. Example:
     * createTime 5000 keeps updateTime 5000 and drops 4999. Without such a bind, no time filter
     * applies.
     */
    public List<DoorUserBind> getUidBindsSinceFamilySync(String uid) {
        String uidCondition = SqlUtil.buildEqualsConditions("uid");
        String unBorrowedCondition = SqlUtil.betweenCondition("authorizedId", 1, 100);
        String[] selectionArgs = new String[]{uid};
        String sql;
        BaseBo userGatewayBind = UserGatewayBindDao.getInstance().findByFamilyAndUid(FamilyPrefs.getCurrentFamilyId(), uid);
        if (userGatewayBind != null) {
            // The createTime is concatenated into the SQL text, not bound, so selectionArgs still
            // holds only uid.
            String createTimeCondition = " and updateTime >= " + userGatewayBind.getCreateTime();
            sql = uidCondition + " and " + unBorrowedCondition + createTimeCondition
                    + " order by createTime asc ,authorizedId asc ";
        } else {
            sql = uidCondition + " and " + unBorrowedCondition
                    + " order by createTime asc ,authorizedId asc ";
        }
        return super.queryBoList(sql, selectionArgs);
    }

    @Override
    public DoorUserBind cursorToBo(android.database.Cursor cursor) {
        DoorUserBind doorUserBind = new DoorUserBind();
        readCommonFields(cursor, doorUserBind);
        String extAddr = cursor.getString(cursor.getColumnIndex("extAddr"));
        int authorizedId = cursor.getInt(cursor.getColumnIndex("authorizedId"));
        String bindId = cursor.getString(cursor.getColumnIndex("bindId"));
        doorUserBind.setAuthorizedId(authorizedId);
        doorUserBind.setExtAddr(extAddr);
        doorUserBind.setBindId(bindId);
        doorUserBind.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        doorUserBind.setName(cursor.getString(cursor.getColumnIndex("name")));
        doorUserBind.setFace(cursor.getString(cursor.getColumnIndex("face")));
        doorUserBind.setFp1(cursor.getString(cursor.getColumnIndex("fp1")));
        doorUserBind.setFp2(cursor.getString(cursor.getColumnIndex("fp2")));
        doorUserBind.setFp3(cursor.getString(cursor.getColumnIndex("fp3")));
        doorUserBind.setFp4(cursor.getString(cursor.getColumnIndex("fp4")));
        doorUserBind.setPwd1(cursor.getString(cursor.getColumnIndex("pwd1")));
        doorUserBind.setPwd2(cursor.getString(cursor.getColumnIndex("pwd2")));
        doorUserBind.setRf1(cursor.getString(cursor.getColumnIndex("rf1")));
        doorUserBind.setRf2(cursor.getString(cursor.getColumnIndex("rf2")));
        doorUserBind.setUniqueId(getIntValue(cursor, "uniqueId"));
        doorUserBind.setOpenType(cursor.getString(cursor.getColumnIndex("openType")));
        doorUserBind.setModifiedRecord(getIntValue(cursor, "modifiedRecord"));
        return doorUserBind;
    }

    /**
     * 按设备地址查找设备，并加载该设备的门锁用户
     *
     * @param extAddr 设备地址
     */
    public List<DoorUserBind> getLocalBindsByExtAddr(String extAddr) {
        List<DoorUserBind> binds = new ArrayList<>();
        Device device = DeviceDao2.getInstance().findLatestByColumn("extAddr", extAddr);
        if (device != null) {
            AuthUnlockDao authUnlockDao = AuthUnlockDao.getInstance();
            authUnlockDao.loadValidUnlocks(binds, device.getDeviceId());
        }
        return binds;
    }

    /**
     * 获取有效的门锁用户的信息。
     * 1 获取到本地该设备的门锁用户
     * 2 过滤掉无效的门锁用户
     *
     * @param extAddr       设备地址
     */
    public List<DoorUserBind> getValidBindsByExtAddr(String extAddr) {
        String extAddrCondition = SqlUtil.buildEqualsConditions("extAddr");
        String authorizedIdCondition = SqlUtil.betweenCondition("authorizedId", 1, 25);
        String[] selectionArgs = new String[]{extAddr};
        List<DoorUserBind> binds = super.queryBoList(extAddrCondition + " and " + authorizedIdCondition
                + " order by createTime asc ,authorizedId asc ", selectionArgs);

        if (!CollectionUtils.isEmptyCollection(binds)) {
            Iterator<DoorUserBind> iterator = binds.iterator();
            while (iterator.hasNext()) {
                DoorUserBind bind = iterator.next();
                boolean hasAnyCredential = DoorPasswordHelper.hasAnyCredential(bind);
                if (!hasAnyCredential) {
                    MyLogger.hlog().i("过滤无效用户:" + bind);
                    iterator.remove();
                }
            }
        }
        return binds;
    }

    /**
     * Writes name, the credential columns and openType; both toContentValues and the update-all
     * merge use it, so they write the same set.
     */
    private void putBindFields(ContentValues values, DoorUserBind doorUserBind) {
        values.put("name", doorUserBind.getName());
        values.put("fp1", doorUserBind.getFp1());
        values.put("fp2", doorUserBind.getFp2());
        values.put("fp3", doorUserBind.getFp3());
        values.put("fp4", doorUserBind.getFp4());
        values.put("face", doorUserBind.getFace());
        values.put("pwd1", doorUserBind.getPwd1());
        values.put("pwd2", doorUserBind.getPwd2());
        values.put("rf1", doorUserBind.getRf1());
        values.put("rf2", doorUserBind.getRf2());
        values.put("openType", doorUserBind.getOpenType());
    }

    /**
     * 保存或者更新门锁用户绑定。
     */
    public void saveOrUpdate(DoorUserBind doorUserBind) {
        if (doorUserBind.getAuthorizedId() <= 0) {
            MyLogger.hlog().e("门锁id小于0:" + doorUserBind);
            return;
        }
        MyLogger.hlog().d("DoorUserBind:" + doorUserBind);
        Device device = findDevice(doorUserBind);
        boolean isWiFiC1OrC1Plus = false;
        if (device != null) {
            if (TextUtils.isEmpty(doorUserBind.getUid())) {
                doorUserBind.setUid(device.getUid());
            }
            isWiFiC1OrC1Plus = ProductManager.getInstance().isFamilyModel(device.getModel());
        }
        boolean isW1 = ProductManager.getInstance().isSub400(device);
        int authorizedId;
        if (ProductManager.getInstance().isSub401(device)) {
            authorizedId = 51;
        } else if (isW1 || ProductManager.getInstance().isO8OrQ8(device)) {
            authorizedId = 101;
        } else {
            authorizedId = 26;
        }
        if (isWiFiC1OrC1Plus) {
            String[] whereArgs = new String[]{doorUserBind.getExtAddr(), "" + doorUserBind.getAuthorizedId()};
            // The same lock guards the batch path in insertBoList, so a single save cannot
            // interleave with a batch merge on the same rows.
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                try {
                    updateBind(doorUserBind, authorizedId, selectSql, whereClause, whereArgs);
                } catch (Exception e) {
                    MyLogger.commLog().e(e);
                }
            }
        } else {
            super.replaceBo(doorUserBind);
        }
    }

    /**
     * Sets one named column on rows matching uid, authorizedId and uniqueId. A modifiedRecord of
     * -1 leaves that column unchanged, and an empty uid or field does nothing.
     */
    public void updateFieldByUidAuthorizedIdAndUniqueId(String uid, int authorizedId, int uniqueId, int modifiedRecord, String field, String value) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(field)) {
            return;
        }
        String whereClause = String.format(Locale.ENGLISH, " %s = ? AND %s = ? AND %s = ?",
                "uid", "authorizedId", "uniqueId");
        String[] whereArgs = new String[]{uid, authorizedId + "", uniqueId + ""};
        ContentValues contentValues = new ContentValues();
        contentValues.put(field, value);
        if (modifiedRecord != -1) {
            contentValues.put("modifiedRecord", modifiedRecord);
        }
        super.updateValues(contentValues, whereClause, whereArgs);
    }

    /**
     * 批量保存门锁用户
     *
     * @param list
     * @param keyArray
     * @return 最大的updateTime
     */
    @Override
    public long insertBoList(List<DoorUserBind> list, String... keyArray) {
        MyLogger.ylog().i("updateListData: " + list + ", " + keyArray);
        long maxTimeStamp = 0L;
        if (list != null && list.size() > 0) {
            // Caches the uid of family-model devices by uid+extAddr. A later bind with the same
            // key is treated as family model without checking the device again. The key is built
            // before any uid fill-in, and the key with the filled uid is added as well.
            Map<String, String> macUidMap = new HashMap<>();
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                try {
                    for (DoorUserBind doorUserBind : list) {
                        if (doorUserBind.getAuthorizedId() <= 0) {
                            MyLogger.hlog().e("门锁id小于0:" + doorUserBind);
                            continue;
                        }
                        String key = doorUserBind.getUid() + doorUserBind.getExtAddr();
                        boolean isWiFiC1OrC1Plus = false;
                        boolean isSub400 = false;
                        Device device = findDevice(doorUserBind);
                        // A cached key marks the bind as a family model even when findDevice
                        // returned null; the device, if found, is still used below for the bound.
                        if (macUidMap.containsKey(key)) {
                            isWiFiC1OrC1Plus = true;
                            if (TextUtils.isEmpty(doorUserBind.getUid())) {
                                String uid = macUidMap.get(key);
                                if (!TextUtils.isEmpty(uid)) {
                                    doorUserBind.setUid(uid);
                                }
                            }
                        } else if (device != null) {
                            isWiFiC1OrC1Plus = ProductManager.getInstance().isFamilyModel(device.getModel());
                            if (isWiFiC1OrC1Plus) {
                                macUidMap.put(key, device.getUid());
                            }
                            if (TextUtils.isEmpty(doorUserBind.getUid()) && !TextUtils.isEmpty(device.getUid())) {
                                doorUserBind.setUid(device.getUid());
                            }
                        }
                        if (device != null) {
                            isSub400 = ProductManager.getInstance().isSub400(device);
                        }
                        if (isWiFiC1OrC1Plus) {
                            // Caches the key with the uid as it stands after any fill-in, so the
                            // cleanup loop after the lock, which reads the filled uid, finds it.
                            macUidMap.put(doorUserBind.getUid() + doorUserBind.getExtAddr(), doorUserBind.getUid());
                        }
                        MyLogger.kLog().d(doorUserBind + ",\nisWiFiC1OrC1ProLock:" + isWiFiC1OrC1Plus);
                        if (isWiFiC1OrC1Plus) {
                            try {
                                int authorizedId;
                                if (ProductManager.getInstance().isSub401(device)) {
                                    authorizedId = 51;
                                } else if (isSub400 || ProductManager.getInstance().isO8OrQ8(device)) {
                                    authorizedId = 101;
                                } else {
                                    authorizedId = 26;
                                }
                                // Same {extAddr, authorizedId} pair that selectSql and whereClause
                                // expect, in that order.
                                String[] whereArgs = new String[]{doorUserBind.getExtAddr(), "" + doorUserBind.getAuthorizedId()};
                                updateBind(doorUserBind, authorizedId, selectSql, whereClause, whereArgs);
                            } catch (Exception e) {
                                MyLogger.kLog().e(e);
                            }
                        } else {
                            super.replaceBo(doorUserBind);
                        }
                        // An exception inside updateBind is caught per bind, so that bind's
                        // updateTime still counts toward the returned maximum.
                        long updateTime = doorUserBind.getUpdateTime();
                        maxTimeStamp = Math.max(maxTimeStamp, updateTime);
                    }
                } catch (Exception e) {
                    MyLogger.kLog().e(e);
                }
            }

            // After the lock is released, each family-model bind (its final uid plus extAddr found
            // in macUidMap) has modify records removed through
            // deleteByItemUniqueIdAndModifiedRecordAbove. The item id comes from
            // DoorUserRecordHelper.buildBindId with uid, authorizedId and uniqueId, and the bind's
            // modifiedRecord is passed along.
            DataModifyRecordDao recordDao = new DataModifyRecordDao();
            for (DoorUserBind doorUserBind : list) {
                if (doorUserBind.getAuthorizedId() > 0 && macUidMap.containsKey(doorUserBind.getUid() + doorUserBind.getExtAddr())) {
                    String itemUniqueId = DoorUserRecordHelper.buildBindId(doorUserBind.getUid(),
                            doorUserBind.getAuthorizedId(), doorUserBind.getUniqueId());
                    int modifiedRecord = doorUserBind.getModifiedRecord();
                    recordDao.deleteByItemUniqueIdAndModifiedRecordAbove(itemUniqueId, modifiedRecord);
                }
            }
            macUidMap.clear();
        }
        return maxTimeStamp;
    }

    /**
     * Removes every row for the uid; an empty uid does nothing.
     */
    public void deleteByUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        String whereClause = String.format(Locale.ENGLISH, " %s = ?",
                "uid");
        deleteRows(whereClause, new String[]{uid});
    }

    /**
     * Removes every row for the uid in that authorizedId slot; an empty uid does nothing.
     */
    public void deleteByUidAndAuthorizedId(String uid, int authorizedId) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        String whereClause = String.format(Locale.ENGLISH, " %s = ? AND %s = ?",
                "uid", "authorizedId");
        String[] whereArgs = new String[]{uid, authorizedId + ""};
        deleteRows(whereClause, whereArgs);
    }

    /**
     * Sets one named column on rows matching uid and authorizedId without touching modifiedRecord;
     * an empty uid or field does nothing.
     */
    public void updateFieldByUidAndAuthorizedId(String uid, int authorizedId, String field, String value) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(field)) {
            return;
        }
        MyLogger.kLog().d("Start to delete validation");
        String whereClause = String.format(Locale.ENGLISH, " %s = ? AND %s = ?",
                "uid", "authorizedId");
        String[] whereArgs = new String[]{uid, authorizedId + ""};
        ContentValues contentValues = new ContentValues();
        contentValues.put(field, value);
        super.updateValues(contentValues, whereClause, whereArgs);
        MyLogger.kLog().d("Finish delete validation");
    }

    /**
     * Sets delFlag to 1 on matching rows instead of removing them, so the rows stay in the table.
     */
    public void markDeletedByExtAddrAndAuthorizedId(String extAddr, int authorizedId) {
        String sql = String.format(Locale.ENGLISH, "UPDATE %s SET %s= ? where %s =? and %s =? ",
                tableName, "delFlag",
                "extAddr", "authorizedId");
        super.execSqlWithArgs(sql, new String[]{"1", extAddr, authorizedId + ""});
    }

    /**
     * Flags every row of the extAddr, or with c1Pro only authorizedId 26 through 30 inclusive.
     * Example: with c1Pro true, slot 28 is flagged and slot 5 is untouched.
     */
    public void markDeletedByExtAddr(String extAddr, boolean c1Pro) {
        String sql = String.format(Locale.ENGLISH, "UPDATE %s SET %s= ? where %s =? ",
                tableName, "delFlag",
                "extAddr");
        String[] args = new String[]{"1", extAddr};
        if (c1Pro) {
            sql = String.format(Locale.ENGLISH, "UPDATE %s SET %s= ? where %s =? and %s >= ? and %s <= ?",
                    tableName, "delFlag",
                    "extAddr", "authorizedId", "authorizedId");
            args = new String[]{"1", extAddr, 26 + "", 30 + ""};
        }
        super.execSqlWithArgs(sql, args);
    }

    /**
     * Routes single inserts through saveOrUpdate, so they get the same id check, uid fill-in and
     * merge.
     */
    @Override
    public void insertOne(DoorUserBind doorUserBind) {
        saveOrUpdate(doorUserBind);
    }

    //========================= names the callers use for the methods above =========================

    public DoorUserBind getDoorUser(String extAddr, int authorizedId) {
        // Same result as findByExtAddrAndAuthorizedId: newest createTime, or null.
        return findByExtAddrAndAuthorizedId(extAddr, authorizedId);
    }

    public List<DoorUserBind> getDoorUsers(String extAddr) {
        // Uses the same model-based choice as getBindsForDevice.
        return getBindsForDevice(extAddr);
    }


    //========================= the lock member list's lookups, one per model family (see getBindsForDevice) =========================

    public List<DoorUserBind> getMembersByUid(String uid) {
        // Lookup for isSub400 and isO8OrQ8 devices.
        return getUidBindsSinceFamilySync(uid);
    }

    public List<DoorUserBind> getByUid(String uid) {
        // Lookup for family-model devices.
        return getUidBindsUpTo25(uid);
    }

    public List<DoorUserBind> getByDevice(Device device) {
        // Lookup for devices where usesDeviceUserBinds holds.
        return getDeviceBinds(device);
    }

    public List<DoorUserBind> getByExtAddr(String extAddr) {
        // Resolves the device by extAddr and chooses among the lookups above.
        return getBindsForDevice(extAddr);
    }
}
