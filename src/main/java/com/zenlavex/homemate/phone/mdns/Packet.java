package com.zenlavex.homemate.phone.mdns;

import java.net.InetAddress;

/**
 * A hub's mDNS answer as MDNSPhone uses it: who sent it, the service port, and the hub's uid and
 * announced domain.
 */
public class Packet {
    public final InetAddress src;
    public final int srcPort;
    public final String uid;
    public final String domain;
    public final String description;

    public Packet(InetAddress src, int srcPort, String uid, String domain, String description) {
        this.src = src;
        this.srcPort = srcPort;
        this.uid = uid;
        this.domain = domain;
        this.description = description;
    }

    @Override
    public String toString() {
        return "Packet{src=" + (src != null ? src.getHostAddress() : null) + ", srcPort=" + srcPort + ", uid=" + uid
                + ", domain=" + domain + "}";
    }
}
