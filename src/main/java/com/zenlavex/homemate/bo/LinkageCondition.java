/*
 * Holds one condition of a linkage: the device and authorization it watches, a status type and
 * value, a key number and action, a priority, its relation to other conditions and free-form
 * properties, plus child conditions and a tag that are kept out of serialization. Three
 * comparisons exist. isEqual and isEqualByLocal match content alone, while equals also requires
 * both ids and the uid to match. hashCode chains the content fields and both ids through the
 * inherited getHashCode. Only linkageConditionId and deviceId start as empty strings; the other
 * strings stay null until set.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.StringUtil2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LinkageCondition extends BaseBo implements Serializable {

    /**
     * Fixed so that serialized objects stay readable after the class changes, as long as the
     * fields remain compatible.
     */
    private static final long serialVersionUID = -6977674424709188528L;

    /**
     * Each of these constants holds the name of a field for code that addresses fields by name;
     * being static, they are never serialized, so the transient modifier has no effect.
     */
    public static final transient String LINKAGECONDITIONID = "linkageConditionId";

    public static final transient String LINKAGEID = "linkageId";

    public static final transient String LINKAGETYPE = "linkageType";

    public static final transient String CONDITION = "condition";

    public static final transient String STATUSTYPE = "statusType";

    public static final transient String AUTHORIZEDID = "authorizedId";

    public final static transient String VALUE = "value";

    public final static transient String KEY_NO = "keyNo";

    public final static transient String KEY_ACTION = "keyAction";

    public final static transient String PRIORITY_LEVEL = "priorityLevel";

    public final static transient String CONDITION_RELATION = "conditionRelation";

    public final static transient String PROPERTIES = "properties";

    private String linkageConditionId;

    private String linkageId;

    private String conditionRelation; //条件关系

    private int linkageType;

    private int condition;

    private String deviceId;

    private String authorizedId;

    /**
     * Not part of isEqual, isEqualByLocal, equals or hashCode, so two conditions that differ only
     * in status compare equal.
     */
    private int status;

    private int statusType;        //状态类型

    private int value;             //状态值

    private int keyNo;

    private int keyAction;

    private int priorityLevel;     //优先级别

    private String properties;

    /**
     * Transient, so child conditions are dropped on serialization; the getter recreates an empty
     * list the first time it is called afterwards.
     */
    private transient List<LinkageCondition> subLinkageConditions;

    /**
     * Also transient and outside every comparison and the hash; only its getter and setter touch
     * it.
     */
    private transient String tag;

    /**
     * Only these two fields get empty strings; linkageId, authorizedId, conditionRelation and
     * properties start null, and the comparisons below must cope with that.
     */
    public LinkageCondition() {
        linkageConditionId = "";
        deviceId = "";
    }

    /**
     * Compares the condition's content only. Both ids, uid, status and create time are ignored.
     * Two nulls count as equal; one null against a value does not. Every string goes through
     * StringUtil2.isEqual.
     */
    public static boolean isEqual(LinkageCondition condition1, LinkageCondition condition2) {
        if (condition1 == null && condition2 == null) {
            return true;
        } else if (condition1 == null || condition2 == null) {
            return false;
        }
        if (!StringUtil2.isEqual(condition1.getDeviceId(),
                condition2.getDeviceId())) {
            return false;
        }
        if (!StringUtil2.isEqual(condition1.getAuthorizedId(), condition2.getAuthorizedId())) {
            return false;
        }
        // Integer fields are compared with != directly, while the string fields go through
        // StringUtil2.isEqual, whose own rules decide how null and empty strings match.
        if (condition1.getLinkageType() != condition2.getLinkageType()) {
            return false;
        }
        if (condition1.getCondition() != condition2.getCondition()) {
            return false;
        }
        if (condition1.getStatusType() != condition2.getStatusType()) {
            return false;
        }
        if (condition1.getKeyNo() != condition2.getKeyNo()) {
            return false;
        }
        if (condition1.getKeyAction() != condition2.getKeyAction()) {
            return false;
        }
        if (condition1.getValue() != condition2.getValue()) {
            return false;
        }
        if (condition1.getPriorityLevel() != condition2.getPriorityLevel()) {
            return false;
        }
        if (!StringUtil2.isEqual(condition1.getConditionRelation(),
                condition2.getConditionRelation())) {
            return false;
        }
        if (!StringUtil2.isEqual(condition1.getProperties(), condition2.getProperties())) {
            return false;
        }
        return true;
    }

    /**
     * Checks exactly the same eleven fields as isEqual, only in another order; since the getters
     * have no side effects, both methods give the same answer for any pair.
     */
    public static boolean isEqualByLocal(LinkageCondition condition1, LinkageCondition condition2) {
        if (condition1 == null && condition2 == null) {
            return true;
        } else if (condition1 == null || condition2 == null) {
            return false;
        }
        if (!StringUtil2.isEqual(condition1.getDeviceId(),
                condition2.getDeviceId())) {
            return false;
        }
        if (!StringUtil2.isEqual(condition1.getAuthorizedId(),
                condition2.getAuthorizedId())) {
            return false;
        }
        if (condition1.getLinkageType() != condition2.getLinkageType()) {
            return false;
        }
        if (condition1.getCondition() != condition2.getCondition()) {
            return false;
        }
        if (condition1.getStatusType() != condition2.getStatusType()) {
            return false;
        }
        if (condition1.getValue() != condition2.getValue()) {
            return false;
        }
        if (condition1.getKeyNo() != condition2.getKeyNo()) {
            return false;
        }
        if (condition1.getPriorityLevel() != condition2.getPriorityLevel()) {
            return false;
        }
        if (!StringUtil2.isEqual(condition1.getConditionRelation(),
                condition2.getConditionRelation())) {
            return false;
        }
        if (condition1.getKeyAction() != condition2.getKeyAction()) {
            return false;
        }
        if (!StringUtil2.isEqual(condition1.getProperties(), condition2.getProperties())) {
            return false;
        }
        return true;
    }

    /**
     * Unlike isEqual, this also requires matching linkageConditionId, linkageId and uid; status,
     * createTime, tag and sub-conditions are still ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof LinkageCondition) {
            LinkageCondition linkageConditionlink = (LinkageCondition) o;
            // Values are read from the other object into locals, and its nulls are normalized in
            // those locals only, so the argument itself is never modified.
            String uid = linkageConditionlink.getUid();
            String linkageConditionId = linkageConditionlink.getLinkageConditionId();
            String linkageId = linkageConditionlink.getLinkageId();
            String deviceId = linkageConditionlink.getDeviceId();
            String authorizedId = linkageConditionlink.getAuthorizedId();
            String conditionRelation = linkageConditionlink.getConditionRelation();
            String properties = linkageConditionlink.getProperties();
            // Side effect: a null linkageConditionId, linkageId, deviceId, authorizedId or
            // conditionRelation on this object is replaced by an empty string and stays that way
            // after equals returns.
            if (this.linkageConditionId == null) {
                this.linkageConditionId = "";
            }
            if (this.linkageId == null) {
                this.linkageId = "";
            }
            if (this.deviceId == null) {
                this.deviceId = "";
            }
            if (this.authorizedId == null) {
                this.authorizedId = "";
            }
            if (this.conditionRelation == null) {
                this.conditionRelation = "";
            }
            // With both sides normalized, null and empty strings compare equal for these five
            // fields; uid and properties are left as they are and compared through
            // StringUtil2.isEqual.
            if (linkageConditionId == null) {
                linkageConditionId = "";
            }
            if (linkageId == null) {
                linkageId = "";
            }
            if (deviceId == null) {
                deviceId = "";
            }
            if (authorizedId == null) {
                authorizedId = "";
            }
            if (conditionRelation == null) {
                conditionRelation = "";
            }
            // Example: this has linkageId null and the other has linkageId empty, with every other
            // field and the uid identical; both become empty strings, so the result is true.
            return this.linkageConditionId.equals(linkageConditionId)
                    && this.linkageId.equals(linkageId)
                    && this.deviceId.equals(deviceId)
                    && this.authorizedId.equals(authorizedId)
                    && StringUtil2.isEqual(uid, this.getUid())
                    && this.linkageType == linkageConditionlink.getLinkageType()
                    && this.condition == linkageConditionlink.getCondition()
                    && this.statusType == linkageConditionlink.getStatusType()
                    && this.value == linkageConditionlink.getValue()
                    && this.keyNo == linkageConditionlink.getKeyNo()
                    && this.keyAction == linkageConditionlink.getKeyAction()
                    && priorityLevel == linkageConditionlink.getPriorityLevel()
                    && conditionRelation.equals(this.conditionRelation)
                    && StringUtil2.isEqual(this.properties, properties);
        } else {
            return false;
        }
    }

    public String getAuthorizedId() {
        return authorizedId;
    }

    public int getCondition() {
        return condition;
    }

    public String getConditionRelation() {
        return conditionRelation;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getKeyAction() {
        return keyAction;
    }

    public int getKeyNo() {
        return keyNo;
    }

    public String getLinkageConditionId() {
        return linkageConditionId;
    }

    public String getLinkageId() {
        return linkageId;
    }

    public int getLinkageType() {
        return linkageType;
    }

    public int getPriorityLevel() {
        return priorityLevel;
    }

    public String getProperties() {
        return properties;
    }

    public int getStatus() {
        return status;
    }

    public int getStatusType() {
        return statusType;
    }

    /**
     * Creates and stores an empty list on first call, so callers can add children directly and
     * never receive null, even after setSubLinkageConditions(null) or deserialization.
     */
    public List<LinkageCondition> getSubLinkageConditions() {
        if (subLinkageConditions == null) {
            subLinkageConditions = new ArrayList<>();
        }
        return subLinkageConditions;
    }

    public String getTag() {
        return tag;
    }

    public int getValue() {
        return value;
    }

    /**
     * Chains both ids and the eleven content fields in a fixed order through the inherited
     * getHashCode; uid, status, createTime and tag are left out, and reordering these lines
     * changes every hash produced.
     */
    @Override
    public int hashCode() {
        int hashCode = 0;
        hashCode = getHashCode(hashCode, this.linkageConditionId);
        hashCode = getHashCode(hashCode, this.linkageId);
        hashCode = getHashCode(hashCode, this.deviceId);
        hashCode = getHashCode(hashCode, this.authorizedId);
        hashCode = getHashCode(hashCode, this.linkageType);
        hashCode = getHashCode(hashCode, this.condition);
        hashCode = getHashCode(hashCode, this.statusType);
        hashCode = getHashCode(hashCode, this.value);
        hashCode = getHashCode(hashCode, this.keyNo);
        hashCode = getHashCode(hashCode, this.keyAction);
        hashCode = getHashCode(hashCode, this.priorityLevel);
        hashCode = getHashCode(hashCode, this.conditionRelation);
        hashCode = getHashCode(hashCode, this.properties);
        return hashCode;
    }

    public void setAuthorizedId(String authorizedId) {
        this.authorizedId = authorizedId;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public void setConditionRelation(String conditionRelation) {
        this.conditionRelation = conditionRelation;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setKeyAction(int keyAction) {
        this.keyAction = keyAction;
    }

    public void setKeyNo(int keyNo) {
        this.keyNo = keyNo;
    }

    public void setLinkageConditionId(String linkageConditionId) {
        this.linkageConditionId = linkageConditionId;
    }

    public void setLinkageId(String linkageId) {
        this.linkageId = linkageId;
    }

    public void setLinkageType(int linkageType) {
        this.linkageType = linkageType;
    }

    public void setPriorityLevel(int priorityLevel) {
        this.priorityLevel = priorityLevel;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }

    public void setSubLinkageConditions(List<LinkageCondition> subLinkageConditions) {
        this.subLinkageConditions = subLinkageConditions;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Prints status and priorityLevel wrapped in quotes like strings, and appends the
        // inherited toString after the closing brace.
        return "LinkageCondition{" +
                "linkageConditionId='" + linkageConditionId + '\'' +
                ", linkageId='" + linkageId + '\'' +
                ", linkageType=" + linkageType +
                ", condition=" + condition +
                ", deviceId='" + deviceId + '\'' +
                ", statusType=" + statusType +
                ", value=" + value +
                ", keyNo=" + keyNo +
                ", keyAction=" + keyAction +
                ", authorizedId='" + authorizedId + '\'' +
                ", status='" + status + '\'' +
                ", priorityLevel='" + priorityLevel + '\'' +
                ", conditionRelation='" + conditionRelation + '\'' +
                ", properties='" + properties + '\'' +
                "} " + super.toString();
    }

    /**
     * Sets the core fields in one call; priorityLevel, conditionRelation, properties and status
     * keep their defaults, and createTime goes through the inherited setCreateTime. Unlike the
     * no-argument constructor, nothing here is defaulted to empty, so null arguments stay null.
     */
    public LinkageCondition(String linkageConditionId, String linkageId, int linkageType, int condition,
                            String deviceId, int statusType, int value, int keyNo, int keyAction, long createTime, String authorizedId) {
        this.linkageConditionId = linkageConditionId;
        this.linkageId = linkageId;
        this.linkageType = linkageType;
        this.condition = condition;
        this.deviceId = deviceId;
        this.statusType = statusType;
        this.value = value;
        this.keyNo = keyNo;
        this.keyAction = keyAction;
        setCreateTime(createTime);
        this.authorizedId = authorizedId;
    }
}
