/*
 * Holds no state beyond the cmd, serial and result it inherits and assigns.
 */
package com.zenlavex.homemate.event;

public class ThemeSettingEvent extends BaseEvent {
    public ThemeSettingEvent() {
    }

    public ThemeSettingEvent(int cmd, long serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
}
