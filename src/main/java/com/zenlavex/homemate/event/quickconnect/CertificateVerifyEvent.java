/*
 * Quick-connect certificate-verify response event with no fields of its own.
 */
package com.zenlavex.homemate.event.quickconnect;

import com.zenlavex.homemate.event.BaseEvent;

public class CertificateVerifyEvent extends BaseEvent{
    public CertificateVerifyEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    /**
     * Prints only cmd, serial, result, uid and isSuccess, leaving out baseResult and payloadJson.
     */
    @Override
    public String toString() {
        return "CertificateVerifyEvent{" +
                "cmd=" + cmd +
                ", serial=" + serial +
                ", result=" + result +
                ", uid='" + uid + '\'' +
                ", isSuccess=" + isSuccess +
                '}';
    }
}
