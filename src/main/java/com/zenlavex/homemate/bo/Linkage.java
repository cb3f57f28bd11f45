/*
 * Models one linkage as a mutable bean: id, name, owning user and family, pause state, condition
 * relation, sequence, type, mode, source and a new-add flag, each with a plain getter and setter.
 * String constants name these fields and the keys of the condition and output lists, and three
 * arrays group those list keys. The transient fields, including the arm and disarm actions and the
 * older linkage's data, are skipped by Java serialization. They come back as null or 0 in a
 * deserialized copy.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 联动业务BO
 *
 * @see BaseBo
 */
public class Linkage extends BaseBo implements Serializable {
    /**
     * Field serialVersionUID
     */
    private static final long serialVersionUID = -6977674424709188528L;

    public static final transient String LINKAGEID = "linkageId";

    public static final transient String LINKAGENAME = "linkageName";

    /**
     * Each list key has a twin ending in "Fail"; for example linkageConditionList pairs with
     * linkageConditionListFail.
     */
    public static final transient String LINKAGECONDITIONLIST = "linkageConditionList";

    public static final transient String LINKAGECONDITIONLISTFAIL = "linkageConditionListFail";
    public static final transient String LINKAGEOUTPUTLIST = "linkageOutputList";
    public static final transient String LINKAGEOUTPUTLISTFAIL = "linkageOutputListFail";
    public static final transient String SET_LINKAGE_OUTPUT_ADDLIST = "linkageOutputAddList";
    public static final transient String SET_LINKAGE_OUTPUT_MODIFYLIST = "linkageOutputModifyList";
    public static final transient String SET_LINKAGE_OUTPUT_DELETELIST = "linkageOutputDeleteList";
    public static final transient String SET_LINKAGE_OUTPUT_ADD_FAILLIST = "linkageOutputAddListFail";
    public static final transient String SET_LINKAGE_OUTPUT_MODIFY_FAILLIST = "linkageOutputModifyListFail";
    public static final transient String SET_LINKAGE_OUTPUT_DELETE_FAILLIST = "linkageOutputDeleteListFail";
    /**
     * Holds four keys in this order: output add, output modify, then their two fail twins. The
     * output delete keys sit apart in SET_LINKAGE_DELETE_LIST. Declaring it final fixes only the
     * array reference, and the same array, entries included, is shared by every reader.
     */
    public static final transient String[] SET_LINKAGE_OUTPUT_LIST = {
            SET_LINKAGE_OUTPUT_ADDLIST, SET_LINKAGE_OUTPUT_MODIFYLIST,
            SET_LINKAGE_OUTPUT_ADD_FAILLIST, SET_LINKAGE_OUTPUT_MODIFY_FAILLIST
    };

    public static final transient String SET_LINKAGE_CONDITION_ADDLIST = "linkageConditionAddList";

    public static final transient String SET_LINKAGE_CONDITION_MODIFYLIST = "linkageConditionModifyList";
    public static final transient String SET_LINKAGE_CONDITION_DELETELIST = "linkageConditionDeleteList";
    public static final transient String SET_LINKAGE_CONDITION_ADD_FAILLIST = "linkageConditionAddListFail";
    public static final transient String SET_LINKAGE_CONDITION_MODIFY_FAILLIST = "linkageConditionModifyListFail";
    public static final transient String SET_LINKAGE_CONDITION_DELETE_FAILLIST = "linkageConditionDeleteListFail";

    /**
     * Uses the same layout as SET_LINKAGE_OUTPUT_LIST, but for conditions: add, modify, add fail,
     * modify fail, with the delete keys left to SET_LINKAGE_DELETE_LIST. The brackets after the
     * name declare the same String[] type as brackets after the type would.
     */
    public static final transient String SET_LINKAGE_CONDITION_LIST[] = {
            SET_LINKAGE_CONDITION_ADDLIST, SET_LINKAGE_CONDITION_MODIFYLIST, SET_LINKAGE_CONDITION_ADD_FAILLIST, SET_LINKAGE_CONDITION_MODIFY_FAILLIST};

    /**
     * Holds all four delete keys, condition before output, with the plain pair first and the fail
     * pair second.
     */
    public static final transient String SET_LINKAGE_DELETE_LIST[] = {
            SET_LINKAGE_CONDITION_DELETELIST, SET_LINKAGE_OUTPUT_DELETELIST,
            SET_LINKAGE_CONDITION_DELETE_FAILLIST, SET_LINKAGE_OUTPUT_DELETE_FAILLIST
    };
    public static final transient String TYPE = "type";
    public static final transient String MODE = "mode";
    public static final transient String CONDITION_RELATION = "conditionRelation";
    public static final transient String SOURCE = "source";
    /**
     * Its value, "linkageSequence", differs from the name of the sequence field.
     */
    public static final transient String LINKAGESEQUENCE = "linkageSequence";
    public static final transient String NEW_ADD_FLAG = "newAddFlag";
    public static final transient String ISPAUSE = "isPause";

