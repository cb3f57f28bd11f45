/*
 * Carries a family's scene authority entries, as a list of AuthorityScene, alongside BaseEvent's
 * data.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.authority.AuthorityScene;
import com.zenlavex.homemate.event.BaseEvent;
import java.util.List;

public class QueryFamilySceneAuthroityEvent extends BaseEvent {
    private List<AuthorityScene> authorityScenes;

    public QueryFamilySceneAuthroityEvent() {
    }

    /**
     * Passes the given event to BaseEvent's constructor; the list stays null until
     * setAuthorityScenes, which stores the caller's list itself, so later changes to it show
     * through the getter.
     */
    public QueryFamilySceneAuthroityEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }
    public List<AuthorityScene> getAuthorityScenes() {
        return authorityScenes;
    }

    public void setAuthorityScenes(List<AuthorityScene> authorityScenes) {
        this.authorityScenes = authorityScenes;
    }
}
