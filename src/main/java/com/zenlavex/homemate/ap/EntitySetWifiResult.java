package com.zenlavex.homemate.ap;

import java.io.Serializable;

/**
 * The device's answer to the Wi-Fi settings sent in AP mode: result 0 = accepted (404 = the
 * network was not found), reason = the device's explanation, code = the device's error code.
 */
public class EntitySetWifiResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private int result = -1;
    private String reason;
    private String code;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "EntitySetWifiResult{result=" + result + ", reason='" + reason + "', code=" + code + '}';
    }
}
