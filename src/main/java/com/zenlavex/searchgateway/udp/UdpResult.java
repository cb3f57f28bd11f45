/*
 * Carries a request outcome: cmd and serial identify the exchange, status 0 means success, and
 * jsonData holds a payload when one is set.
 */
package com.zenlavex.searchgateway.udp;

import org.json.JSONObject;

public class UdpResult {
    public int cmd;
    public long serial;
    public int status;

    public JSONObject jsonData;

    public boolean isSuccess() {
        return status == 0;
    }

    @Override
    public String toString() {
        return "UdpResult{" +
                "cmd=" + cmd +
                ", serial=" + serial +
                ", status=" + status +
                ", jsonData=" + jsonData +
                '}';
    }
}
