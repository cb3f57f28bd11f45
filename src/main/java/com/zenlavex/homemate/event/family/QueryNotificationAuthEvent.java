/*
 * Carries the answer to a notification authority query: the family id and object id it concerns,
 * and the QueryNotificationData list returned for them.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.QueryNotificationData;
import com.zenlavex.homemate.event.BaseEvent;
import java.util.List;

public class QueryNotificationAuthEvent extends BaseEvent {
    /**
     * familyId and objId together name what the data list describes; all three start null and are
     * filled only through their setters, with the list stored as given.
     */
    private String familyId;
    private String objId;
    private List<QueryNotificationData> data;

    public QueryNotificationAuthEvent() {
    }

    public QueryNotificationAuthEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }
    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public List<QueryNotificationData> getData() {
        return data;
    }

    public void setData(List<QueryNotificationData> data) {
        this.data = data;
    }
}
