/*
 * Keeps local lock-user data in step with the lock. DoorUserBind rows hold each user, found by
 * uid, authorized id and unique id. DataModifyRecord rows log each change under the key
 * "uid|authorizedId|uniqueId" from buildBindId, which parseUserId and parseUniqueId split again.
 * An instance carries one item name and value that handleEvent and updateDoorUser write as a
 * single field, with applyItem choosing the setter. setItem must come before handleEvent whenever
 * a bind row exists, since applyItem calls item.startsWith.
 */
package com.zenlavex.homemate.model.lock.apcommand;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.DataModifyRecord;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DataModifyRecordDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.lock.apcommand.event.BaseLockEvent;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门锁用户参数
 */
public class DoorUserRecordHelper {
    /**
     * Item prefixes checked by applyItem, isFingerprint and isPassword.
     */
    private static final String PWD_PREFIX = "pwd";
    private static final String FP_PREFIX = "fp";
    private static final String RF_PREFIX = "rf";
    private String item;
    private String value;

    /**
     * Creates a fresh bind row with delFlag 0 and passes it to saveOrUpdate.
     */
    public static void addDoorUser(String uid, String extAddr, String bindId, int authorizedId, String name, int uniqueId, int modifiedRecord) {
        MyLogger.ylog().i("addDoorUser: " + uid + "，" + extAddr + "，" + bindId + "，" + authorizedId + "，" + name + "，" + uniqueId + "，" + modifiedRecord);
        DoorUserBind doorUserBind = new DoorUserBind();
        if (TextUtils.isEmpty(bindId)) {
            // Empty bindId is built from the ids: uid "abc", authorizedId 5, uniqueId 12 gives
            // "abc|5|12".
            bindId = buildBindId(uid, authorizedId, uniqueId);
        }
        doorUserBind.setBindId(bindId);
        doorUserBind.setUid(uid);
        if (extAddr == null) {
            // A null extAddr is stored as an empty string.
            extAddr = "";
        }
        doorUserBind.setExtAddr(extAddr);
        doorUserBind.setAuthorizedId(authorizedId);
        doorUserBind.setName(name);
        doorUserBind.setUniqueId(uniqueId);
        doorUserBind.setModifiedRecord(modifiedRecord);
        doorUserBind.setDelFlag(0);
        // Create and update times share one timestamp.
        long currentTimeMillis = System.currentTimeMillis();
        doorUserBind.setCreateTime(currentTimeMillis);
        doorUserBind.setUpdateTime(currentTimeMillis);
        DoorUserBindDao.getInstance().saveOrUpdate(doorUserBind);
    }

    /**
     * Builds a "C1DoorUser" modify record whose param is the latest extAddr found for uid and
     * whose key is built from uid, doorUserId and uniqueId, prepares existing records with that
     * key, then saves it and returns it.
     */
    public static DataModifyRecord createModifyRecord(String uid, String item, String value, int doorUserId, int uniqueId, int modifyRecord, int dataModifyType) {
        String param = DeviceDao2.getInstance().findLatestExtAddr(uid);
        MyLogger.kLog().d("uid:" + uid + ",extAddr:" + param + ",item:" + item + ",value:" + value + ",doorUserId:" + doorUserId + ",uniqueId:" + uniqueId + ",modifyRecord:" + modifyRecord + ",dataModifyType:" + dataModifyType);
        DataModifyRecord modifyRecord2 = new DataModifyRecord();
        String itemUniqueId = buildBindId(uid, doorUserId, uniqueId);
        modifyRecord2.setDataType("C1DoorUser");
        modifyRecord2.setUid(uid);
        modifyRecord2.setParam(param);
        modifyRecord2.setItemUniqueId(itemUniqueId);
        modifyRecord2.setItem(item);
        modifyRecord2.setValue(value);
        modifyRecord2.setModifyType(dataModifyType);
        modifyRecord2.setModifiedRecord(modifyRecord);
        modifyRecord2.setFamilyId(FamilyHelper.getCurrentFamilyId());

        DataModifyRecordDao recordDao = new DataModifyRecordDao();
        if (modifyRecord > 0) {
            // A positive count first updates the modifiedRecord of existing records with the same
            // key.
            recordDao.updateModifiedRecord(itemUniqueId, modifyRecord);
        }
        if (dataModifyType == 2) {
            // Type 2 deletes every earlier record for the key before saving, so the delete record
            // is the one left.
            recordDao.deleteByItemUniqueId(itemUniqueId);
        }

        recordDao.saveOrUpdate(modifyRecord2);
        MyLogger.kLog().d("Finish addDoorUserRecord");
        return modifyRecord2;
    }

