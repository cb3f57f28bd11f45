/*
 * Carries one info string from the BLE layer in a public field.
 */
package com.zenlavex.homemate.bo.lock;

import java.io.Serializable;

public class BleInfoEvent implements Serializable {
    public String info;

}
