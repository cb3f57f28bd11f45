/*
 * Extends BleLockAuthUnLock with a password use type, a day string, a generation type, the
 * password and its unencrypted form; the last three have setters only, so nothing in this class
 * reads them back.
 */
package com.zenlavex.homemate.bo.lock;

import java.io.Serializable;

public class AutonomouslyLockAuthUnLock extends BleLockAuthUnLock {
    private int pwdUseType;
    private String day;

    public int getPwdUseType() {
        return pwdUseType;
    }

    public void setPwdUseType(int pwdUseType) {
        this.pwdUseType = pwdUseType;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    private int pwdGenerateType;

    public void setPwdGenerateType(int pwdGenerateType) {
        this.pwdGenerateType = pwdGenerateType;
    }

    private String password;

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Kept beside password as a separate field; setting one never updates the other.
     */
    private String unencryptedPassword;

    public void setUnencryptedPassword(String unencryptedPassword) {
        this.unencryptedPassword = unencryptedPassword;
    }
}
