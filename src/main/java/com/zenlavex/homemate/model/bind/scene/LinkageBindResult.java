/*
 * Holds the outcome of a linkage bind: the linkage, a list of exit ids, and three maps from
 * list-name keys to lists of conditions, outputs and failed deletions. Each typed getter reads one
 * fixed key from one map through getLinkageByKey, so callers get a list even when the key is
 * absent. Keys follow one pattern for add, modify and delete of conditions and outputs: a name
 * ending in "List" for handled items and in "ListFail" for failed ones.
 */
package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageFail;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.util.CollectionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * desc:把Linkage相关的数据结构封装到一个类中
 */
public class LinkageBindResult implements Serializable {

    private Linkage linkage;

    private List<String> exitList;

    private Map<String, List<LinkageCondition>> linkageConditionMap;

    private Map<String, List<LinkageOutput>> linkageOutputMap;

    public LinkageBindResult() {
    }

    /**
     * The maps are stored as given, not copied; linkage and exitList stay null until their setters
     * run.
     */
    public LinkageBindResult(Map<String, List<LinkageOutput>> linkageOutputMap, Map<String, List<LinkageCondition>> linkageConditionMap, Map<String, List<LinkageFail>> deleteMap) {
        this.linkageOutputMap = linkageOutputMap;
        this.linkageConditionMap = linkageConditionMap;
        this.deleteMap = deleteMap;
    }

    /**
     * 按key从map中取出列表，取不到时返回空列表
     */
    public <T> List<T> getLinkageByKey(String key, Map<String, List<T>> map) {
        // Example: with a map holding "linkageOutputAddList" mapped to [o1], that key returns the
        // same list object, so changes to it show in the map. A missing key or a null value yields
        // a fresh empty list that is not put into the map.
        List<T> tList = null;
        if (!CollectionUtil.isEmptyMap(map) && map.containsKey(key)) {
            tList = map.get(key);
        }
        if (tList == null) {
            tList = new ArrayList<>(1);
        }
        return tList;
    }

    public List<String> getExitList() {
        return exitList;
    }

    public Linkage getLinkage() {
        return linkage;
    }

    public List<LinkageCondition> getLinkageConditionAddFailList() {
        return getLinkageByKey("linkageConditionAddListFail", linkageConditionMap);
    }

    public List<LinkageCondition> getLinkageConditionAddList() {
        return getLinkageByKey("linkageConditionAddList", linkageConditionMap);
    }

    /**
     * 删除失败的条件列表
     */
    public List<LinkageFail> getLinkageConditionDeleteFailList() {
        // Deletions use the LinkageFail type for both handled and failed lists, and both are read
        // from deleteMap.
        return getLinkageByKey("linkageConditionDeleteListFail", deleteMap);
    }

    public List<LinkageFail> getLinkageConditionDeleteList() {
        return getLinkageByKey("linkageConditionDeleteList", deleteMap);
    }

    /**
     * Unlike the typed getters, this returns the stored map itself, which may be null.
     */
    public Map<String, List<LinkageCondition>> getLinkageConditionMap() {
        return linkageConditionMap;
    }

    public List<LinkageCondition> getLinkageConditionModifyFailList() {
        return getLinkageByKey("linkageConditionModifyListFail", linkageConditionMap);
    }

    public List<LinkageCondition> getLinkageConditionModifyList() {
        return getLinkageByKey("linkageConditionModifyList", linkageConditionMap);
    }

    public List<LinkageOutput> getLinkageOutputAddFailList() {
        return getLinkageByKey("linkageOutputAddListFail", linkageOutputMap);
    }

    public List<LinkageOutput> getLinkageOutputAddList() {
        return getLinkageByKey("linkageOutputAddList", linkageOutputMap);
    }

    public List<LinkageFail> getLinkageOutputDeleteFailList() {
        return getLinkageByKey("linkageOutputDeleteListFail", deleteMap);
    }

    public List<LinkageFail> getLinkageOutputDeleteList() {
        return getLinkageByKey("linkageOutputDeleteList", deleteMap);
    }

    public Map<String, List<LinkageOutput>> getLinkageOutputMap() {
        return linkageOutputMap;
    }

    public List<LinkageOutput> getLinkageOutputModifyFailList() {
        return getLinkageByKey("linkageOutputModifyListFail", linkageOutputMap);
    }

    public List<LinkageOutput> getLinkageOutputModifyList() {
        return getLinkageByKey("linkageOutputModifyList", linkageOutputMap);
    }

    public void setDeleteMap(Map<String, List<LinkageFail>> deleteMap) {
        this.deleteMap = deleteMap;
    }

    public void setExitList(List<String> exitList) {
        this.exitList = exitList;
    }

    public void setLinkage(Linkage linkage) {
        this.linkage = linkage;
    }

    public void setLinkageConditionMap(Map<String, List<LinkageCondition>> linkageConditionMap) {
        this.linkageConditionMap = linkageConditionMap;
    }

    public void setLinkageOutputMap(Map<String, List<LinkageOutput>> linkageOutputMap) {
        this.linkageOutputMap = linkageOutputMap;
    }

    /**
     * Set only through the three-map constructor or setDeleteMap; all four delete getters read
     * from it.
     */
    private Map<String, List<LinkageFail>> deleteMap;

}
