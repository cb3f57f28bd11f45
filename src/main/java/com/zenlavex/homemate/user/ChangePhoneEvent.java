/*
 * Mutable holder for the outcome of a phone number change: a result code, the new number, the user
 * id and a trace string, each set and read through plain accessors.
 */
package com.zenlavex.homemate.user;

import java.io.Serializable;

public class ChangePhoneEvent implements Serializable{
    /**
     * Stays 0 until setCode is called.
     */
    private int code;
    private String newPhone;
    private String userId;
    private String trace;

    public int getCode() {
        return code;
    }

    public String getNewPhone() {
        return newPhone;
    }

    public String getTrace() {
        return trace;
    }

    public String getUserId() {
        return userId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setNewPhone(String newPhone) {
        this.newPhone = newPhone;
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
