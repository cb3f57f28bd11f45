/*
 * Extends BaseEvent with three maps from fixed list names to linkage results (conditions,
 * deletions and outputs) plus a plain exit list. Each typed getter reads one fixed key through
 * getLinkageByKey, which returns the stored list or a new empty list. Every operation has a
 * success key and a key ending in "Fail". Condition and output deletions share deleteMap and are
 * told apart only by key prefix. toString logs all three maps before returning the base string.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageFail;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LinkageEvent extends BaseEvent {

    protected Map<String,List<LinkageCondition>> linkageConditionMap;
    /**
     * Holds both condition and output delete results, stored as LinkageFail entries even under the
     * success keys.
     */
    protected Map<String,List<LinkageFail>> deleteMap;
    protected Map<String,List<LinkageOutput>> linkageOutputMap;
    protected List<String> exitList;

    public LinkageEvent(int commond, long sessionId, int status) {
        super(commond,sessionId,status);
    }


    /**
     * Builds through the base copy constructor; as with the other constructor, every map and
     * exitList start null until set.
     */
    public LinkageEvent(BaseEvent baseEvent){
        super(baseEvent);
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

    public Map<String, List<LinkageOutput>> getLinkageOutputMap() {
        return linkageOutputMap;
    }

    public void setLinkageOutputMap(Map<String, List<LinkageOutput>> linkageOutputMap) {
        this.linkageOutputMap = linkageOutputMap;
    }

    public List<LinkageCondition> getLinkageConditionAddList() {
        return getLinkageByKey("linkageConditionAddList", linkageConditionMap);
    }

    public List<LinkageCondition> getLinkageConditionAddFailList() {
        return getLinkageByKey("linkageConditionAddListFail", linkageConditionMap);
    }

    public List<LinkageCondition> getLinkageConditionModifyList() {
        return getLinkageByKey("linkageConditionModifyList",linkageConditionMap);
    }

    public List<LinkageCondition> getLinkageConditionModifyFailList() {
        return getLinkageByKey("linkageConditionModifyListFail", linkageConditionMap);
    }

    public List<LinkageFail> getLinkageConditionDeleteList() {
        return getLinkageByKey("linkageConditionDeleteList",deleteMap);
    }

    public List<LinkageFail> getLinkageConditionDeleteFailList() {
        return getLinkageByKey("linkageConditionDeleteListFail",deleteMap);
    }

    public List<LinkageOutput> getLinkageOutputAddList() {
        return getLinkageByKey("linkageOutputAddList", linkageOutputMap);
    }

    public List<LinkageOutput> getLinkageOutputAddFailList() {
        return getLinkageByKey("linkageOutputAddListFail", linkageOutputMap);
    }

    public List<LinkageOutput> getLinkageOutputModifyList() {
        return getLinkageByKey("linkageOutputModifyList", linkageOutputMap);
    }

    public List<LinkageOutput> getLinkageOutputModifyFailList() {
        return getLinkageByKey("linkageOutputModifyListFail", linkageOutputMap);
    }

    public List<LinkageFail> getLinkageOutputDeleteList() {
        return getLinkageByKey("linkageOutputDeleteList", deleteMap);
    }

    public List<LinkageFail> getLinkageOutputDeleteFailList() {
        return getLinkageByKey("linkageOutputDeleteListFail", deleteMap);
    }

    /**
     * Example: if deleteMap holds only linkageOutputDeleteList, getLinkageOutputDeleteFailList
     * gets a fresh empty list, as does every getter whose map is empty; that list is not stored
     * back, so adding to it changes nothing here.
     */
    public <T> List<T> getLinkageByKey(String key, Map<String, List<T>> map){
        if(!CollectionUtils.isEmptyMap(map) && map.containsKey(key)){
            return map.get(key);
        }else {
            return new ArrayList<T>(1);
        }
    }

    /**
     * No key lookup or empty-list default here; this returns null until setExitList is called.
     */
    public List<String> getExitList() {
        return exitList;
    }

    public void setExitList(List<String> exitList) {
        this.exitList = exitList;
    }

    /**
     * Logs the condition, delete and output maps in that order, so every toString call writes to
     * the log as a side effect.
     */
    @Override
    public String toString() {
        println(linkageConditionMap);
        println(deleteMap);
        println(linkageOutputMap);
        return super.toString();
    }

    /**
     * Writes one debug line per entry, formatted as "Key = k, Value = list".
     */
    public <T> void println(Map<String,List<T>> map){
        if(!CollectionUtils.isEmptyMap(map)){
            for (Map.Entry<String, List<T>> entry : map.entrySet()) {
                MyLogger.hlog().d("Key = " + entry.getKey() + ", Value = " + entry.getValue());
            }
        }
    }
}
