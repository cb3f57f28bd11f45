/*
 * Holds a package name string beside the inherited cmd, serial and result. The constructor takes
 * the name third, ahead of result.
 */
package com.zenlavex.homemate.event;

public class SetDistributionBoxMainBreakEvent extends BaseEvent {
    private String packageName;

    public SetDistributionBoxMainBreakEvent() {
    }

    public SetDistributionBoxMainBreakEvent(int cmd, long serial, String packageName, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.packageName = packageName;
        this.result = result;
    }
    public String getPackageName() {
        return packageName;
    }
}
