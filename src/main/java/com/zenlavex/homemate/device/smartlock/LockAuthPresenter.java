/*
 * Holds a pending choice of how a lock password may be used and copies it into an
 * AutonomouslyLockAuthUnLock. init loads type, number and day from the auth data and reports them
 * through the callback; the three selection methods each replace the whole choice; save writes it
 * back. Without init, save writes type 0, number 0 and a null day.
 */
package com.zenlavex.homemate.device.smartlock;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.lock.AutonomouslyLockAuthUnLock;
import com.zenlavex.homemate.common.BaseActivity;

public class LockAuthPresenter implements SmartLockContract.LockAuthView {

    private BaseActivity activity;
    private Device device;
    private int pwdUseType;
    private int number;
    private String day;
    private AutonomouslyLockAuthUnLock authData;
    private SmartLockContract.LockAuthDataView callback;

    public LockAuthPresenter(BaseActivity activity, Device device, AutonomouslyLockAuthUnLock authData,SmartLockContract.LockAuthDataView callback) {
        this.activity = activity;
        this.device = device;
        this.authData = authData;
        this.callback = callback;
    }

    public int getPwdUseType(){
        return pwdUseType;
    }

    @Override
    public void onNumberSelected(int number) {
        // Each choice sets a type code and resets the fields it does not use: 2 keeps a number, 3
        // keeps a day, 4 keeps neither.
        this.pwdUseType = 2;
        this.number = number;
        this.day = "";
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    @Override
    public void onPermanentSelected() {
        this.pwdUseType = 4;
        this.number = 0;
        this.day = "";
    }

    @Override
    public void onDaySelected(String day) {
        this.pwdUseType = 3;
        this.number = 0;
        this.day = day;
    }

    public void save(){
        if (authData != null) {
            authData.setPwdUseType(pwdUseType);
            authData.setDay(day);
            authData.setNumber(number);
        }
    }

    /**
     * Does nothing when authData is null, so the callback is then never called.
     */
    public void init(){
        if (authData != null) {
            this.day = authData.getDay();
            this.number = authData.getNumber();
            this.pwdUseType = authData.getPwdUseType();
            callback.onAuthLoaded(authData.getPwdUseType(),authData.getNumber(),authData.getDay());
        }
    }

    public String getDay() {
        return day;
    }

    public int getNumber() {
        return number;
    }
}