    /**
     * Same steps as createModifyRecord, but the caller chooses the data type instead of
     * "C1DoorUser".
     */
    public static DataModifyRecord createModifyRecordWithType(String dataType, String uid, String item, String value, int doorUserId, int uniqueId, int modifyRecord, int dataModifyType) {
        String param = DeviceDao2.getInstance().findLatestExtAddr(uid);
        MyLogger.kLog().d("uid:" + uid + ",extAddr:" + param + ",item:" + item + ",value:" + value + ",doorUserId:" + doorUserId + ",uniqueId:" + uniqueId + ",modifyRecord:" + modifyRecord + ",dataModifyType:" + dataModifyType);
        DataModifyRecord modifyRecord2 = new DataModifyRecord();
        String itemUniqueId = buildBindId(uid, doorUserId, uniqueId);
        modifyRecord2.setDataType(dataType);
        modifyRecord2.setUid(uid);
        modifyRecord2.setParam(param);
        modifyRecord2.setItemUniqueId(itemUniqueId);
        modifyRecord2.setItem(item);
        modifyRecord2.setValue(value);
        modifyRecord2.setModifyType(dataModifyType);
        modifyRecord2.setModifiedRecord(modifyRecord);
        modifyRecord2.setFamilyId(FamilyHelper.getCurrentFamilyId());

        DataModifyRecordDao recordDao = new DataModifyRecordDao();
        if (modifyRecord > 0) {
            recordDao.updateModifiedRecord(itemUniqueId, modifyRecord);
        }
        if (dataModifyType == 2) {
            recordDao.deleteByItemUniqueId(itemUniqueId);
        }

        recordDao.saveOrUpdate(modifyRecord2);
        MyLogger.kLog().d("Finish addDoorUserRecord");
        return modifyRecord2;
    }


    /**
     * 删除本地门锁用户，并记录authorizedId的删除
     */
    public static void updateAuthorizedId(String uid, int authorizedId, int uniqueId, int modifiedRecord) {
        DoorUserBindDao.getInstance().deleteByUidAndAuthorizedId(uid, authorizedId);
        String authorizedIdVal = "" + authorizedId;
        // Item "authorizedId", value the number as text (7 becomes "7"), type 2, which clears
        // earlier records for the key.
        createModifyRecord(uid, "authorizedId", authorizedIdVal, authorizedId, uniqueId, modifiedRecord, 2);
    }

    /**
     * Writes the uniqueId and modifiedRecord the lock returned for one user onto its local bind
     * row; a user with no local row is left alone.
     */
    public static void updateDoorUserRecord(String uid, int authorizedId, int uniqueId, int modifiedRecord) {
        DoorUserBind doorUserBind = DoorUserBindDao.getInstance().findByUidAndAuthorizedId(uid, authorizedId);
        if (doorUserBind == null) {
            MyLogger.ylog().w("updateDoorUserRecord: no local user " + uid + "," + authorizedId);
            return;
        }
        doorUserBind.setUniqueId(uniqueId);
        doorUserBind.setModifiedRecord(modifiedRecord);
        doorUserBind.setUpdateTime(System.currentTimeMillis());
        DoorUserBindDao.getInstance().saveOrUpdate(doorUserBind);
    }

    public static String buildBindId(String uid, int authorizedId, int uniqueId) {
        return uid + "|" + authorizedId + "|" + uniqueId;
    }

