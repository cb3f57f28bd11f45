/*
 * A BaseBleCmd that adds one identification item with its value for a lock user id; its three
 * fields have setters only, so nothing in this class reads them.
 */
package com.zenlavex.homemate.bo.lock.request;

import com.zenlavex.homemate.ble.core.BaseBleCmd;

import java.io.Serializable;

public class BleAddIdentifyInfo extends BaseBleCmd implements Serializable {
    private int userId;
    private String item;
    private String value;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
