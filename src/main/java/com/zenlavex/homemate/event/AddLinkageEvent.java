/*
 * Carries the outcome of creating a linkage. The caller builds it with the command codes and uid,
 * then fills in the linkage and its keyed lists through the setters. The convenience getters pick
 * single lists out of the output and condition maps by the Linkage.SET_LINKAGE_* keys, so a
 * receiver need not know those key names. Fields left unset stay null.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageFail;
import com.zenlavex.homemate.bo.LinkageOutput;

import java.util.List;
import java.util.Map;

/**
 * Result of creating a linkage: the linkage, and its outputs and conditions split into lists
 * under the Linkage.SET_LINKAGE_* names (added, and refused by the server).
 */
public class AddLinkageEvent extends BaseEvent {
    private Linkage linkage;
    private Map<String, List<LinkageOutput>> linkageOutputMap;
    private Map<String, List<LinkageCondition>> linkageConditionMap;
    /**
     * Filled only through setDeleteMap; none of the keyed getters below reads it.
     */
    private Map<String, List<LinkageFail>> deleteMap;
    private List<String> exitList;

    public AddLinkageEvent() {
    }

    /**
     * Mind the argument order: result comes before uid here, but after it in the BaseEvent
     * constructor it forwards to.
     */
    public AddLinkageEvent(int cmd, long serial, int result, String uid) {
        super(cmd, serial, uid, result);
    }

    public Linkage getLinkage() {
        return linkage;
    }

    public void setLinkage(Linkage linkage) {
        this.linkage = linkage;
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
     * Returns null both when the condition map was never set and when it has no entry under the
     * add-list key, so callers must null-check either way.
     */
    public List<LinkageCondition> getLinkageConditionAddList() {
        return linkageConditionMap == null ? null : linkageConditionMap.get(Linkage.SET_LINKAGE_CONDITION_ADDLIST);
    }

    public List<LinkageOutput> getLinkageOutputAddList() {
        return linkageOutputMap == null ? null : linkageOutputMap.get(Linkage.SET_LINKAGE_OUTPUT_ADDLIST);
    }

    /**
     * Same lookup on the condition map, under the add-fail key.
     */
    public List<LinkageCondition> getLinkageConditionAddFailList() {
        return linkageConditionMap == null ? null : linkageConditionMap.get(Linkage.SET_LINKAGE_CONDITION_ADD_FAILLIST);
    }

    public List<LinkageOutput> getLinkageOutputAddFailList() {
        return linkageOutputMap == null ? null : linkageOutputMap.get(Linkage.SET_LINKAGE_OUTPUT_ADD_FAILLIST);
    }
}
