// Stand-in for the Kookong IR SDK (com.hzy.tvmao, vendor jar, not served): the air-conditioner state that the app reads.
package com.hzy.tvmao;

/**
 * Current state of an IR air conditioner: power (0 on, 1 off, as the app's callers read it), mode,
 * wind speed, up-down wind direction and temperature.
 */
public class BaseACManager {
    protected int powerState = 1;
    protected int curModelType;
    protected int curWindSpeed;
    protected int curUDDirect;
    protected int curTemp = 26;

    public int getPowerState() {
        return powerState;
    }

    public int getCurModelType() {
        return curModelType;
    }

    public int getCurWindSpeed() {
        return curWindSpeed;
    }

    public int getCurUDDirect() {
        return curUDDirect;
    }

    public int getCurTemp() {
        return curTemp;
    }
}
