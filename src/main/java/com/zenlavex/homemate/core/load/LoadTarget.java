/*
 * Describes what a load is for: either a family's server data or a single table scoped to a
 * family, hub uid, device id or extAddr device, tagged with a LoadType code. Static factories set
 * the fields for each kind. getUpdateTimeKey joins the non-empty fields in a fixed order into the
 * key under which the last update time is stored and looked up. Two targets with the same
 * non-empty parts share a key whatever their loadType or statisticType.
 */
package com.zenlavex.homemate.core.load;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * @ClassName LoadTarget
 * @Description 作用描述:加载的目标对应的内容
 */
public class LoadTarget implements Serializable {

    /**
     * Codes stored in loadType; 1 and 5 have no factory in this class.
     */
    public static class LoadType {
        public static final int TYPE_SERVER = 0;
        public static final int TYPE_RESERVED_1 = 1;
        public static final int TYPE_DEVICE_SINGLE_TABLE = 2;
        public static final int TYPE_FAMILY_SINGLE_TABLE = 3;
        public static final int TYPE_HUB_SINGLE_TABLE = 4;
        public static final int TYPE_RESERVED_5 = 5;
        public static final int TYPE_EXT_ADDR_DEVICE_SINGLE_TABLE = 6;
    }

    public String familyId;
    public String uid;
    public String deviceId;
    public String tableName;
    public String extAddr;
    public int statisticType;

    public int loadType;

    private LoadTarget() {
    }

    /**
     * Skips null or empty parts, so an absent field leaves no empty slot and no doubled separator.
     */
    private StringBuffer appendPart(StringBuffer stringBuffer, String prefix) {
        if (!TextUtils.isEmpty(prefix)) {
            appendSeparator(stringBuffer);
            stringBuffer.append(prefix);
        }
        return stringBuffer;
    }

    private StringBuffer appendSeparator(StringBuffer stringBuffer) {
        // Adds the separator only after existing text, so the key never starts with one.
        if (!TextUtils.isEmpty(stringBuffer.toString())) {
            stringBuffer.append(LoadConstants.KEY_SEPARATOR);
        }
        return stringBuffer;
    }

    /**
     * Gives the same key as a server target, which is just the family id.
     */
    public static String getServerUpdateTimeKey(String familyId) {
        return getServerTarget(familyId).getUpdateTimeKey();
    }

    /**
     * 获取TYPE_SERVER标识
     *
     * @param familyId
     * @return
     */
    public static LoadTarget getServerTarget(String familyId) {
        LoadTarget target = new LoadTarget();
        target.familyId = familyId;
        // An empty uid and null device and table leave the key as the family id alone, for example
        // f1.
        target.uid = "";
        target.deviceId = null;
        target.tableName = null;
        target.loadType = LoadType.TYPE_SERVER;
        return target;
    }

    /**
     * 获取TYPE_FAMILY_SINGLE_TABLE标识
     *
     * @param familyId
     * @param tableName
     * @return
     */
    public static LoadTarget getFamilySingleTableTarget(String familyId, String tableName) {
        LoadTarget target = new LoadTarget();
        target.familyId = familyId;
        target.uid = "";
        target.deviceId = null;
        target.tableName = tableName;
        target.loadType = LoadType.TYPE_FAMILY_SINGLE_TABLE;
        return target;
    }

    /**
     * 获取TYPE_HUB_SINGLE_TABLE标识
     *
     * @param familyId
     * @param uid
     * @param tableName
     * @return
     */
    public static LoadTarget getHubSingleTableTarget(String familyId, String uid, String tableName) {
        LoadTarget target = new LoadTarget();
        target.familyId = familyId;
        // deviceId and extAddr are left null, so the key is family_uid_table.
        target.uid = uid;
        target.tableName = tableName;
        target.loadType = LoadType.TYPE_HUB_SINGLE_TABLE;
        return target;
    }

    /**
     * 获取感应器单页表的标识
     *
     * @param familyId
     * @param uid
     * @param extAddr
     * @param tableName
     * @return
     */
    public static LoadTarget getExtAddrDeviceSingleTableTarget(String familyId, String uid, String extAddr, String tableName) {
        LoadTarget target = new LoadTarget();
        target.familyId = familyId;
        target.uid = uid;
        target.extAddr = extAddr;
        target.tableName = tableName;
        target.loadType = LoadType.TYPE_EXT_ADDR_DEVICE_SINGLE_TABLE;
        return target;
    }

    /**
     * 获取TYPE_DEVICE_SINGLE_TABLE标识
     *
     * @param familyId
     * @param deviceId
     * @param tableName
     * @param params    只有一个元素时作为uid
     * @return
     */
    public static LoadTarget getDeviceSingleTableTarget(String familyId, String deviceId, String tableName, int statisticType, String... params) {
        LoadTarget target = new LoadTarget();
        target.uid = "";
        target.familyId = familyId;
        target.deviceId = deviceId;
        // Only exactly one param is taken as the uid; zero params or several leave it empty.
        if (params != null && params.length == 1) {
            target.uid = params[0];
        }
        target.tableName = tableName;
        target.loadType = LoadType.TYPE_DEVICE_SINGLE_TABLE;
        target.statisticType = statisticType;
        return target;
    }

    /**
     * Example: family f1, uid u1, device d1 and table t1 give f1_u1_d1_t1; with an empty uid the
     * key is f1_d1_t1.
     */
    public String getUpdateTimeKey() {
        StringBuffer stringBuffer = new StringBuffer();
        appendPart(stringBuffer, familyId);
        appendPart(stringBuffer, uid);
        appendPart(stringBuffer, extAddr);
        appendPart(stringBuffer, deviceId);
        appendPart(stringBuffer, tableName);
        return stringBuffer.toString();
    }

    @Override
    public String toString() {
        // Leaves out extAddr and loadType.
        return "LoadTarget{" +
                ", familyId='" + familyId + '\'' +
                ", uid='" + uid + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", tableName='" + tableName + '\'' +
                ", statisticType='" + statisticType + '\'' +
                '}';
    }
}
