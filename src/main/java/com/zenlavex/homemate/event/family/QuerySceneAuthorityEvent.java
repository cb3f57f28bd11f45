/*
 * Carries a list of AuthorityScene entries on a BaseEvent; the list is set through
 * setAuthorityList and exposes no getter here.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.authority.AuthorityScene;
import com.zenlavex.homemate.event.BaseEvent;
import java.util.List;

public class QuerySceneAuthorityEvent extends BaseEvent {
    private List<AuthorityScene> authorityList;

    public QuerySceneAuthorityEvent() {
    }

    /**
     * The given event goes to BaseEvent's constructor; the list starts null.
     */
    public QuerySceneAuthorityEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }
    public void setAuthorityList(List<AuthorityScene> authorityList) {
        this.authorityList = authorityList;
    }
}
