/*
 * Reply to a family member request carrying only the inherited cmd, serial and result; uid stays
 * unset.
 */
package com.zenlavex.homemate.event;

public class FamilyMemberResponseEvent extends BaseEvent {
    public FamilyMemberResponseEvent() {
    }

    public FamilyMemberResponseEvent(int cmd, long serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
}
