/*
 * Extends BaseEvent with two maps from fixed list names to group-member lists, one for add results
 * and one for delete results. Each typed getter looks up one fixed key, successAddList,
 * failAddList, successDeleteList or failDeleteList, through getGroupMemberByKey, which returns the
 * stored list or a fresh empty list when the map is empty or lacks the key. toString logs the add
 * map's entries before returning the base string.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.bo.group.GroupMemberDeleteReturn;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupEvent extends BaseEvent {
    protected Map<String,List<GroupMember>> addGroupMemberMap;
    protected Map<String,List<GroupMemberDeleteReturn>> deleteGroupMemberMap;

    public Map<String, List<GroupMember>> getAddGroupMemberMap() {
        return addGroupMemberMap;
    }

    public void setAddGroupMemberMap(Map<String, List<GroupMember>> addGroupMemberMap) {
        this.addGroupMemberMap = addGroupMemberMap;
    }

    public Map<String, List<GroupMemberDeleteReturn>> getDeleteGroupMemberMap() {
        return deleteGroupMemberMap;
    }

    public void setDeleteGroupMemberMap(Map<String, List<GroupMemberDeleteReturn>> deleteGroupMemberMap) {
        this.deleteGroupMemberMap = deleteGroupMemberMap;
    }

    public GroupEvent(int commond, long sessionId, int status) {
        super(commond,sessionId,status);
    }


    /**
     * Builds from an existing BaseEvent through the base constructor; both maps start null and
     * must be filled through the setters.
     */
    public GroupEvent(BaseEvent baseEvent){
        super(baseEvent);
    }


    public List<GroupMemberDeleteReturn> getGroupMemberDeleteSuccessList() {
      return  getGroupMemberByKey("successDeleteList", deleteGroupMemberMap);
    }

    public List<GroupMemberDeleteReturn> getGroupMemberDeleteFailList() {
        return getGroupMemberByKey("failDeleteList",deleteGroupMemberMap);
    }

    public List<GroupMember> getGroupMemberAddSuccessList() {
       return  getGroupMemberByKey("successAddList",addGroupMemberMap);
    }

    public List<GroupMember> getGroupMemberAddFailList() {
       return  getGroupMemberByKey("failAddList",addGroupMemberMap);
    }

    /**
     * Example: with map {successAddList=[m1]}, key successAddList returns that same list instance,
     * while failAddList returns a new empty ArrayList that is not stored back, so adding to it
     * changes nothing here.
     */
    public <T> List<T> getGroupMemberByKey(String key, Map<String, List<T>> map){
        if(!CollectionUtils.isEmptyMap(map) && map.containsKey(key)){
            return map.get(key);
        }else {
            return new ArrayList<T>(1);
        }
    }

    /**
     * Only addGroupMemberMap is logged; the delete map is not printed.
     */
    @Override
    public String toString() {
        println(addGroupMemberMap);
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