    /**
     * bindid的格式为 uid + "|" + userId + "|" + uniqueId
     *
     * @param bindId
     * @return 提取bindId中的userId
     */
    public static int parseUserId(String bindId) {
        // Splits on a literal pipe: "abc|5|12" gives 5. Fewer than three parts gives -1, and a
        // non-numeric part throws NumberFormatException.
        String[] items = bindId.split("\\|");
        int userId = -1;
        if (items.length >= 3) {
            userId = Integer.valueOf(items[1]);
        }
        return userId;
    }

    /**
     * @param bindId
     * @return 提取bindId中的uniqueId
     */
    public static int parseUniqueId(String bindId) {
        // Same split, taking the third part: "abc|5|12" gives 12.
        String[] items = bindId.split("\\|");
        int userId = -1;
        if (items.length >= 3) {
            userId = Integer.valueOf(items[2]);
        }
        return userId;
    }

    private void setFingerprint(DoorUserBind doorUserBind) {
        // Slots fp1 to fp4 are matched by name; any other item writes fp1 and logs a warning.
        if (StringUtil2.isSameText("fp1", item)) {
            doorUserBind.setFp1(value);
        } else if (StringUtil2.isSameText("fp2", item)) {
            doorUserBind.setFp2(value);
        } else if (StringUtil2.isSameText("fp3", item)) {
            doorUserBind.setFp3(value);
        } else if (StringUtil2.isSameText("fp4", item)) {
            doorUserBind.setFp4(value);
        } else {
            MyLogger.kLog().w("设置指纹参数，找不到约定的指纹参数，使用指纹1。item:" + item + ",value:" + value);
            doorUserBind.setFp1(value);
        }
    }

    private void setPassword(DoorUserBind doorUserBind) {
        // Only pwd1 and pwd2 are matched; anything else falls back to pwd1.
        if (StringUtil2.isSameText("pwd1", item)) {
            doorUserBind.setPwd1(value);
        } else if (StringUtil2.isSameText("pwd2", item)) {
            doorUserBind.setPwd2(value);
        } else {
            MyLogger.kLog().w("设置密码参数，找不到约定的密码参数，使用密码1。item:" + item + ",value:" + value);
            doorUserBind.setPwd1(value);
        }
    }

    private void setRfCard(DoorUserBind doorUserBind) {
        // Only rf1 and rf2 are matched; anything else falls back to rf1.
        if (StringUtil2.isSameText("rf1", item)) {
            doorUserBind.setRf1(value);
        } else if (StringUtil2.isSameText("rf2", item)) {
            doorUserBind.setRf2(value);
        } else {
            MyLogger.kLog().w("设置RF卡参数，找不到约定的RF卡参数，使用RF卡1。item:" + item + ",value:" + value);
            doorUserBind.setRf1(value);
        }
    }

    /**
     * 更新本地数据修改次数记录
     *
     * @param dataModifyRecords
     */
    public static void updateModifiedRecords(List<DataModifyRecord> dataModifyRecords) {
        if (CollectionUtils.isNotEmptyCollection(dataModifyRecords)) {
            // Keeps the highest modifiedRecord per key before one DAO call: (k,3), (k,5), (j,1)
            // gives {k=5, j=1}.
            Map<String, Integer> modifyRecordMap = new HashMap<>(dataModifyRecords.size());
            for (DataModifyRecord dataModifyRecord : dataModifyRecords) {
                String itemUniqueId = dataModifyRecord.getItemUniqueId();
                int modifiedRecord = dataModifyRecord.getModifiedRecord();
                if (modifyRecordMap.containsKey(itemUniqueId)) {
                    if (modifyRecordMap.get(itemUniqueId) < modifiedRecord) {
                        modifyRecordMap.put(itemUniqueId, modifiedRecord);
                    }
                } else {
                    modifyRecordMap.put(itemUniqueId, modifiedRecord);
                }
            }
            MyLogger.kLog().d("更新本地门锁用户修改记录：" + modifyRecordMap);
            new DataModifyRecordDao().updateModifiedRecords(modifyRecordMap);
            modifyRecordMap.clear();
        }
    }

