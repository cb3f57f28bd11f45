/*
 * Loads the authority entries tied to one device in the current family through two chained
 * queries, gathering both results into one shared list that is reported once through
 * onAuthoritiesLoaded. query() clears the list and starts the first query (last argument 1). Only
 * when it succeeds are its entries collected and a second query (last argument 6) started, whose
 * entries are appended before reporting with result 0. A failed first query reports its own result
 * code at once. A failed second query still reports 0, with only the first query's entries. Both
 * callbacks are created on first use and reused on later calls, and cancel() stops both.
 */
package com.zenlavex.homemate.model.device.mixpad;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.authority.HomeMateAuthority;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyDeviceAuthroityEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.family.FamilyAuthorityListModel;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询设备关联的家庭授权信息
 */
public class FamilyAuthorityQuery {
    private Device device;
    private List<HomeMateAuthority> authorities = new ArrayList<>();
    private FamilyAuthorityListModel deviceAuthCallback;
    private FamilyAuthorityListModel familyAuthCallback;

    public FamilyAuthorityQuery(Device device) {
        this.device = device;
    }

    /**
     * Empty hook for subclasses to override. It receives the shared list itself, which the next
     * query() clears, so copy the list if it must outlive that call.
     */
    public void onAuthoritiesLoaded(List<HomeMateAuthority> authorities, int result) {
    }

    public void query() {
        // Without this, a repeated query would append to the entries of the previous run.
        authorities.clear();
        if (deviceAuthCallback == null) {
            deviceAuthCallback = new FamilyAuthorityListModel() {
                @Override
                public void notifyResult(BaseEvent event) {
                    BaseRequest2.stopRequests(deviceAuthCallback);
                    if (event.isSuccess()) {
                        collectAuthorities(event);
                        if (familyAuthCallback == null) {
                            familyAuthCallback = new FamilyAuthorityListModel() {
                                @Override
                                public void notifyResult(BaseEvent event1) {
                                    BaseRequest2.stopRequests(familyAuthCallback);
                                    if (event1.isSuccess()) {
                                        collectAuthorities(event1);
                                    }
                                    onAuthoritiesLoaded(authorities, 0);
                                }
                            };
                        }
                        // This query runs only after the first one succeeded, so the list holds
                        // the first query's entries followed by this one's.
                        familyAuthCallback.startQuery(null, FamilyHelper.getCurrentFamilyId(), device.getUid(), 2, 6);
                    } else {
                        onAuthoritiesLoaded(authorities, event.getResult());
                    }
                }
            };
        }
        deviceAuthCallback.startQuery(null, FamilyHelper.getCurrentFamilyId(), device.getUid(), 2, 1);
    }

    public void cancel() {
        BaseRequest2.stopRequests(deviceAuthCallback, familyAuthCallback);
    }

    /**
     * Ignores events of any other type and null or empty lists, so a successful event with no data
     * adds nothing and duplicates across the two queries are kept.
     */
    private void collectAuthorities(BaseEvent event) {
        if (event instanceof QueryFamilyDeviceAuthroityEvent) {
            QueryFamilyDeviceAuthroityEvent queryEvent = (QueryFamilyDeviceAuthroityEvent) event;
            if (CollectionUtils.isNotEmptyCollection(queryEvent.getHomeMateAuthorityList())) {
                authorities.addAll(queryEvent.getHomeMateAuthorityList());
            }
        }
    }
}
