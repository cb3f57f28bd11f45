/*
 * Groups a uid with an ip, port and domain; there are no setters, so the four values given to the
 * constructor stay fixed, and toString prints all four.
 */
package com.zenlavex.homemate.event;

public class MDNSEvent {
    private String uid;
    private String ip;
    private int port;
    private String domain;


    public MDNSEvent(String uid, String ip, int port, String domain) {
        this.uid = uid;
        this.ip = ip;
        this.port = port;
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "MDNSEvent [uid=" + uid + ", ip=" + ip + ", port=" + port + ", domain=" + domain + "]";
    }
}
