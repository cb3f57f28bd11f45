/*
 * BaseEvent subtype adding nothing; it forwards command, session id and result unchanged.
 */
package com.zenlavex.homemate.event;

public class FamilySettingEvent extends BaseEvent {
    public FamilySettingEvent(int command, long sessionId, int result) {
        super(command, sessionId, result);
    }
}
