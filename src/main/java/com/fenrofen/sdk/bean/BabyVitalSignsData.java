/*
 * Holds six int values and two raw lists, each with a plain getter and setter; nothing here
 * relates one field to another or checks a range.
 */
package com.fenrofen.sdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class BabyVitalSignsData {
    /**
     * The int fields read as 0 when their key is absent.
     */
    private int st;
    private int dst;
    private int bh;
    /**
     * A raw list: with Gson's default settings each element is read untyped, so JSON [72, 75]
     * comes back as Double 72.0 and 75.0, and casting an element to Integer fails.
     */
    private ArrayList bhw;
    private int htb;
    private ArrayList htbw;
    private int bsd;
    private int bmdd;

    public int getSt() {
        return st;
    }

    public void setSt(int st) {
        this.st = st;
    }

    public int getDst() {
        return dst;
    }

    public void setDst(int dst) {
        this.dst = dst;
    }

    public int getBh() {
        return bh;
    }

    public void setBh(int bh) {
        this.bh = bh;
    }

    public ArrayList getBhw() {
        return bhw;
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes show here.
     */
    public void setBhw(ArrayList bhw) {
        this.bhw = bhw;
    }

    public int getHtb() {
        return htb;
    }

    public void setHtb(int htb) {
        this.htb = htb;
    }

    public ArrayList getHtbw() {
        return htbw;
    }

    public void setHtbw(ArrayList htbw) {
        this.htbw = htbw;
    }

    public int getBsd() {
        return bsd;
    }

    public void setBsd(int bsd) {
        this.bsd = bsd;
    }

    public int getBmdd() {
        return bmdd;
    }

    public void setBmdd(int bmdd) {
        this.bmdd = bmdd;
    }
}
