// Stand-in for the Kookong IR SDK (com.hzy.tvmao, vendor jar, not served): only the members the app calls.
package com.hzy.tvmao.ir.ac;

import java.io.Serializable;

/**
 * State of an air conditioner remote (mode, power, temperature, wind), as the SDK keeps it and as
 * the app stores it in JSON. Power 0 = on, 1 = off. Modes: 0 cool, 1 heat, 2 auto, 3 fan, 4 dry.
 * Wind speed 0 = auto, 1..3. Up-down wind direction 0 = swing, 1 = fixed.
 */
public class ACStateV2 implements Serializable {
    public static final int POWER_ON = 0;
    public static final int POWER_OFF = 1;
    public static final int MODE_FAN = 3;
    public static final int MODE_DRY = 4;
    public static final int MIN_TEMP = 16;
    public static final int MAX_TEMP = 30;

    /** What up-down wind settings a remote has. */
    public enum UDWindDirectType {
        UDDIRECT_ONLY_SWING, UDDIRECT_ONLY_FIX, UDDIRECT_FULL, UDDIRECT_NONE
    }

    /** The remote's up-down wind keys. */
    public enum UDWindDirectKey {
        UDDIRECT_KEY_SWING, UDDIRECT_KEY_FIX
    }

    private int curPowerState = POWER_OFF;
    private int curModelType;
    private int curTemperature = 26;
    private int curWindSpeed;
    private int curUDDirect;

    public int getCurPowerState() {
        return curPowerState;
    }

    public void setCurPowerState(int powerState) {
        this.curPowerState = powerState;
    }

    public int getCurModelType() {
        return curModelType;
    }

    public void changeToTargetModel(int model) {
        this.curModelType = model;
    }

    public int getCurTemperature() {
        return curTemperature;
    }

    /** Kept within MIN_TEMP..MAX_TEMP. */
    public void setTemperature(int temperature) {
        this.curTemperature = Math.max(MIN_TEMP, Math.min(MAX_TEMP, temperature));
    }

    public int getCurWindSpeed() {
        return curWindSpeed;
    }

    public void setTargetWindSpeed(int windSpeed) {
        this.curWindSpeed = windSpeed;
    }

    public int getCurUDDirect() {
        return curUDDirect;
    }

    public void setTargetUDWindDirect(int udDirect) {
        this.curUDDirect = udDirect;
    }

    /** No temperature in fan mode. */
    public boolean tempIsCanControl() {
        return curModelType != MODE_FAN;
    }

    /** No wind speed in dry mode. */
    public boolean windSpeedIsCanControl() {
        return curModelType != MODE_DRY;
    }
}
