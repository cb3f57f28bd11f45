/*
 * Carries only the inherited cmd, serial and result, assigned field by field rather than through a
 * BaseEvent.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;
import org.json.JSONObject;

public class ModifyAdminAuthroityEvent extends BaseEvent {
    public ModifyAdminAuthroityEvent() {
    }

    public ModifyAdminAuthroityEvent(int cmd, long serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
}
