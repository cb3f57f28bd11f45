/*
 * Serializable row of displayed device info: a label (key), its value, a label colour that starts
 * as black, and an int uniqueKey. Being Serializable lets lists of rows travel as intent extras,
 * which is how NewDeviceInfoActivity receives them.
 */
package com.zenlavex.homemate.device;

import android.graphics.Color;

import java.io.Serializable;

/**
 * 设备信息的展示
 */
public class DeviceInfoBean implements Serializable {
    private String key;
    private String value;
    private int keyColor = Color.BLACK;
    private int uniqueKey;

    public String getKey() {
        return key;
    }

    public int getKeyColor() {
        return keyColor;
    }

    public int getUniqueKey() {
        return uniqueKey;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setKeyColor(int keyColor) {
        this.keyColor = keyColor;
    }

    public void setUniqueKey(int uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public void setValue(String value) {
        this.value = value;
    }


    @Override
    public String toString() {
        // Only key and value are printed; keyColor and uniqueKey are left out.
        return "DeviceInfoBean{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