    private void applyItem(DoorUserBind doorUserBind) {
        // Checks run in order: "fp", "pwd" and "rf" prefixes, then an exact "name" or "userId".
        // Any other item takes the fingerprint path and writes fp1, so "pwd2" sets pwd2 and "abc"
        // sets fp1.
        if (item.startsWith(FP_PREFIX)) {
            setFingerprint(doorUserBind);
        } else if (item.startsWith(PWD_PREFIX)) {
            setPassword(doorUserBind);
        } else if (item.startsWith(RF_PREFIX)) {
            setRfCard(doorUserBind);
        } else if ("name".equals(item)) {
            doorUserBind.setName(value);
        } else if ("userId".equals(item)) {
            doorUserBind.setUserId(value);
        } else {
            setFingerprint(doorUserBind);
        }
    }

    public String getItem() {
        return item;
    }

    public String getValue() {
        return value;
    }

    /**
     * @return true：item参数有"fp"开头
     */
    public boolean isFingerprint() {
        return item != null && item.startsWith(FP_PREFIX);
    }

    /**
     * @return true：item参数有"pwd"开头
     */
    public boolean isPassword() {
        return item != null && item.startsWith(PWD_PREFIX);
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public DoorUserBind handleEvent(BaseLockEvent event) {
        String extAddr = DeviceDao2.getInstance().findLatestExtAddr(event.getUid());
        // Looks up the row by uid, the event's userId as authorized id, and uniqueId.
        DoorUserBind doorUserBind = DoorUserBindDao.getInstance().findByUidAuthorizedIdAndUniqueId(event.getUid(), event.getUserId(), event.getUniqueId());
        if (doorUserBind == null) {
            // When no row exists, a new one is added with an empty name and a built bindId; item
            // and value are not written to it.
            addDoorUser(event.getUid(), extAddr, "", event.getUserId(), "", event.getUniqueId(), event.getModifiedRecord());
        } else {
            applyItem(doorUserBind);
            // An existing row gets the field in memory through applyItem and in the database
            // through the DAO update.
            DoorUserBindDao.getInstance().updateFieldByUidAuthorizedIdAndUniqueId(event.getUid(), event.getUserId(), event.getUniqueId(), event.getModifiedRecord(), item, value);
        }
        // A type-1 modify record is saved in both branches.
        createModifyRecord(event.getUid(), item, value, event.getUserId(), event.getUniqueId(), event.getModifiedRecord(), 1);
        // Returns the existing row with the item applied, or null when a new row was added.
        return doorUserBind;
    }

    public void updateDoorUser(String uid, DoorUserBind doorUserBind) {
        // A null user or null item stops with a log before anything is written.
        if (doorUserBind == null) {
            MyLogger.hlog().e("door user is null, cancel update user...");
            return;
        }
        if (item == null) {
            MyLogger.kLog().w("item is null,fail to update doorUserBind");
            return;
        }
        String extAddr = DeviceDao2.getInstance().findLatestExtAddr(uid);
        DoorUserBindDao.getInstance().updateFieldByUidAuthorizedIdAndUniqueId(
                uid, doorUserBind.getAuthorizedId(), doorUserBind.getUniqueId(), doorUserBind.getModifiedRecord(), item, value);
        // Builds the record directly, so unlike createModifyRecord no earlier records with this
        // key are updated or deleted.
        DataModifyRecord modifyRecord = new DataModifyRecord();
        modifyRecord.setDataType("C1DoorUser");
        modifyRecord.setUid(uid);
        modifyRecord.setParam(extAddr);
        modifyRecord.setItemUniqueId(buildBindId(uid, doorUserBind.getAuthorizedId(), doorUserBind.getUniqueId()));
        modifyRecord.setItem(item);
        modifyRecord.setValue(value);
        modifyRecord.setFamilyId(FamilyHelper.getCurrentFamilyId());
        modifyRecord.setModifyType(1);
        modifyRecord.setModifiedRecord(doorUserBind.getModifiedRecord());
        DataModifyRecordDao dataModifyRecordDao = new DataModifyRecordDao();
        dataModifyRecordDao.saveOrUpdate(modifyRecord);
    }
}
