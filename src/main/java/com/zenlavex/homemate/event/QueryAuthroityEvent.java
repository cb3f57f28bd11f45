/*
 * Reply to an authority query: a list of Device objects plus total, authority type, start and
 * type, filled through setters after construction.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Device;
import java.util.List;
import org.json.JSONObject;

public class QueryAuthroityEvent extends BaseEvent {
    private List<Device> authorityObjectList;
    private int total;
    private int authorityType;
    private int start;
    private int type;

    public QueryAuthroityEvent() {
    }

    /**
     * Takes the common reply fields from baseEvent through the BaseEvent constructor; the list
     * stays null and the ints stay 0 until the setters run.
     */
    public QueryAuthroityEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }
    public List<Device> getAuthorityObjectList() {
        return authorityObjectList;
    }

    public void setAuthorityObjectList(List<Device> authorityObjectList) {
        this.authorityObjectList = authorityObjectList;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setAuthorityType(int authorityType) {
        this.authorityType = authorityType;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setType(int type) {
        this.type = type;
    }
}
