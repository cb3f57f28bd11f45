/*
 * Pairs a command string with an optional payload object; both are set only through the
 * constructors and cannot be changed afterwards.
 */
package com.zenlavex.homemate.device.HopeMusic.Bean;

public class HopeCmd {
    private String cmd;
    private Object object;
    public Object getObject() {
        return object;
    }

    public HopeCmd(String cmd, Object object) {
        this.cmd = cmd;
        this.object = object;
    }

    /**
     * The payload stays null with this constructor.
     */
    public HopeCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getCmd() {
        return cmd;
    }
}