    /**
     * 联动id
     */
    private String linkageId;

    /**
     * 联动名字
     */
    private String linkageName;

    /**
     * 用户id
     */
    private String userId;

    /**
     * 家庭id
     */
    private String familyId;

    /**
     * 是否暂停
     */
    private int isPause;

    /**
     * 条件关系
     */
    private String conditionRelation;
    /**
     * An int that reads 0 until set; no uniqueness is enforced across linkages.
     */
    private int sequence;

    /**
     * 联动类型
     */
    private int type;

    /**
     * 联动模式
     */
    private int mode;

    /**
     * app标记，不参与序列化
     */
    private transient Object appTag;

    /**
     * 是否为新增联动
     */
    private int newAddFlag;

    /**
     * Like type and mode, source is an int whose values the class does not interpret.
     */
    private int source;

    /**
     * Returns any object the app attached. The field is transient, so this is null again after a
     * serialized copy is read back.
     */
    public Object getAppTag() {
        return appTag;
    }

    public String getConditionRelation() {
        return conditionRelation;
    }

    public String getFamilyId() {
        return familyId;
    }

    public int getIsPause() {
        return isPause;
    }

    public String getLinkageId() {
        return linkageId;
    }

    public String getLinkageName() {
        return linkageName;
    }

    public int getMode() {
        return mode;
    }

    public int getNewAddFlag() {
        return newAddFlag;
    }

    public int getSequence() {
        return sequence;
    }

    public int getSource() {
        return source;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public void setAppTag(Object appTag) {
        this.appTag = appTag;
    }

    public void setConditionRelation(String conditionRelation) {
        this.conditionRelation = conditionRelation;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    /**
     * Any int is stored; the class defines no pause values, so 2 or -1 are kept as given.
     */
    public void setIsPause(int isPause) {
        this.isPause = isPause;
    }

    public void setLinkageId(String linkageId) {
        this.linkageId = linkageId;
    }

    public void setLinkageName(String linkageName) {
        this.linkageName = linkageName;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setNewAddFlag(int newAddFlag) {
        this.newAddFlag = newAddFlag;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Prints the fields from linkageId to source, with appTag shown through its own toString (null
     * prints as null). The transient fields declared after this method are left out, and
     * super.toString() is not called.
     */
    @Override
    public String toString() {
        return "Linkage{" +
                "linkageId='" + linkageId + '\'' +
                ", linkageName='" + linkageName + '\'' +
                ", userId='" + userId + '\'' +
                ", familyId='" + familyId + '\'' +
                ", isPause=" + isPause +
                ", conditionRelation='" + conditionRelation + '\'' +
                ", sequence=" + sequence +
                ", type=" + type +
                ", mode=" + mode +
                ", appTag=" + appTag +
                ", newAddFlag=" + newAddFlag +
                ", source=" + source +
                '}';
    }

    /**
     * The action run when the security linkage is armed, and the one run when it is disarmed
     * (LinkageActivity sets them, ModifyLinkage sends them). Not stored in the linkage table.
     */
    private transient Action armAction;
    private transient Action disarmAction;
    /**
     * The older security linkage (cmd 61): its class, the device id it watches, and the factor and
     * value that trigger it.
     */
    private transient int linkageType;
    /**
     * Separate from linkageId: getId and setId read and write only this transient field and never
     * touch linkageId.
     */
    private transient String id;
    private transient int linkageFactor;
    private transient int linkageValue;

    /**
     * These ints read 0 until set, and again after deserialization, because they are transient.
     */
    public int getLinkageType() {
        return linkageType;
    }

    public void setLinkageType(int linkageType) {
        this.linkageType = linkageType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getLinkageFactor() {
        return linkageFactor;
    }

    /**
     * Stores any int without checking it against linkageValue or linkageType.
     */
    public void setLinkageFactor(int linkageFactor) {
        this.linkageFactor = linkageFactor;
    }

    public int getLinkageValue() {
        return linkageValue;
    }

    public void setLinkageValue(int linkageValue) {
        this.linkageValue = linkageValue;
    }

    /**
     * Null until setArmAction is called, and null in any deserialized copy.
     */
    public Action getArmAction() {
        return armAction;
    }

    public void setArmAction(Action armAction) {
        this.armAction = armAction;
    }

    public Action getDisarmAction() {
        return disarmAction;
    }

    public void setDisarmAction(Action disarmAction) {
        this.disarmAction = disarmAction;
    }
}
