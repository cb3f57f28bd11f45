package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageFail;
import com.zenlavex.homemate.bo.LinkageOutput;
import java.util.List;
import java.util.Map;

public class SetLinkageEvent extends BaseEvent {
    private Map<String,List<LinkageFail>> deleteMap;
    private Map<String,List<LinkageOutput>> linkageOutputMap;
    private Map<String,List<LinkageCondition>> linkageConditionMap;
    private List<String> exitList;
    private String linkageId;
    private String linkageName;
    private String conditionRelation;
    private int type;
    private long updateTime;
    private List linkageConditionAddList;
    private List linkageConditionModifyList;
    private boolean linkageConditionDeleteList;
    private List linkageOutputAddList;
    private List linkageOutputModifyList;
    private boolean linkageOutputDeleteList;

    public SetLinkageEvent() {
    }

    public SetLinkageEvent(int cmd, long serial, int result, String uid, int type, String linkageId, String linkageName, int arg7) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.uid = uid;
        this.type = type;
        this.linkageId = linkageId;
        this.linkageName = linkageName;
        // arg7 is not read by any caller
    }

    public SetLinkageEvent(int cmd, long serial, int result, String uid, long updateTime, String linkageId, String linkageName, int type) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.uid = uid;
        this.updateTime = updateTime;
        this.linkageId = linkageId;
        this.linkageName = linkageName;
        this.type = type;
    }
    public Map<String,List<LinkageFail>> getDeleteMap() {
        return deleteMap;
    }

    public void setDeleteMap(Map<String,List<LinkageFail>> deleteMap) {
        this.deleteMap = deleteMap;
    }

    public Map<String,List<LinkageOutput>> getLinkageOutputMap() {
        return linkageOutputMap;
    }

    public void setLinkageOutputMap(Map<String,List<LinkageOutput>> linkageOutputMap) {
        this.linkageOutputMap = linkageOutputMap;
    }

    public Map<String,List<LinkageCondition>> getLinkageConditionMap() {
        return linkageConditionMap;
    }

    public void setLinkageConditionMap(Map<String,List<LinkageCondition>> linkageConditionMap) {
        this.linkageConditionMap = linkageConditionMap;
    }

    public List<String> getExitList() {
        return exitList;
    }

    public void setExitList(List<String> exitList) {
        this.exitList = exitList;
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

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public List getLinkageConditionAddList() {
        return linkageConditionAddList;
    }

    public List getLinkageConditionModifyList() {
        return linkageConditionModifyList;
    }

    public boolean getLinkageConditionDeleteList() {
        return linkageConditionDeleteList;
    }

    public List getLinkageOutputAddList() {
        return linkageOutputAddList;
    }

    public List getLinkageOutputModifyList() {
        return linkageOutputModifyList;
    }

    public boolean getLinkageOutputDeleteList() {
        return linkageOutputDeleteList;
    }
}
