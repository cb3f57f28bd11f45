/*
 * Collects the outcome of one linkage change in stages. The constructor fills the header through
 * BaseEvent's (cmd, serial, uid, result) constructor and sets the id, name, type and update time.
 * The output, condition and delete maps and the exit list are attached later by setters. Each of
 * the six list getters looks up a single key and returns null if its backing map was never set.
 * The constructor's own parameters put result third and uid fourth, which differs from the order
 * it passes to super.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageFail;
import com.zenlavex.homemate.bo.LinkageOutput;

import java.util.List;
import java.util.Map;

/**
 * Result of changing a linkage: its id, name, type and condition relation, and its outputs and
 * conditions split into lists under the Linkage.SET_LINKAGE_* names (added, modified, and refused
 * by the server; deletions as LinkageFail entries).
 */
public class SetLinkageEvent extends BaseEvent {
    private String linkageId;
    private String linkageName;
    /**
     * No constructor sets this, so it stays null unless setConditionRelation is called.
     */
    private String conditionRelation;
    private int type;
    /**
     * The constructor sets this separately from linkageId. Both are fixed there, but setters can
     * still replace them.
     */
    private long updateTime;
    private Map<String, List<LinkageOutput>> linkageOutputMap;
    private Map<String, List<LinkageCondition>> linkageConditionMap;
    /**
     * Condition deletions and output deletions share this one map and are told apart only by key,
     * so both delete getters read it.
     */
    private Map<String, List<LinkageFail>> deleteMap;
    /**
     * Both constructors leave this null; only setExitList fills it.
     */
    private List<String> exitList;

    public SetLinkageEvent() {
    }

    public SetLinkageEvent(int cmd, long serial, int result, String uid, long updateTime, String linkageId, String linkageName, int type) {
        super(cmd, serial, uid, result);
        this.updateTime = updateTime;
        this.linkageId = linkageId;
        this.linkageName = linkageName;
        this.type = type;
    }

    public String getLinkageId() {
        return linkageId;
    }

    public void setLinkageId(String linkageId) {
        this.linkageId = linkageId;
    }

    public String getLinkageName() {
        return linkageName;
    }

    public void setLinkageName(String linkageName) {
        this.linkageName = linkageName;
    }

    public String getConditionRelation() {
        return conditionRelation;
    }

    public void setConditionRelation(String conditionRelation) {
        this.conditionRelation = conditionRelation;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public Map<String, List<LinkageOutput>> getLinkageOutputMap() {
        return linkageOutputMap;
    }

    public void setLinkageOutputMap(Map<String, List<LinkageOutput>> linkageOutputMap) {
        this.linkageOutputMap = linkageOutputMap;
    }

    public Map<String, List<LinkageCondition>> getLinkageConditionMap() {
        return linkageConditionMap;
    }

    public void setLinkageConditionMap(Map<String, List<LinkageCondition>> linkageConditionMap) {
        this.linkageConditionMap = linkageConditionMap;
    }

    public Map<String, List<LinkageFail>> getDeleteMap() {
        return deleteMap;
    }

    public void setDeleteMap(Map<String, List<LinkageFail>> deleteMap) {
        this.deleteMap = deleteMap;
    }

    public List<String> getExitList() {
        return exitList;
    }

    public void setExitList(List<String> exitList) {
        this.exitList = exitList;
    }

    /**
     * Returns null both when no condition map was set and when the map has no add key. A key
     * mapped to an empty list comes back as that empty list, not null.
     */
    public List<LinkageCondition> getLinkageConditionAddList() {
        return linkageConditionMap == null ? null : linkageConditionMap.get(Linkage.SET_LINKAGE_CONDITION_ADDLIST);
    }

    public List<LinkageCondition> getLinkageConditionModifyList() {
        return linkageConditionMap == null ? null : linkageConditionMap.get(Linkage.SET_LINKAGE_CONDITION_MODIFYLIST);
    }

    /**
     * Reads deleteMap rather than linkageConditionMap, so deleted conditions arrive as LinkageFail
     * entries.
     */
    public List<LinkageFail> getLinkageConditionDeleteList() {
        return deleteMap == null ? null : deleteMap.get(Linkage.SET_LINKAGE_CONDITION_DELETELIST);
    }

    public List<LinkageOutput> getLinkageOutputAddList() {
        return linkageOutputMap == null ? null : linkageOutputMap.get(Linkage.SET_LINKAGE_OUTPUT_ADDLIST);
    }

    public List<LinkageOutput> getLinkageOutputModifyList() {
        return linkageOutputMap == null ? null : linkageOutputMap.get(Linkage.SET_LINKAGE_OUTPUT_MODIFYLIST);
    }

    public List<LinkageFail> getLinkageOutputDeleteList() {
        return deleteMap == null ? null : deleteMap.get(Linkage.SET_LINKAGE_OUTPUT_DELETELIST);
    }
}
