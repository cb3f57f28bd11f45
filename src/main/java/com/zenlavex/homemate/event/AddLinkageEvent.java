package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.LinkageFail;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import java.util.List;
import java.util.Map;

public class AddLinkageEvent extends BaseEvent {
    private Map<String,List<LinkageOutput>> linkageOutputMap;
    private Map<String,List<LinkageCondition>> linkageConditionMap;
    private Linkage linkage;
    private Map<String,List<LinkageFail>> deleteMap;
    private List<String> exitList;
    private List<LinkageCondition> linkageConditionAddList;
    private List<LinkageOutput> linkageOutputAddList;
    private List linkageConditionAddFailList;
    private List linkageOutputAddFailList;

    public AddLinkageEvent() {
    }

    public AddLinkageEvent(int cmd, long serial, int result, String uid) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.uid = uid;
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

    public Linkage getLinkage() {
        return linkage;
    }

    public void setLinkage(Linkage linkage) {
        this.linkage = linkage;
    }

    public Map<String,List<LinkageFail>> getDeleteMap() {
        return deleteMap;
    }

    public List<String> getExitList() {
        return exitList;
    }

    public void setExitList(List<String> exitList) {
        this.exitList = exitList;
    }

    public List<LinkageCondition> getLinkageConditionAddList() {
        return linkageConditionAddList;
    }

    public List<LinkageOutput> getLinkageOutputAddList() {
        return linkageOutputAddList;
    }

    public List getLinkageConditionAddFailList() {
        return linkageConditionAddFailList;
    }

    public List getLinkageOutputAddFailList() {
        return linkageOutputAddFailList;
    }
}
