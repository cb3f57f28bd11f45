/*
 * One entry parsed by Gson, holding a long under the key t and three ints under bt, wifi and cr,
 * each with a plain getter and setter.
 */
package com.fenrofen.sdk.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class BatteryManagerItemInfoBean {
    /**
     * t is a long, so values beyond the int range parse without loss. Any missing key reads as 0.
     */
    @SerializedName("t")
    private long t;

    @SerializedName("bt")
    private int bt;

    @SerializedName("wifi")
    private int wifi;

    @SerializedName("cr")
    private int cr;

    public int getBt() {
        return bt;
    }

    public int getCr() {
        return cr;
    }

    public long getT() {
        return t;
    }

    public int getWifi() {
        return wifi;
    }

    public void setBt(int bt) {
        this.bt = bt;
    }

    public void setCr(int cr) {
        this.cr = cr;
    }

    public void setT(long t) {
        this.t = t;
    }

    public void setWifi(int wifi) {
        this.wifi = wifi;
    }
}
