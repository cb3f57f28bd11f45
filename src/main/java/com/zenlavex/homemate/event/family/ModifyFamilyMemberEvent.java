/*
 * Adds a Family object, stored as familynickname, to a BaseEvent passed to the superclass.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.event.BaseEvent;

public class ModifyFamilyMemberEvent extends BaseEvent {
    private Family familynickname;

    public ModifyFamilyMemberEvent() {
    }

    public ModifyFamilyMemberEvent(BaseEvent baseEvent, Family familynickname) {
        super(baseEvent);
        this.familynickname = familynickname;
    }
    public Family getFamilynickname() {
        return familynickname;
    }

    /**
     * A separate string field: getFamily returns this, not the Family given to the constructor.
     */
    private String family;

    public String getFamily() {
        return family;
    }
}
