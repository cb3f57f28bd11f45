/*
 * Describes one changed data item: a unique item id, an int modifyType, item, value and param
 * strings, an int modifiedRecord, a dataType string and the family, device and user ids it belongs
 * to. The two nested classes hold the named values for dataType and modifyType. The outer string
 * constants give field names as keys, and UNIQUE_ID maps to itemUniqueId. toString prints every
 * field and wraps modifiedRecord in quotes, as it does the strings.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 数据更变记录类
 */

public class DataModifyRecord extends BaseBo implements Serializable {

    public static final transient String UNIQUE_ID = "itemUniqueId";
    public static final transient String ITEM = "item";
    public static final transient String VALUE = "value";
    public static final transient String PARAM = "param";
    public static final transient String MODIFIED_RECORD = "modifiedRecord";
    public static final transient String DATA_TYPE = "dataType";
    public static final transient String MODIFY_TYPE = "modifyType";

    private String itemUniqueId;
    /**
     * ModifyTypeValues names 0, 1 and 2 for this field, but setModifyType stores any int without
     * checking.
     */
    private int modifyType;
    private String item;
    private String value;
    private String param;
    private int modifiedRecord;
    /**
     * DataTypeValues lists three string values for this field; setDataType stores any string, so
     * comparisons against them must use equals.
     */
    private String dataType;
    private String familyId;
    private String deviceId;
    private String userId;

    public String getDataType() {
        return dataType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public String getItem() {
        return item;
    }

    public String getItemUniqueId() {
        return itemUniqueId;
    }

    public int getModifiedRecord() {
        return modifiedRecord;
    }

    public int getModifyType() {
        return modifyType;
    }

    public String getParam() {
        return param;
    }

    public String getUserId() {
        return userId;
    }

    public String getValue() {
        return value;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setItemUniqueId(String itemUniqueId) {
        this.itemUniqueId = itemUniqueId;
    }

    public void setModifiedRecord(int modifiedRecord) {
        this.modifiedRecord = modifiedRecord;
    }

    public void setModifyType(int modifyType) {
        this.modifyType = modifyType;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "DataModifyRecord{" +
                "itemUniqueId='" + itemUniqueId + '\'' +
                ", modifyType=" + modifyType +
                ", item='" + item + '\'' +
                ", value='" + value + '\'' +
                ", param='" + param + '\'' +
                ", modifiedRecord='" + modifiedRecord + '\'' +
                ", dataType='" + dataType + '\'' +
                ", familyId='" + familyId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }

    /**
     * 修改表格里面的DataType字段参数
     */
    public class DataTypeValues {
        /**
         * These are compile-time constants, so they can be read as
         * DataModifyRecord.DataTypeValues.C1_DOOR_USER without an instance, even though the nested
         * class is not static.
         */
        public static final String C1_DOOR_USER = "C1DoorUser";
        public static final String LOCK_CONFIG = "LockConfig";
        public static final String OLOCK_DOOR_USER = "OLOCKDoorUser";
    }

    /**
     * 修改表格里面的ModifyType字段参数
     */
    public class ModifyTypeValues {
        /**
         * Compile-time int constants, so they can serve as switch labels on getModifyType() and
         * can be read without an outer instance.
         */
        public static final int MODIFY_TYPE_0 = 0;
        public static final int MODIFY_TYPE_1 = 1;
        public static final int MODIFY_TYPE_2 = 2;
    }
}
