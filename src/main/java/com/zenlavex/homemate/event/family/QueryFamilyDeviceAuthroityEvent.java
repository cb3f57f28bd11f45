/*
 * Built from a BaseEvent and then filled through setters with two lists, one of AuthorityDevice
 * entries and one of HomeMateAuthority entries, plus an int total. Because the constructor only
 * forwards the base event, each list getter returns null until its setter has run.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.authority.HomeMateAuthority;
import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.event.BaseEvent;
import java.util.List;
import org.json.JSONObject;

public class QueryFamilyDeviceAuthroityEvent extends BaseEvent {
    private List<AuthorityDevice> authorityDevices;
    private List<HomeMateAuthority> homeMateAuthorityList;
    private int total;

    public QueryFamilyDeviceAuthroityEvent() {
    }

    public QueryFamilyDeviceAuthroityEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }
    public List<AuthorityDevice> getAuthorityDevices() {
        return authorityDevices;
    }

    /**
     * Stores the list reference as given, so later changes to the caller's list show through
     * getAuthorityDevices.
     */
    public void setAuthorityDevices(List<AuthorityDevice> authorityDevices) {
        this.authorityDevices = authorityDevices;
    }

    public List<HomeMateAuthority> getHomeMateAuthorityList() {
        return homeMateAuthorityList;
    }

    public void setHomeMateAuthorityList(List<HomeMateAuthority> homeMateAuthorityList) {
        this.homeMateAuthorityList = homeMateAuthorityList;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
