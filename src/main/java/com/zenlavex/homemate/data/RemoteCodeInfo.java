/*
 * Carries one remote code: an int type, a comma-separated code list, and level, mode, speed and
 * flag values, set by a constructor or by setters. For infrared use, the same fields are read as a
 * carrier frequency (type) and a pulse train (codeList), and the pulse count is computed from the
 * list.
 */
package com.zenlavex.homemate.data;

import android.text.TextUtils;

/**
 * Remote control data information
 */
public class RemoteCodeInfo {
    private int type;
    private String codeList;
    private int level;
    private int mode;
    private int speed;
    private int flag;
    private int reserved;

    public int getType() {
        return type;
    }

    public String getCodeList() {
        return codeList;
    }

    /**
     * Counts comma-separated entries, so "9000,4500,560" gives 3. String.split drops trailing
     * empty entries, so "1,2," gives 2, and an empty string still yields one element; check
     * isCodeListEmpty before relying on the count.
     */
    public int getCodeCount() {
        if (codeList != null) {
            return codeList.split(",").length;
        } else {
            return 0;
        }
    }

    public int getLevel() {
        return level;
    }

    public int getMode() {
        return mode;
    }

    public int getSpeed() {
        return speed;
    }

    public int getFlag() {
        return flag;
    }

    public boolean isCodeListEmpty() {
        return TextUtils.isEmpty(codeList);
    }

    public void setCodeList(String codeList) {
        this.codeList = codeList;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * This constructor leaves level, mode, speed and flag at 0; type has no setter, so it is fixed
     * here.
     */
    public RemoteCodeInfo(int type, String codeList) {
        this.type = type;
        this.codeList = codeList;
    }

    public RemoteCodeInfo(int type, String codeList, int level, int mode, int speed, int flag) {
        this.type = type;
        this.codeList = codeList;
        this.level = level;
        this.mode = mode;
        this.speed = speed;
        this.flag = flag;
    }

    //========================= an infrared code read as frequency and pulse train =========================

    /**
     * For an infrared code, type holds the carrier frequency.
     */
    public int getFreq() {
        return type;
    }

    public int getPulseNum() {
        return getCodeCount();
    }

    public String getPulseData() {
        return codeList;
    }
}
