/*
 * A property keyed "online" whose value is "online" or "offline". The key and the online value are
 * the same string.
 */
package com.zenlavex.homemate.data.om;

public class OnOffLineProperty extends BaseProperty {

    @Override
    public String getKey() {
        return "online";
    }


    /**
     * 设备离线
     */
    public String getOffLine() {
        return "offline";
    }

    /**
     * 设备在线
     */
    public String getOnLine() {
        return "online";
    }
}
