/*
 * Describes one home page entry for a user and family as a mutable bean made of name constants,
 * private fields, and getters and setters that store and return values unchanged. Each time exists
 * twice, once as a string and once as int seconds, in separate fields that the code never keeps in
 * step. A caller that sets one form therefore has to set the other itself.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class's structure.
 * Adding or removing a field or public method alters that value, and streams written before the
 * change then fail to read with InvalidClassException.
 */
public class HomePageSortBean implements Serializable {
    /**
     * Static constants, each holding the name of one field below; for example NUMBER is "number".
     * Static fields are outside serialized instance state.
     */
    public static final transient String DATA_ID = "dataId";
    public static final transient String USER_ID = "userId";
    public static final transient String FAMILY_ID = "familyId";
    public static final transient String ITEM_ID = "itemId";
    public static final transient String TYPE = "type";
    public static final transient String ATTRIBUTE = "attribute";
    public static final transient String UPDATE_TIME = "updateTime";
    public static final transient String CREATE_TIME = "createTime";
    public static final transient String NUMBER = "number";
    public static final transient String PARENT_ID = "parentId";
    public static final transient String DEL_FLAG = "delFlag";
    public static final transient String UPDATE_TIME_SEC = "updateTimeSec";
    public static final transient String CREATE_TIME_SEC = "createTimeSec";
    
    private String dataId;
    private String userId;
    private String familyId;
    private String itemId;
    private String type;
    private String attribute;
    /**
     * An int that reads 0 until set; nothing here compares it with other entries, so two entries
     * can hold the same number.
     */
    private int number;
    private String parentId;
    /**
     * An int flag, 0 unless set, whose values the class does not interpret.
     */
    private int delFlag;
    /**
     * Seconds are kept in a signed 32-bit int, so the largest storable value is 2147483647.
     * Because the setter takes an int, a wider count has to be narrowed by the caller before it
     * gets here.
     */
    private int updateTimeSec;
    private int createTimeSec;
    private String updateTime;
    private String createTime;

    public String getAttribute() {
        return attribute;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getCreateTimeSec() {
        return createTimeSec;
    }

    public String getDataId() {
        return dataId;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public String getFamilyId() {
        return familyId;
    }

    public String getItemId() {
        return itemId;
    }

    public int getNumber() {
        return number;
    }

    public String getParentId() {
        return parentId;
    }

    public String getType() {
        return type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getUpdateTimeSec() {
        return updateTimeSec;
    }

    public String getUserId() {
        return userId;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateTimeSec(int createTimeSec) {
        this.createTimeSec = createTimeSec;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateTimeSec(int updateTimeSec) {
        this.updateTimeSec = updateTimeSec;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
