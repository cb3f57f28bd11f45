/*
 * Groups the port numbers found usable and unusable with an SSID. Both lists start empty and have
 * no setters, so they are never null.
 */
package com.velravik.sdk.netport;

import java.util.ArrayList;
import java.util.List;

public class NetPortEntity {
    private List<Integer> unusablePorts = new ArrayList<>();
    private List<Integer> usablePorts = new ArrayList<>();
    private String ssid;
    /**
     * Returns the live list rather than a copy; callers add ports to it in place.
     */
    public List<Integer> getUnusablePorts() {
        return unusablePorts;
    }
    public List<Integer> getUsablePorts() {
        return usablePorts;
    }
    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
